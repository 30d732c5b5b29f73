// Stand-in for ExoPlayer's AudioFocusManager: holds the music audio focus while the player plays;
// on a loss it runs c (the player's pause). a() abandons the focus.
package unnamed;

import android.content.Context;
import android.media.AudioManager;

public final class g7 implements AudioManager.OnAudioFocusChangeListener {
    private final AudioManager audioManager;
    public Runnable c;
    private boolean focused;

    g7(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    void request() {
        if (!focused) {
            focused = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                    == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
    }

    public void a() {
        if (focused) {
            focused = false;
            audioManager.abandonAudioFocus(this);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if ((focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
                && c != null) {
            c.run();
        }
    }
}
