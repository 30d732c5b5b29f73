// Stand-in for ExoPlayer's Timeline: only named in a listener method.
package unnamed;

public final class px0 {
}
