/*
 * Tests how SimpleRuntimePermissions handles a denied camera permission, depending on whether
 * Android shows a rationale before and after the request. askAndDeny builds a request with a
 * rationale and two callbacks, changes the rationale flag between the request and the answer, and
 * answers with a denial under the request code of the started permission activity. With no
 * rationale at either point, the denial is treated as do-not-ask-again and a dialog offers the app
 * settings. With a rationale at both points, only a toast with the rationale appears.
 */
package com.tallevel.unity.videopreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SimpleRuntimePermissionsTest {
    private static final String CAMERA = Manifest.permission.CAMERA;

    /**
     * The callbacks append here in the order they are called.
     */
    private final List<String> calls = new ArrayList<>();

    /** Asks for the camera and denies it; the rationale shows before and after as given. */
    private Activity askAndDeny(boolean rationaleBefore, boolean rationaleAfter) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SimpleRuntimePermissions permissions = new SimpleRuntimePermissions(R.string.settings);
        SimpleRuntimePermissions.Request request = new SimpleRuntimePermissions.Request(CAMERA);
        request.setRationale("Needed for the camera");
        request.setOnPermissionGranted(() -> calls.add("granted"));
        request.setOnPermissionDenied(() -> calls.add("denied"));

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, rationaleBefore);
        permissions.requestPermission(activity, request);
        // Set after the request, so the state before the request and the state after it can
        // differ.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, rationaleAfter);
        int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        // Clears the permission request so that getNextStartedActivity later finds only the
        // settings intent.
        shadowOf(activity).clearNextStartedActivities();
        permissions.onRequestPermissionsResult(activity, requestCode, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        return activity;
    }

    @Test
    public void aDenialWithDontAskAgainOffersTheSettings() {
        Activity activity = askAndDeny(false, false);

        assertEquals(List.of("denied"), calls);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Needed for the camera", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The settings intent is started only once the main looper runs after the click.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void aDenialAfterTheRationaleShowsTheToastButNoDialog() {
        askAndDeny(true, true);

        assertEquals(List.of("denied"), calls);
        assertEquals("Needed for the camera", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
