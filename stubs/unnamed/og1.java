// Stand-in for ExoPlayer's BasePlayer: J sets the media items.
package unnamed;

import java.util.List;

public abstract class og1 implements kh0 {
    public abstract void J(List<qa0> mediaItems);
}
