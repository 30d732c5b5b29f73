// Stand-in for ExoPlayer's TrackSelectionParameters: only named in a listener method.
package unnamed;

public final class vy0 {
}
