// Stand-in for Guava's ImmutableMap as ExoPlayer bundles it: only the type of z20.b.
package unnamed;

public class w20 {
}
