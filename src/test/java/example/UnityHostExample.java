/*
 * Walks the plug-in through one game session on Robolectric, calling it as Unity's scripts would
 * and printing each return value. A simulated user allows the microphone permission, and a
 * Capturing is built over a folder holding an hour-old recording. Its overlay button is tapped and
 * three takes are recorded: the first is previewed and closed, the second discarded, the third
 * left for DeleteTempFiles. settle follows each step that can post to the main thread. Steps whose
 * effects may finish off that thread get fixed sleeps or a polling loop before their results are
 * printed.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.WindowManager;

import com.tallevel.tempfilesdeleter.DeleteTempFiles;
import com.tallevel.unity.androidpermissions.PermissionManager;
import com.tallevel.unity.androidvideocapture.Capturing;
import com.tallevel.unity.videopreview.FilePaths;
import com.tallevel.unity.videopreview.VideoActivity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Plays Unity's part (Unity is not served here): starts the Unity stand-in activity and calls the
 * plug-in's entry points as the game's C# scripts do, printing each result and each message that
 * reaches a GameObject. Not in the default test run; the README's run command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    /**
     * Count of UnitySendMessage log entries already printed; ShadowLog keeps every entry of the
     * test, so settle starts from here to print each message once.
     */
    private int unityMessagesShown;

    private static void print(String line) {
        System.out.println("[example] " + line);
    }

    /** Lets queued main-thread work run, then prints the messages Unity received since last time. */
    private void settle() {
        // idle runs only tasks already due on the main looper; work posted later from another
        // thread is not seen, which is why some steps below also sleep.
        shadowOf(Looper.getMainLooper()).idle();
        var messages = ShadowLog.getLogsForTag(UnityPlayer.TAG);
        for (; unityMessagesShown < messages.size(); unityMessagesShown++) {
            print("  Unity got " + messages.get(unityMessagesShown).msg);
        }
    }

    private static String describe(File folder) {
        // list() returns null when folder is not an existing directory, so callers create it
        // first; sorting keeps the printed order stable from run to run.
        String[] names = folder.list();
        Arrays.sort(names);
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            text.append(' ').append(name).append(" (").append(new File(folder, name).length()).append(" bytes)");
        }
        return folder.getName() + ":" + text;
    }

    private static void record(Capturing capturing, int frames) {
        // Each loop pass below sends one 1024-sample audio chunk and one captureFrame, so a take
        // of n passes gives n of each before stopCapturing.
        print("startCapturing -> " + capturing.startCapturing(44100, 1024) + ", file " + capturing.getRecordedVideoFilePath());
        float[] tone = new float[1024];
        for (int frame = 0; frame < frames; frame++) {
            // The phase uses the absolute sample index frame * 1024 + i, so the 440 Hz tone runs
            // on across chunks; e.g. frame 2, i 0 is sample 2048, sin(2048 * 2π * 440 / 44100).
            for (int i = 0; i < tone.length; i++) tone[i] = (float) Math.sin((frame * tone.length + i) * 2 * Math.PI * 440 / 44100);
            capturing.captureAudioChunk(tone, tone.length);
            capturing.captureFrame(1);
        }
        print("captured " + frames + " frames and " + frames + " audio chunks of 1024 samples, isRunning -> " + capturing.isRunning());
        print("stopCapturing -> " + capturing.stopCapturing());
    }

    @Test
    public void run() throws Exception {
        Activity unity = Robolectric.setupActivity(UnityPlayerActivity.class);
        print("Unity's activity started: " + (UnityPlayer.currentActivity == unity));

        // Permissions, as the game asks for the microphone
        PermissionManager permissions = new PermissionManager();
        print("isPermissionGranted(RECORD_AUDIO) -> " + permissions.isPermissionGranted(unity, Manifest.permission.RECORD_AUDIO));
        permissions.requestPermissionAsync(unity, new String[]{Manifest.permission.RECORD_AUDIO}, "PermissionsReceiver");
        settle();
        // The shadow queues each Intent started for a result and this call removes the oldest; it
        // is null when no permission request was started, and the next line would then throw.
        ShadowActivity.IntentForResult request = shadowOf(unity).getNextStartedActivityForResult();
        String[] asked = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        print("the system asks the user for " + Arrays.toString(asked) + "; the user allows");
        // Granting before the result is delivered means a permission check made while that result
        // is handled already sees RECORD_AUDIO as granted.
        shadowOf(unity.getApplication()).grantPermissions(asked);
        // The results array holds one PERMISSION_GRANTED, matching the single name asked here; it
        // would be too short if more names were asked.
        shadowOf(unity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));
        settle();
        print("isPermissionGranted(RECORD_AUDIO) -> " + permissions.isPermissionGranted(unity, Manifest.permission.RECORD_AUDIO));

        // A recording left over from an earlier session, older than the 15 minutes kept
        File folder = new File(Capturing.getExternalFilesDir(unity), "Recordings");
        folder.mkdirs();
        File leftover = new File(folder, "VoiceTooner_20260101-120000.mp4");
        leftover.createNewFile();
        // 60 * 60 * 1000 ms backdates the empty file by one hour, beyond the 15 minutes kept.
        leftover.setLastModified(System.currentTimeMillis() - 60 * 60 * 1000);
        print("before start-up " + describe(folder));

        // Capture set-up; the constructor starts the clean-up of old recordings
        Capturing capturing = new Capturing(unity, 1080, 1920, "Recordings", "VoiceTooner_", "RecordButtonReceiver");
        settle();
        print("new Capturing(1080x1920, Recordings, VoiceTooner_) -> start-up clean-up left " + describe(folder));
        capturing.initCapturing(720, 1280, 44100, 1024);
        // The device's storage is mounted; Robolectric is told so
        ShadowEnvironment.setExternalStorageState(folder, Environment.MEDIA_MOUNTED);
        print("isExternalStorageMounted -> " + capturing.isExternalStorageMounted());

        // The record button over the game
        capturing.showNativeUiOverlay(unity);
        print("showNativeUiOverlay; the user taps the record button");
        // The overlay is found as the latest PopupWindow the application shadow saw shown, and the
        // call throws if there is none; clicking its content view stands in for the tap.
        shadowOf(unity.getApplication()).getLatestPopupWindow().getContentView().performClick();
        settle();

        record(capturing, 30);
        print("getRecordedVideoFilePath -> " + capturing.getRecordedVideoFilePath() + " (" + new File(capturing.getRecordedVideoFilePath()).length() + " bytes)");
        capturing.hideNativeUiOverlay();
        print("hideNativeUiOverlay");

        // Preview: the plug-in opens its own screen, which plays the recording
        File recording = new File(capturing.getRecordedVideoFilePath());
        print("previewRecordedVideo -> " + capturing.previewRecordedVideo(unity));
        settle();
        // The permission request was already removed from the queue above, so the next Intent
        // started for a result is the preview's.
        ShadowActivity.IntentForResult preview = shadowOf(unity).getNextStartedActivityForResult();
        Uri uri = FilePaths.fileToUri(unity, recording);
        // ShadowMediaPlayer needs media info registered for a data source before a player using it
        // prepares; MediaInfo(1000, 0) is 1000 ms long with no preparation delay, keyed by the Uri
        // FilePaths gives for the recording.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(unity, uri), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<VideoActivity> screen = Robolectric.buildActivity(VideoActivity.class, preview.intent).setup();
        // Polls up to 20 times 50 ms, about one second, for FLAG_KEEP_SCREEN_ON, settling each
        // time; if it never appears, the print below shows false.
        for (int i = 0; i < 20 && (screen.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0; i++) {
            Thread.sleep(50);
            settle();
        }
        print("VideoActivity plays " + preview.intent.getStringExtra(VideoActivity.EXTRA_VIDEO_FILE_PATH) + " as " + uri
                + ", screen kept on -> " + ((screen.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0));
        print("the user closes the preview without saving or sharing");
        screen.get().finish();
        screen.pause().stop().destroy();
        // Read after finishing; it stays RESULT_CANCELED, 0, unless VideoActivity set a result,
        // and is then handed to Unity's activity as the system would.
        int result = shadowOf(screen.get()).getResultCode();
        shadowOf(unity).receiveResult(preview.intent, result, null);
        settle();
        // settle drains only the main looper, so this fixed wait gives a deletion done elsewhere
        // time to finish.
        Thread.sleep(200);
        print("preview result " + result + " -> recording deleted: " + !recording.exists());

        // A second take, thrown away
        record(capturing, 10);
        File take = new File(capturing.getRecordedVideoFilePath());
        print("discardRecordedVideo -> " + capturing.discardRecordedVideo() + ", getRecordedVideoFilePath -> " + capturing.getRecordedVideoFilePath());
        Thread.sleep(200);
        print("second take deleted: " + !take.exists());

        // A third take kept, then the clean-up the game may run itself
        record(capturing, 5);
        // A short wait so the third take's modification time lies before the moment the 0 ms
        // clean-up runs.
        Thread.sleep(10);
        print("before clean-up " + describe(folder));
        // The pattern covers the leftover and every take, since all start with the VoiceTooner_
        // prefix and end in .mp4.
        DeleteTempFiles.executeNow(unity, "DeleteOldSavedVideos", folder.getAbsolutePath(), "VoiceTooner_.*\\.(mp4)", 0);
        settle();
        print("DeleteTempFiles.executeNow(keep 0 ms) -> " + describe(folder));
    }
}
