// Stand-in for ExoPlayer's AudioAttributes: only named in a listener method.
package unnamed;

public final class a7 {
}
