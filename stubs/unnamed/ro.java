// Stand-in for two small helpers of the bundled libraries that share one short name: f logs a
// message with a value, and new ro(8) is the player event "release timed out", which the listener
// set hands to each listener as a player error.
package unnamed;

import android.util.Log;

import java.util.function.Consumer;

public final class ro implements Consumer<ih0> {
    private final int a;

    public ro(int kind) {
        a = kind;
    }

    @Override
    public void accept(ih0 listener) {
        uv2.d(a == 8);
        listener.onPlayerError(new ch0("Player release timed out"));
    }

    public static void f(String message, Object value) {
        Log.w("FileProvider", message + value);
    }
}
