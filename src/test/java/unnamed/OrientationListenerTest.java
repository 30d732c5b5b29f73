package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.view.Display;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class OrientationListenerTest {
    private static final float[] IDENTITY = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    private static final float C = (float) Math.cos(Math.PI / 6);
    private static final float S = 0.5f;
    // Turning the device by 30 more degrees about its z axis after calibration: a rotation by -30
    // degrees about z (column-major).
    private static final float[] TURNED = {C, -S, 0, 0, S, C, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

    /** Rotation vector of the device turned 90 degrees about x, then by degrees about its own z. */
    private static SensorEvent turned(double degrees) {
        double half = Math.toRadians(degrees) / 2;
        float cos = (float) (Math.sqrt(0.5) * Math.cos(half));
        float sin = (float) (Math.sqrt(0.5) * Math.sin(half));
        return SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR))
                .setValues(new float[]{cos, -sin, sin, cos})
                .build();
    }

    /** Sends two events 30 degrees apart; both callbacks get each matrix and roll (degrees + offset). */
    private static void assertOrientations(int displayRotation, int rollOffset) {
        Display display = ShadowDisplay.getDefaultDisplay();
        shadowOf(display).setRotation(displayRotation);
        List<float[]> matrices = new ArrayList<>();
        List<Float> rolls = new ArrayList<>();
        OrientationCallback record = (matrix, roll) -> {
            matrices.add(matrix.clone());
            rolls.add(roll);
        };
        OrientationListener listener = new OrientationListener(display, record, record,
                (matrix, roll) -> fail("only the first two callbacks are called"));

        listener.onSensorChanged(turned(30));
        listener.onSensorChanged(turned(60));

        float[][] expected = {IDENTITY, IDENTITY, TURNED, TURNED};
        assertEquals(4, rolls.size());
        for (int i = 0; i < 4; i++) {
            assertArrayEquals(expected[i], matrices.get(i), 1e-5f);
            assertEquals(Math.toRadians((i < 2 ? 30 : 60) + rollOffset), rolls.get(i), 1e-5);
        }
    }

    // The flattening remap puts the roll of these poses at (turn - 180) degrees; the display's
    // 90-degree remap turns it by another 270 degrees, to (turn + 90).
    @Test
    public void displayAtRotation0CalibratesOnTheFirstEvent() {
        assertOrientations(Surface.ROTATION_0, -180);
    }

    @Test
    public void displayAtRotation90RemapsTheRoll() {
        assertOrientations(Surface.ROTATION_90, 90);
    }
}
