// Stand-in for ExoPlayer's ListenerSet: b queues an event for every listener, a() flushes the
// queue and then tells each listener that heard something (d); a is set once released.
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Consumer;

public final class h70 {
    public boolean a;
    public final f70 d;
    public final CopyOnWriteArraySet<g70> e = new CopyOnWriteArraySet<>();
    private final ArrayDeque<Runnable> queue = new ArrayDeque<>();

    h70(f70 iterationFinished) {
        d = iterationFinished;
    }

    void add(ih0 listener) {
        if (!a) {
            e.add(new g70(listener));
        }
    }

    public void b(int eventFlag, Consumer<ih0> event) {
        for (g70 holder : e) {
            queue.add(() -> {
                if (!holder.d) {
                    holder.b.a.set(eventFlag);
                    holder.c = true;
                    event.accept(holder.a);
                }
            });
        }
    }

    public void a() {
        while (!queue.isEmpty()) {
            queue.poll().run();
        }
        for (g70 holder : e) {
            if (!holder.d && holder.c) {
                hh0 events = holder.b.b();
                holder.b = new hh0();
                holder.c = false;
                d.d(holder.a, events);
            }
        }
    }
}
