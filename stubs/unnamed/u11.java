// Stand-in for ExoPlayer's Util: a is the SDK level, e the device description it logs.
package unnamed;

import android.os.Build;

public final class u11 {
    public static final int a = Build.VERSION.SDK_INT;
    public static final String e = Build.DEVICE + ", " + Build.MODEL + ", " + Build.MANUFACTURER + ", " + a;
}
