// Stand-in for a logging helper of the bundled background-work library: h logs a warning.
package unnamed;

import android.util.Log;

public class wd0 {
    public static void h(String message) {
        Log.w("WorkManager", message);
    }
}
