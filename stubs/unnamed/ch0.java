// Stand-in for ExoPlayer's PlaybackException.
package unnamed;

public final class ch0 extends Exception {
    public ch0(String message) {
        super(message);
    }
}
