// Stand-in for ExoPlayer's TracksInfo: only named in a listener method.
package unnamed;

public final class zy0 {
}
