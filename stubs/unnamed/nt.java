// Stand-in for ExoPlayer's ExoPlayerImpl: the internal player g, the listener set h, the handler e
// on the application thread that takes the playback updates, the attached analytics collector E,
// the bandwidth meter G the collector listens to, and the playback info U.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

public final class nt {
    public final aw0 e;
    public final tt g;
    public final h70 h;
    public i4 E;
    public final Meter G = new Meter();
    public dh0 U = new dh0(null, 1, null, 0, 0, 0);

    /** The bandwidth meter: b dispatches its events. */
    public static final class Meter {
        public final Dispatcher b = new Dispatcher();
    }

    /** The bandwidth meter's event dispatcher: b lists its listeners. */
    public static final class Dispatcher {
        public final CopyOnWriteArrayList<w9> b = new CopyOnWriteArrayList<>();
    }

    nt(Context context, kh0 player, Looper looper) {
        e = new aw0(new Handler(looper));
        h = new h70((listener, events) -> listener.onEvents(player, events));
        g = new tt(context, this);
    }

    void attach(i4 collector) {
        E = collector;
        G.b.b.add(new w9(e.a, collector));
    }

    /** From the playback thread: the new state reaches U and the listeners on the application thread. */
    void update(Object media, int state, boolean playing, long positionUs) {
        e.a.post(() -> {
            U = new dh0(media, state, media, positionUs, 0, positionUs);
            h.b(7, listener -> listener.onIsPlayingChanged(playing));
            h.a();
        });
    }
}
