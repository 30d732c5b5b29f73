/*
 * Holds the Throwable that ended a future in a public final field, set once by the constructor.
 */
package unnamed;

public final class FutureFailure {
    public final Throwable cause;

    static {
        new FutureFailure(
            new FailureException("Failure occurred while trying to finish a future.", 4));
    }

    public FutureFailure(final Throwable cause) {
        boolean enabled = Flags.enabled;
        this.cause = cause;
    }
}
