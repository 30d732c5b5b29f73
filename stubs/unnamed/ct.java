// Stand-in for ExoPlayer's ExoPlayer.Builder: a is the application context, r is set once a
// player has been built from it.
package unnamed;

import android.content.Context;

public final class ct {
    public final Context a;
    public boolean r;

    public ct(Context context) {
        a = context.getApplicationContext();
    }
}
