// Stand-in for a task of ExoPlayer's AnalyticsCollector: kind 0 releases the collector.
package unnamed;

public final class g4 implements Runnable {
    private final int a;
    private final Object b;

    public g4(int kind, Object target) {
        a = kind;
        b = target;
    }

    @Override
    public void run() {
        uv2.d(a == 0);
        ((i4) b).release();
    }
}
