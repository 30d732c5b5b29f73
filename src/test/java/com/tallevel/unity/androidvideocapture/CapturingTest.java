/*
 * Exercises Capturing end to end under Robolectric and reads each recording back in the GLCapture
 * format: a magic string, header fields, then tagged records for surface size, video frames and
 * audio bytes. Capturing is built with a 1080x1920 screen, a folder name, a file prefix and a
 * Unity object name, and writes under its external files dir. The tests cover fitting the video to
 * the screen, repeated start and stop, a failed stop, and a pull overtaken by a stop. They also
 * cover preview through VideoActivity with result codes 100 and 200, discard, cleanup of old
 * recordings on creation, and the native record button overlay.
 */
package com.tallevel.unity.androidvideocapture;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.tallevel.unity.androidvideocapture.domain.AudioSource;
import com.tallevel.unity.videopreview.VideoActivity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.m4m.GLCapture;
import org.m4m.IProgressListener;
import org.m4m.domain.Frame;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CapturingTest {
    /**
     * Fifteen minutes in milliseconds; test files are back-dated past it to count as old, and the
     * delayed delete after a preview result of 200 fires 100 ms after it.
     */
    private static final long KEEP = 15 * 60 * 1000;
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private Activity activity;
    private Capturing capturing;
    private File folder;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        // Screen 1080x1920, folder captures, file prefix rec_, Unity object Recorder.
        capturing = new Capturing(activity, 1080, 1920, "captures", "rec_", "Recorder");
        folder = new File(Capturing.getExternalFilesDir(activity), "captures");
        // Runs the work Capturing posts when it is created, such as the old-file cleanup, so each
        // test starts after it.
        looper.idle();
        ShadowLog.clear();
    }

    /** What the capture wrote: video size, capture size, frame count and the audio bytes. */
    private static class Recording {
        /**
         * width and height come from the header; captureWidth and captureHeight come from the
         * SURFACE record; frames counts VIDEO_FRAME records.
         */
        int width, height, captureWidth, captureHeight, frames;
        ByteArrayOutputStream audio = new ByteArrayOutputStream();
    }

    /**
     * Reads the magic, a string, the video width and height, skips 12 bytes, reads a string, skips
     * 8 bytes, then reads tagged records until END.
     */
    private static Recording read(File file) throws IOException {
        Recording r = new Recording();
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            assertEquals(GLCapture.MAGIC, in.readUTF());
            in.readUTF();
            r.width = in.readInt();
            r.height = in.readInt();
            in.skipBytes(12);
            in.readUTF();
            in.skipBytes(8);
            // SURFACE carries two ints and VIDEO_FRAME a long; any other tag carries a long, a
            // length and that many audio bytes, which are appended in order.
            for (byte tag = in.readByte(); tag != GLCapture.END; tag = in.readByte()) {
                if (tag == GLCapture.SURFACE) {
                    r.captureWidth = in.readInt();
                    r.captureHeight = in.readInt();
                } else if (tag == GLCapture.VIDEO_FRAME) {
                    in.readLong();
                    r.frames++;
                } else {
                    in.readLong();
                    byte[] bytes = new byte[in.readInt()];
                    in.readFully(bytes);
                    r.audio.write(bytes);
                }
            }
        }
        return r;
    }

    /**
     * Records one frame with no audio and returns the video width and height, then the capture
     * width and height.
     */
    private int[] recordedSizes(int videoWidth, int videoHeight) throws IOException {
        capturing.initCapturing(videoWidth, videoHeight, 0, 0);
        assertTrue(capturing.startCapturing(0, 0));
        capturing.captureFrame(1);
        assertTrue(capturing.stopCapturing());
        Recording r = read(new File(capturing.getRecordedVideoFilePath()));
        return new int[]{r.width, r.height, r.captureWidth, r.captureHeight};
    }

    @Test
    public void aWholeCaptureWritesFramesAndAudioToATimestampedFileBesideNoMedia() throws IOException {
        capturing.initCapturing(540, 960, 8000, 256);
        assertTrue(capturing.startCapturing(8000, 256));
        assertTrue(capturing.isRunning());
        float[] chunk = new float[256];
        // Cycles 0.5, -1, 2 and 0, so the samples cover a scaled value, the negative limit, a
        // value clamped from above 1, and zero.
        for (int i = 0; i < chunk.length; i++) chunk[i] = new float[]{0.5f, -1f, 2f, 0f}[i % 4];
        for (int i = 0; i < 3; i++) capturing.captureFrame(7);
        capturing.captureAudioChunk(chunk, chunk.length);
        capturing.captureAudioChunk(chunk, chunk.length);

        assertTrue(capturing.stopCapturing());
        assertFalse(capturing.isRunning());
        File file = new File(capturing.getRecordedVideoFilePath());
        assertEquals(folder, file.getParentFile());
        // The name is the prefix, eight digits, a dash, six digits and .mp4.
        assertTrue(file.getName(), file.getName().matches("rec_\\d{8}-\\d{6}\\.mp4"));
        // A .nomedia file is created in the same folder as the recording.
        assertTrue(new File(folder, ".nomedia").exists());
        // The mounted check follows the storage state set for the recording folder.
        ShadowEnvironment.setExternalStorageState(folder, Environment.MEDIA_MOUNTED);
        assertTrue(capturing.isExternalStorageMounted());
        ShadowEnvironment.setExternalStorageState(folder, Environment.MEDIA_UNMOUNTED);
        assertFalse(capturing.isExternalStorageMounted());
        Recording r = read(file);
        assertArrayEquals(new int[]{540, 960, 540, 960, 3}, new int[]{r.width, r.height, r.captureWidth, r.captureHeight, r.frames});
        // 16-bit little-endian PCM, clamped to +-32767
        byte[] audio = r.audio.toByteArray();
        // Two chunks of 256 samples at 2 bytes each.
        assertEquals(2 * 2 * 256, audio.length);
        // 0.5 * 32767 truncates to 16383, -1 gives -32767, and 2 clamps to 32767.
        short[] expected = {16383, -32767, 32767, 0};
        for (int i = 0; i < audio.length / 2; i++) {
            // Rebuilds each little-endian sample from its unsigned low byte and its sign-extended
            // high byte shifted up by 8.
            assertEquals(expected[i % 4], (short) ((audio[2 * i] & 0xff) | (audio[2 * i + 1] << 8)));
        }
    }

    /**
     * With the screen at 1080:1920, 2000x1000 scaled by 1080/2000 gives 1080x540, 1000x3000 scaled
     * by 1920/3000 gives 640x1920, and 2160x3840 halves to exactly the screen size.
     */
    @Test
    public void theVideoIsFittedIntoTheScreenAndTheCaptureSizeTakesTheScreenRatio() throws IOException {
        // wider than the screen: width fitted, capture as tall as the screen ratio asks
        assertArrayEquals(new int[]{1080, 540, 1080, 1920}, recordedSizes(2000, 1000));
        // narrower than the screen: height fitted, capture widened
        assertArrayEquals(new int[]{640, 1920, 1080, 1920}, recordedSizes(1000, 3000));
        // the screen's ratio: the screen size, captured whole
        assertArrayEquals(new int[]{1080, 1920, 1080, 1920}, recordedSizes(2160, 3840));
    }

    @Test
    public void startWhileStartedKeepsTheFileAndStopWhileStoppedDoesNothing() throws Exception {
        // Stopping before any start returns false and leaves it not running.
        assertFalse(capturing.stopCapturing());
        assertFalse(capturing.isRunning());

        capturing.initCapturing(540, 960, 0, 0);
        assertTrue(capturing.startCapturing(0, 0));
        String path = capturing.getRecordedVideoFilePath();
        // Waits over a second so a new start would get a different timestamped name; the path
        // staying the same shows that the second start kept the running file.
        Thread.sleep(1100);
        assertTrue(capturing.startCapturing(0, 0));
        assertTrue(capturing.isRunning());
        assertEquals(path, capturing.getRecordedVideoFilePath());
        capturing.captureFrame(1);
        assertTrue(capturing.stopCapturing());
        assertEquals(1, read(new File(path)).frames);

        // Stopping again still returns true but writes nothing new: the folder holds only the one
        // recording and .nomedia.
        assertTrue(capturing.stopCapturing());
        assertFalse(capturing.isRunning());
        assertEquals(2, folder.list().length);
    }

    @Test
    public void aFailedStopEndsTheCaptureAndAPullOvertakenByAStopReadsNothing() throws IOException {
        capturing.initCapturing(540, 960, 0, 0);
        // A progress listener whose onMediaStop throws, so that stop fails partway.
        VideoCapture capture = new VideoCapture(activity, (IProgressListener) Proxy.newProxyInstance(
                IProgressListener.class.getClassLoader(), new Class<?>[]{IProgressListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onMediaStop")) throw new IllegalStateException("stop failed");
                    return null;
                }));
        assertTrue(folder.mkdirs());
        capture.start(new File(folder, "rec_failed.mp4").getAbsolutePath(), 8000, 256);
        capture.stop();
        // Even with the failing listener, the capture counts as ended and refuses further audio.
        assertFalse(capture.isStarted());
        assertFalse(capture.captureAudioChunk(new float[4], 4));

        // Stops the source right after reporting it as running, so pull meets a stop that arrives
        // after its own check.
        AudioSource source = new AudioSource() {
            @Override
            public boolean isStopped() {
                // the capture stops on another thread just after the check
                boolean stopped = super.isStopped();
                stop();
                return stopped;
            }
        };
        source.configure(8000, 1);
        source.setBufferSizeInSamples(256);
        source.start();
        Frame frame = new Frame(ByteBuffer.allocate(4096));
        source.pull(frame);
        // The overtaken pull leaves the frame empty.
        assertEquals(0, frame.getLength());
    }

    /**
     * Starts a recording with one frame and leaves it running; callers stop it themselves.
     */
    private String record() {
        capturing.initCapturing(540, 960, 0, 0);
        capturing.startCapturing(0, 0);
        capturing.captureFrame(1);
        return capturing.getRecordedVideoFilePath();
    }

    private static void awaitDeleted(File file) throws InterruptedException {
        // Polls every 10 ms for up to about 2 seconds, since the delete is not done when the
        // triggering call returns.
        for (int i = 0; i < 200 && file.exists(); i++) Thread.sleep(10);
        assertFalse(file.exists());
    }

    @Test
    public void previewOpensVideoActivityWithTheFileAndResult100DeletesIt() throws Exception {
        File file = new File(record());
        // Preview is refused while recording.
        assertFalse(capturing.previewRecordedVideo(activity));
        capturing.stopCapturing();

        assertTrue(capturing.previewRecordedVideo(activity));
        // The preview goes through a fragment that starts VideoActivity for a result, so the
        // transaction must be committed before the started activity can be read.
        activity.getFragmentManager().executePendingTransactions();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VideoActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), request.intent.getStringExtra("videoFilePath"));

        // Result code 100 deletes the file and removes the fragment.
        shadowOf(activity).receiveResult(request.intent, 100, null);
        awaitDeleted(file);
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(activity.getFragmentManager().getFragments().isEmpty());
    }

    /**
     * Creates the file if needed and back-dates it one second past KEEP.
     */
    private File old(String name) throws IOException {
        File file = new File(folder, name);
        assertTrue((folder.exists() || folder.mkdirs()) && (file.exists() || file.createNewFile()));
        assertTrue(file.setLastModified(System.currentTimeMillis() - KEEP - 1000));
        return file;
    }

    @Test
    public void creationDeletesOldRecordingsOfThePrefix() throws IOException {
        File recording = old("rec_20200101-000000.mp4");
        File other = old("take_20200101-000000.mp4");
        // Creating a Capturing posts a cleanup of old files that start with its prefix; files with
        // another prefix stay.
        new Capturing(activity, 1080, 1920, "captures", "rec_", "Recorder");
        looper.idle();
        assertFalse(recording.exists());
        assertTrue(other.exists());
    }

    @Test
    public void previewResult200DeletesTheFileOnlyAfterTheKeepTime() throws IOException {
        record();
        capturing.stopCapturing();
        // The recording is made old, yet after result 200 it must still last until the delay ends,
        // so its age alone does not trigger the delete.
        File file = old(new File(capturing.getRecordedVideoFilePath()).getName());
        assertTrue(capturing.previewRecordedVideo(activity));
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 200, null);

        looper.idleFor(KEEP + 99, MILLISECONDS);
        assertTrue(file.exists());
        looper.idleFor(1, MILLISECONDS);
        assertFalse(file.exists());
    }

    @Test
    public void discardDeletesTheFileButNotWhileRecording() throws Exception {
        File file = new File(record());
        // Discard is refused while recording.
        assertFalse(capturing.discardRecordedVideo());
        capturing.stopCapturing();

        assertTrue(capturing.discardRecordedVideo());
        // A successful discard clears the path, so a second discard returns false.
        assertNull(capturing.getRecordedVideoFilePath());
        awaitDeleted(file);
        assertFalse(capturing.discardRecordedVideo());
    }

    private static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) messages.add(item.msg);
        return messages;
    }

    @Test
    public void theOverlayButtonSendsItsMethodAndMessageToUnity() throws Exception {
        // The button takes the game's system UI state, e.g. its hidden navigation bar
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        capturing = new Capturing(activity, 1080, 1920, "captures", "rec_", "Recorder");
        capturing.showNativeUiOverlay(activity);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, popup.getContentView().getSystemUiVisibility());
        // With no callback set, a click sends OnRecordButtonClick with the message Click to the
        // Recorder object.
        popup.getContentView().performClick();

        // Unity's scripts reach the popup through Capturing's field
        Field field = Capturing.class.getDeclaredField("recordButtonPopup");
        field.setAccessible(true);
        RecordButtonPopup button = (RecordButtonPopup) field.get(capturing);
        // Changing the method and message redirects later clicks.
        button.SetUnityCallbackMethodName("OnStop");
        button.SetUnityCallbackMessage("Stop");
        popup.getContentView().performClick();

        assertEquals(List.of("Recorder.OnRecordButtonClick(Click)", "Recorder.OnStop(Stop)"), unityMessages());
        capturing.hideNativeUiOverlay();
        // Hiding the overlay dismisses the popup.
        assertFalse(popup.isShowing());
    }
}
