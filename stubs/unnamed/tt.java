// Stand-in for ExoPlayer's internal player (ExoPlayerImplInternal): an android.media.MediaPlayer
// driven on the playback thread i through the handler h. Messages: 0 prepare and play a Uri, 1 play
// (arg1 1) or pause, 2 set the surface, 7 release. P is set once released; f0 waits for a condition.
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.view.Surface;

/**
 * This class plays media through android.media.MediaPlayer and prepares it synchronously on the
 * playback thread. ExoPlayer's internal player instead renders media with its own renderers, not
 * with MediaPlayer.
 */
public final class tt implements Handler.Callback {
    public final HandlerThread i;
    public final aw0 h;
    public final long L = 500;
    public boolean P;

    private final Context context;
    private final nt owner;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private Object media;

    tt(Context context, nt owner) {
        this.context = context;
        this.owner = owner;
        i = new HandlerThread("ExoPlayer:Playback", Process.THREAD_PRIORITY_AUDIO);
        i.start();
        h = new aw0(new Handler(i.getLooper(), this));
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                media = msg.obj;
                Uri uri = ((qa0) media).c.a;
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(mp -> report(false, 4));
                try {
                    mediaPlayer.setDataSource(context, uri);
                    mediaPlayer.setSurface(surface);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    report(true, 3);
                } catch (Exception e) {
                    i95.i("ExoPlayerImplInternal", "Playback error for " + uri, e);
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                return true;
            case 1:
                if (mediaPlayer != null && mediaPlayer.isPlaying() != (msg.arg1 == 1)) {
                    if (msg.arg1 == 1) {
                        mediaPlayer.start();
                    } else {
                        mediaPlayer.pause();
                    }
                    report(msg.arg1 == 1, 3);
                }
                return true;
            case 2:
                surface = (Surface) msg.obj;
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(surface);
                }
                return true;
            case 7:
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                synchronized (this) {
                    P = true;
                    notifyAll();
                }
                i.quit();
                return true;
            default:
                return false;
        }
    }

    private void report(boolean playing, int state) {
        owner.update(media, state, playing, mediaPlayer.getCurrentPosition() * 1000L);
    }

    /** Waits, at most timeoutMs, until the condition holds. */
    public synchronized void f0(tn condition, long timeoutMs) {
        long end = System.nanoTime() / 1000000 + timeoutMs;
        long remaining = timeoutMs;
        boolean interrupted = false;
        while (!condition.getAsBoolean() && remaining > 0) {
            try {
                wait(remaining);
            } catch (InterruptedException e) {
                interrupted = true;
            }
            remaining = end - System.nanoTime() / 1000000;
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
