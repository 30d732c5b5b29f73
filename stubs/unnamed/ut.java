// Stand-in for ExoPlayer's ExoPlayerLibraryInfo: a holds the registered module names, b the same
// names as one string (read under the class lock).
package unnamed;

import java.util.Collections;
import java.util.HashSet;

public final class ut {
    public static final HashSet<String> a = new HashSet<>(Collections.singleton("goog.exo.core"));
    public static String b = "goog.exo.core";
}
