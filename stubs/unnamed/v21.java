// Stand-in for ExoPlayer's VideoSize: only named in a listener method.
package unnamed;

public final class v21 {
}
