// Stand-in for ExoPlayer's MediaMetadata: X is the empty metadata.
package unnamed;

public final class ta0 {
    public static final ta0 X = new ta0();
}
