// Stand-in for ExoPlayer's AnalyticsCollector (no analytics listeners here): attached to the
// player with its handler h; its release (g4 kind 0, posted to h) drops what is still queued there.
package unnamed;

public final class i4 {
    public final aw0 h;

    public i4(aw0 handler) {
        h = handler;
    }

    void release() {
        h.a.removeCallbacksAndMessages(null);
    }
}
