/*
 * Hands a caller-supplied Dialog to the fragment lifecycle and forwards cancellation to an
 * optional listener. Set dialog and cancelListener before the fragment creates its dialog, or
 * onCreateDialog falls back to an empty AlertDialog.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class AlertDialogFragment extends DialogFragment {
    public AlertDialog alertDialog;
    public DialogInterface.OnCancelListener cancelListener;
    public Dialog dialog;

    public AlertDialogFragment() {}

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // Without a listener the cancel event is dropped here.
        if (cancelListener != null)
            cancelListener.onCancel(dialogInterface);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        if (dialog == null) {
            // No dialog was supplied: stop showing as a dialog and hand back an empty placeholder
            setShowsDialog(false);
            // Built once and kept, so later calls return the same placeholder.
            if (alertDialog == null) {
                Activity activity = getActivity();
                Checks.checkNotNull(activity);
                alertDialog = new AlertDialog.Builder(activity).create();
            }
            return alertDialog;
        }
        return dialog;
    }

    public AlertDialogFragment(int unused) {}
}
