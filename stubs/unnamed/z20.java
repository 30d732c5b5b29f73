// Stand-in for Guava's RegularImmutableMap as ExoPlayer bundles it: b is the empty map.
package unnamed;

public final class z20 extends w20 {
    public static final w20 b = new z20();
}
