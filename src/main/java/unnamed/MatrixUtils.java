package unnamed;

public final class MatrixUtils {
  private MatrixUtils() {}

  /** Writes to dst the inverse of the 4x4 rotation matrix src, which is its transpose. */
  public static void invertRotation(float[] dst, float[] src) {
    for (int row = 0; row < 4; row++) {
      for (int col = 0; col < 4; col++) {
        dst[col * 4 + row] = src[row * 4 + col];
      }
    }
  }
}
