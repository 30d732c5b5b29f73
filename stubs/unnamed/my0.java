// Stand-in for ExoPlayer's TrackGroupArray: only named in a listener method.
package unnamed;

public final class my0 {
}
