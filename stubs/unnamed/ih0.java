// Stand-in for ExoPlayer's Player.Listener: every callback is a no-op unless overridden. The
// player stand-in calls onIsPlayingChanged, onDeviceVolumeChanged, onPlayerError and onEvents.
package unnamed;

import java.util.List;

public interface ih0 {
    default void onAvailableCommandsChanged(fh0 availableCommands) {}
    default void onCues(List cues) {}
    default void onDeviceInfoChanged(np deviceInfo) {}
    default void onDeviceVolumeChanged(int volume, boolean muted) {}
    default void onEvents(kh0 player, hh0 events) {}
    default void onIsLoadingChanged(boolean isLoading) {}
    default void onIsPlayingChanged(boolean isPlaying) {}
    default void onLoadingChanged(boolean isLoading) {}
    default void onMediaItemTransition(qa0 mediaItem, int reason) {}
    default void onMediaMetadataChanged(ta0 mediaMetadata) {}
    default void onMetadata(oc0 metadata) {}
    default void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {}
    default void onPlaybackParametersChanged(eh0 playbackParameters) {}
    default void onPlaybackStateChanged(int playbackState) {}
    default void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {}
    default void onPlayerError(ch0 error) {}
    default void onPlayerErrorChanged(ch0 error) {}
    default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}
    default void onPositionDiscontinuity(int reason) {}
    default void onPositionDiscontinuity(jh0 oldPosition, jh0 newPosition, int reason) {}
    default void onRenderedFirstFrame() {}
    default void onRepeatModeChanged(int repeatMode) {}
    default void onSeekProcessed() {}
    default void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}
    default void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {}
    default void onSurfaceSizeChanged(int width, int height) {}
    default void onTimelineChanged(px0 timeline, int reason) {}
    default void onTracksChanged(my0 trackGroups, ry0 trackSelections) {}
    default void onTracksInfoChanged(zy0 tracksInfo) {}
    default void onVideoSizeChanged(v21 videoSize) {}
}
