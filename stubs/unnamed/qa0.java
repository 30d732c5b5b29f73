// Stand-in for ExoPlayer's MediaItem: c is its local configuration (null when it has none).
package unnamed;

public final class qa0 {
    public final oa0 c;

    public qa0(String mediaId, la0 clippingProperties, oa0 localConfiguration, na0 liveConfiguration, ta0 mediaMetadata) {
        c = localConfiguration;
    }
}
