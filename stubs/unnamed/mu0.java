// Stand-in for ExoPlayer's StreamVolumeManager: its receiver e, registered on the context a,
// tells the player's listeners the new music stream volume.
package unnamed;

import android.content.Context;
import android.media.AudioManager;

public final class mu0 {
    public final Context a;
    public jb e;

    mu0(Context context, h70 listeners) {
        a = context;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        e = new jb(context, "android.media.VOLUME_CHANGED_ACTION", () -> {
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            boolean muted = audioManager.isStreamMute(AudioManager.STREAM_MUSIC);
            listeners.b(30, listener -> listener.onDeviceVolumeChanged(volume, muted));
            listeners.a();
        });
    }
}
