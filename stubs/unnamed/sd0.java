// Stand-in for the string-building helper of the bundled libraries: k adds a string's length to a
// capacity, o starts a StringBuilder of that capacity with four strings.
package unnamed;

public final class sd0 {
    public static int k(int capacity, String s) {
        return capacity + String.valueOf(s).length();
    }

    public static StringBuilder o(int capacity, String a, String b, String c, String d) {
        return new StringBuilder(capacity).append(a).append(b).append(c).append(d);
    }
}
