// Stand-in for ExoPlayer's MediaItem.LocalConfiguration: a is the Uri the player plays.
package unnamed;

import android.net.Uri;

import java.util.List;

public final class oa0 {
    public final Uri a;

    public oa0(Uri uri, String mimeType, List streamKeys, yl0 subtitles) {
        a = uri;
    }
}
