// Stand-in for ExoPlayer's Metadata: only named in a listener method.
package unnamed;

public final class oc0 {
}
