// Stand-in for ExoPlayer's Player.Commands: only named in a listener method.
package unnamed;

public final class fh0 {
}
