// Stand-in for the broadcast receivers of ExoPlayer's StreamVolumeManager and
// AudioBecomingNoisyManager: registered on the context for one broadcast, it runs its action on
// each; a() unregisters it.
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public final class jb extends BroadcastReceiver {
    private final Context context;
    private final Runnable action;
    private boolean registered;

    jb(Context context, String broadcast, Runnable action) {
        this.context = context;
        this.action = action;
        IntentFilter filter = new IntentFilter(broadcast);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
        registered = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        action.run();
    }

    public void a() {
        if (registered) {
            registered = false;
            context.unregisterReceiver(this);
        }
    }
}
