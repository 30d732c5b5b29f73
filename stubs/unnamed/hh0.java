// Stand-in for ExoPlayer's Player.Events (and the flag-set builder behind it): a holds the event
// flags; b() is a snapshot of them.
package unnamed;

import java.util.BitSet;

public final class hh0 {
    public final BitSet a = new BitSet();

    public hh0 b() {
        hh0 events = new hh0();
        events.a.or(a);
        return events;
    }
}
