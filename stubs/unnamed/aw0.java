// Stand-in for ExoPlayer's SystemHandlerWrapper: a is the Handler, c sends an empty message.
package unnamed;

import android.os.Handler;

public final class aw0 {
    public final Handler a;

    public aw0(Handler handler) {
        a = handler;
    }

    public boolean c(int what) {
        return a.sendEmptyMessage(what);
    }
}
