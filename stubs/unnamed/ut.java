// Stand-in for ExoPlayer's ExoPlayerLibraryInfo: b holds the registered module names as one string
// (read under the class lock).
package unnamed;

public final class ut {
    public static String b = "goog.exo.core";
}
