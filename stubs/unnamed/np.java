// Stand-in for ExoPlayer's DeviceInfo: only named in a listener method.
package unnamed;

public final class np {
}
