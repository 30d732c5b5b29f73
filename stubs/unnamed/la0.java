// Stand-in for ExoPlayer's MediaItem.ClippingProperties: made from the builder, no clipping.
package unnamed;

public final class la0 {
    public la0(ja0 builder) {
    }
}
