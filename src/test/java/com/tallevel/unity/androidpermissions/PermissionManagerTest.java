/*
 * Drives PermissionManager against a Robolectric UnityPlayerActivity and reads back what reaches
 * Unity from the log under UnityPlayer.TAG, where each message reads as object.method(argument). A
 * request goes through a fragment that starts the system permission activity and is removed after
 * the result. The tests answer that request with a hand-built result intent, including once after
 * the activity is recreated. They also check the granted-state query and the shortcut to the app
 * settings.
 */
package com.tallevel.unity.androidpermissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;
    private static final String CONTACTS = Manifest.permission.READ_CONTACTS;

    private Activity activity;
    private final PermissionManager manager = new PermissionManager();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        // Drops logs written during activity setup, so unityMessages sees only this test's
        // messages.
        ShadowLog.clear();
    }

    private static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        // Collects the logged messages in the order they were sent.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) messages.add(item.msg);
        return messages;
    }

    @Test
    public void requestSendsEachResultToTheGameObjectAndRemovesTheFragment() {
        // AUDIO is marked as showing a rationale, so its denial counts as a plain denial; CONTACTS
        // has no rationale, so its denial is read as do-not-ask-again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(AUDIO, true);
        manager.requestPermissionAsync(activity, new String[]{CAMERA, AUDIO, CONTACTS}, "Permissions");
        // Commits the fragment transaction so the request fragment is attached and has started the
        // permission request.
        activity.getFragmentManager().executePendingTransactions();
        assertEquals(1, activity.getFragmentManager().getFragments().size());

        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] asked = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(3, asked.length);
        // Builds the result the system permission activity would return, with one result per name
        // in the same order.
        Intent result = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{
                        PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        activity.getFragmentManager().executePendingTransactions();

        // One message per permission, in request order, with the method picked from the grant
        // result and the rationale flag.
        assertEquals(List.of(
                "Permissions.OnPermissionGranted(" + CAMERA + ")",
                "Permissions.OnPermissionDenied(" + AUDIO + ")",
                "Permissions.OnPermissionDeniedAndDontAskAgainChecked(" + CONTACTS + ")"), unityMessages());
        // The fragment removes itself once the result has been handled.
        assertTrue(activity.getFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void theAnswerToARequestPendingWhileTheActivityIsRecreatedStillReachesUnity() {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        manager.requestPermissionAsync(controller.get(), new String[]{CAMERA}, "Permissions");
        controller.get().getFragmentManager().executePendingTransactions();
        Intent request = shadowOf(controller.get()).getNextStartedActivityForResult().intent;

        // Recreation destroys and rebuilds the activity while the request is still pending, and
        // the fragment manager restores the fragment.
        Activity recreated = controller.recreate().get();
        recreated.getFragmentManager().executePendingTransactions();
        assertTrue(unityMessages().isEmpty());
        assertEquals(1, recreated.getFragmentManager().getFragments().size());
        // The restored fragment must not ask a second time, so no new request is started.
        assertNull(shadowOf(recreated).getNextStartedActivityForResult());

        // The answer reaches the recreated activity under the original request intent.
        shadowOf(recreated).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));
        assertEquals(List.of("Permissions.OnPermissionGranted(" + CAMERA + ")"), unityMessages());
    }

    @Test
    public void isPermissionGrantedFollowsTheGrantAndRefusesNoActivity() {
        assertFalse(manager.isPermissionGranted(activity, CAMERA));
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        assertTrue(manager.isPermissionGranted(activity, CAMERA));
        // A null activity gives false.
        assertFalse(manager.isPermissionGranted(null, CAMERA));
    }

    @Test
    public void showSettingsActivityOpensTheAppDetails() {
        manager.showSettingsActivity(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The data URI names this app's package, so the settings open on this app's details page.
        assertEquals("package:" + activity.getPackageName(), intent.getDataString());
    }
}
