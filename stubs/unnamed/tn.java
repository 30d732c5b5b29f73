// Stand-in for a condition of ExoPlayer's internal player: kind 3 holds once that player is
// released.
package unnamed;

import java.util.function.BooleanSupplier;

public final class tn implements BooleanSupplier {
    private final int a;
    private final Object b;

    public tn(int kind, Object target) {
        a = kind;
        b = target;
    }

    @Override
    public boolean getAsBoolean() {
        uv2.d(a == 3);
        return ((tt) b).P;
    }
}
