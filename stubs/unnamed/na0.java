// Stand-in for ExoPlayer's MediaItem.LiveConfiguration: the values are unset for a local file.
package unnamed;

public final class na0 {
    public na0(long targetOffsetMs, long minOffsetMs, long maxOffsetMs, float minPlaybackSpeed, float maxPlaybackSpeed) {
    }
}
