/*
 * Mutable holder for a width, height and scale factor.
 */
package unnamed;

public final class DimensionState
{
    public int height;
    public float scale;
    public int width;
}
