// Stand-in for a logging helper named by VideoCapture (a bundled library's log): h logs a warning.
package unnamed;

import android.util.Log;

public class f4 {
    public static void h(String message) {
        Log.w("m4m", message);
    }
}
