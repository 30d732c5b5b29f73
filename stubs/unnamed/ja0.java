// Stand-in for ExoPlayer's MediaItem.ClippingConfiguration.Builder: the default, no clipping.
package unnamed;

public final class ja0 {
}
