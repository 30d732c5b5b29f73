// Stand-in for ExoPlayer's SimpleExoPlayer, playing through android.media.MediaPlayer: the player
// d, the analytics collector h, the audio-becoming-noisy receiver i, the audio focus j, the stream
// volume manager B, the session AudioTrack F (kept only below API 21, so never here), the surface H
// it made for the TextureView, the current cues R. The preview screen has no play button, so a
// prepared media item starts playing at once. L0 checks the application thread; G0 detaches the
// TextureView.
package unnamed;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import java.util.Collections;
import java.util.List;

public class cs0 extends og1 implements dt, TextureView.SurfaceTextureListener {
    public final nt d;
    public final i4 h;
    public final jb i;
    public final g7 j;
    public final mu0 B;
    public AudioTrack F;
    public Surface H;
    public List R = Collections.EMPTY_LIST;

    private final Looper looper;
    private TextureView textureView;
    private List<qa0> mediaItems = Collections.emptyList();

    public cs0(ct builder) {
        Context context = builder.a;
        looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        d = new nt(context, this, looper);
        h = new i4(new aw0(new Handler(looper)));
        d.attach(h);
        Runnable pause = () -> d.g.h.a.obtainMessage(1, 0, 0).sendToTarget();
        i = new jb(context, AudioManager.ACTION_AUDIO_BECOMING_NOISY, pause);
        j = new g7(context);
        j.c = pause;
        B = new mu0(context, d.h);
    }

    @Override
    public void J(List<qa0> items) {
        L0();
        mediaItems = items;
    }

    /** Prepares the first media item that has a Uri, and plays it. */
    public void a() {
        L0();
        if (!mediaItems.isEmpty() && mediaItems.get(0).c != null) {
            j.request();
            d.g.h.a.obtainMessage(0, mediaItems.get(0)).sendToTarget();
        }
    }

    /** Adds a listener. */
    public void i(ih0 listener) {
        L0();
        d.h.add(listener);
    }

    public void L0() {
        if (Looper.myLooper() != looper) {
            throw new IllegalStateException("Player is accessed on the wrong thread");
        }
    }

    public void G0() {
        if (textureView != null) {
            if (textureView.getSurfaceTextureListener() == this) {
                textureView.setSurfaceTextureListener(null);
            }
            textureView = null;
        }
    }

    @Override
    public void setVideoTextureView(TextureView view) {
        L0();
        G0();
        textureView = view;
        view.setSurfaceTextureListener(this);
        if (view.isAvailable()) {
            setSurface(new Surface(view.getSurfaceTexture()));
        }
    }

    private void setSurface(Surface surface) {
        Surface old = H;
        H = surface;
        d.g.h.a.obtainMessage(2, surface).sendToTarget();
        if (old != null) {
            old.release();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        setSurface(new Surface(surfaceTexture));
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        setSurface(null);
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
