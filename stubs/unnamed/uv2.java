// Stand-in for ExoPlayer's Assertions: d checks a state, e checks for null.
package unnamed;

public final class uv2 {
    public static void d(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static <T> T e(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
