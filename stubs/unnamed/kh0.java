// Stand-in for ExoPlayer's Player interface: only what PlayerView hands the player.
package unnamed;

import android.view.TextureView;

public interface kh0 {
    void setVideoTextureView(TextureView textureView);
}
