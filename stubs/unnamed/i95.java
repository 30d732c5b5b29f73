// Stand-in for ExoPlayer's Log helper: i logs an error with its cause.
package unnamed;

import android.util.Log;

public final class i95 {
    public static void i(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
