// Stand-in for Guava's ImmutableList as ExoPlayer bundles it: e is the empty list.
package unnamed;

import java.util.AbstractList;

public final class yl0 extends AbstractList<Object> {
    public static final yl0 e = new yl0();

    @Override
    public Object get(int index) {
        throw new IndexOutOfBoundsException("Index: " + index);
    }

    @Override
    public int size() {
        return 0;
    }
}
