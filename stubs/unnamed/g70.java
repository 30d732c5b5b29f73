// Stand-in for ExoPlayer's ListenerSet.ListenerHolder: the listener a, the event flags b since its
// last flush, c when it still needs the flush-finished call, d once released.
package unnamed;

public final class g70 {
    public final ih0 a;
    public hh0 b = new hh0();
    public boolean c;
    public boolean d;

    g70(ih0 listener) {
        a = listener;
    }
}
