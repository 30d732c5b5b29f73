// Stand-in for AndroidX core's ContextCompat/ActivityCompat permission calls: b checks a
// permission (a PackageManager result), g asks the user for some.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

public final class j61 {
    public static int b(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static void g(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
