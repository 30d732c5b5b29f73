// Stand-in for ExoPlayer's Player.PositionInfo: only named in a listener method.
package unnamed;

public final class jh0 {
}
