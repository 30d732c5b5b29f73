package unnamed;

/**
 * Receives each orientation from OrientationListener: the calibrated rotation matrix (4x4,
 * column-major) and the roll in radians.
 */
public interface OrientationCallback {
  void onOrientation(float[] matrix, float roll);
}
