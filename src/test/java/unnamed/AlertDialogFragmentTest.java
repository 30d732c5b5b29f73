/*
 * Tests AlertDialogFragment through the framework fragment manager. In the first case a Dialog and
 * cancelListener are supplied, and the fragment must show that dialog and forward its cancel to
 * the listener once. In the second neither is supplied, and the fragment must make one
 * alertDialog, return that same object from every onCreateDialog call and turn getShowsDialog off.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogFragmentTest {
    /**
     * JUnit builds a new test instance per test method, so each test gets its own resumed
     * activity.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    private void show(AlertDialogFragment fragment) {
        fragment.show(activity.getFragmentManager(), "dialog");
        // show only commits a transaction; running it now creates the fragment's dialog before the
        // assertions read it.
        activity.getFragmentManager().executePendingTransactions();
    }

    @Test
    public void showsTheSuppliedDialogAndForwardsItsCancel() {
        AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.dialog = new Dialog(activity);
        List<DialogInterface> cancelled = new ArrayList<>();
        fragment.cancelListener = cancelled::add;
        show(fragment);
        assertSame(fragment.dialog, fragment.getDialog());
        assertTrue(fragment.dialog.isShowing());

        fragment.dialog.cancel();
        // Dialog.cancel sends its cancel message through a Handler, so the listener runs only
        // after the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(fragment.dialog), cancelled);
    }

    @Test
    public void withoutADialogHandsBackOnePlaceholderAndStopsShowingAsADialog() {
        AlertDialogFragment fragment = new AlertDialogFragment();
        show(fragment);
        assertNotNull(fragment.alertDialog);
        assertSame(fragment.alertDialog, fragment.getDialog());
        assertFalse(fragment.getShowsDialog());
        assertSame(fragment.alertDialog, fragment.onCreateDialog(null));
        fragment.onCancel(fragment.alertDialog); // no listener: nothing to forward
    }
}
