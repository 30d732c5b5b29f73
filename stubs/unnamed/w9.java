// Stand-in for ExoPlayer's bandwidth-meter EventDispatcher.HandlerAndListener: a listener (b) with
// the handler it is told on (a); c marks it released.
package unnamed;

import android.os.Handler;

public final class w9 {
    public final Handler a;
    public final Object b;
    public boolean c;

    public w9(Handler handler, Object listener) {
        a = handler;
        b = listener;
    }
}
