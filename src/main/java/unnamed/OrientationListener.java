package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.view.Display;
import android.view.Surface;

public final class OrientationListener implements SensorEventListener {
  public final Display display;
  public final OrientationCallback[] listeners;
  public final float[] rotationMatrix;
  public final float[] remappedMatrix;
  public final float[] referenceMatrix;
  public final float[] orientationAngles;
  public boolean calibrated;

  public OrientationListener(Display display, OrientationCallback... listeners) {
    rotationMatrix = new float[16];
    remappedMatrix = new float[16];
    referenceMatrix = new float[16];
    orientationAngles = new float[3];

    this.display = display;
    this.listeners = listeners;
  }

  @Override // SensorEventListener
  public final void onAccuracyChanged(Sensor sensor, int accuracy) {}

  @Override // SensorEventListener
  public final void onSensorChanged(SensorEvent evt) {
    // rotation matrix from the rotation vector sensor values
    SensorManager.getRotationMatrixFromVector(rotationMatrix, evt.values);

    int xAxis;
    int yAxis;

    switch (display.getRotation()) {
    case Surface.ROTATION_0:
      // on default just remap the original x/y
      xAxis = SensorManager.AXIS_X;
      yAxis = SensorManager.AXIS_Y;
      break;
    case Surface.ROTATION_90:
      // y = -x, x = y
      xAxis =  SensorManager.AXIS_Y;
      yAxis =  SensorManager.AXIS_MINUS_X;
      break;
    case Surface.ROTATION_180:
      // y = -y, x = -x
      xAxis = SensorManager.AXIS_MINUS_X;
      yAxis = SensorManager.AXIS_MINUS_Y;
      break;
    case Surface.ROTATION_270:
      // y = x, x = -y
      xAxis = SensorManager.AXIS_MINUS_Y;
      yAxis = SensorManager.AXIS_X;
      break;
    default:
      UnexpectedState.report();
      return;
    }

    System.arraycopy(rotationMatrix, 0, remappedMatrix, 0, remappedMatrix.length);

    SensorManager.remapCoordinateSystem(remappedMatrix, xAxis, yAxis, rotationMatrix);
    // flatten
    SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_MINUS_Z, remappedMatrix);
    SensorManager.getOrientation(remappedMatrix, orientationAngles);
    // orientationAngles contains: azimuth, pitch and roll

    float roll = orientationAngles[2];

    // rotate around x-axis to flatten to the ground

    Matrix.rotateM(rotationMatrix, 0, 90, 1, 0, 0);

    if (!calibrated) {
      MatrixUtils.invertRotation(referenceMatrix, rotationMatrix);
      calibrated = true;
    }

    // rotate by reference
    System.arraycopy(rotationMatrix, 0, remappedMatrix, 0, remappedMatrix.length);
    Matrix.multiplyMM(rotationMatrix, 0, remappedMatrix, 0, referenceMatrix, 0);

    for (int i = 0; i < 2; i++) {
      // pass the matrix and roll to the first two listeners
      listeners[i].onOrientation(rotationMatrix, roll);
    }
  }
}
