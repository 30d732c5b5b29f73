package unnamed;

public final class Checks {
    private Checks() {}

    /** Throws a NullPointerException when reference is null. */
    public static void checkNotNull(Object reference) {
        if (reference == null) throw new NullPointerException();
    }
}
