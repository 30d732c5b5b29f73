// Stand-in for ExoPlayer's TrackSelectionArray: only named in a listener method.
package unnamed;

public final class ry0 {
}
