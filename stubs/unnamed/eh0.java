// Stand-in for ExoPlayer's PlaybackParameters: only named in a listener method.
package unnamed;

public final class eh0 {
}
