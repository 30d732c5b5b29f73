/*
 * Runs VideoActivity under Robolectric on a small file in the external files dir, registered with
 * ShadowMediaPlayer so the player can prepare it. The tests cover playback with the screen kept on
 * and release on stop, finishing when the file is missing, and saving to the MediaStore at the
 * current SDK. They also cover saving below Q to Movies once the write permission is granted, and
 * sharing through a FileProvider URI. Save and share each leave a different result code for the
 * caller.
 */
package com.tallevel.unity.videopreview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import unnamed.cs0;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    /**
     * The content is never played, only copied and compared byte for byte.
     */
    private static final byte[] VIDEO = "not really an mp4, but bytes to copy".getBytes();

    private Application app;
    private File video;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Placed in the external files dir, a root FilePaths maps to a URI; files outside every
        // root give null, as the last test shows.
        video = new File(app.getExternalFilesDir(null), "rec/clip.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), VIDEO);
        Uri uri = FilePaths.fileToUri(app, video);
        // Registers a 1234 ms duration and no preparation delay for the URI the activity opens, so
        // the shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(1234, 0));
    }

    private static Intent intentFor(File file) {
        return new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra(VideoActivity.EXTRA_VIDEO_FILE_PATH, file.getAbsolutePath());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to about 5 seconds, idling the main looper each time so that results posted
        // back to it run.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static boolean saveShown(Activity activity) {
        // Builds a fresh menu on each call, so visibility reflects the activity's state at that
        // moment.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.saveMenu).isVisible();
    }

    /** Answers the activity's pending request for WRITE_EXTERNAL_STORAGE as the system does. */
    private static void answerPermissionRequest(Activity activity, int result) {
        // Takes the pending permission request and checks that it names only
        // WRITE_EXTERNAL_STORAGE before answering.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, names);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    private static byte[] read(Context context, Uri uri) throws Exception {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void playsTheFileWithTheScreenKeptOnAndStopReleasesThePlayer() throws Exception {
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intentFor(video)).setup();
        VideoActivity activity = controller.get();
        cs0 player = (cs0) activity.mPlayer;
        // The playback HandlerThread is read from the player's fields, so the test can idle its
        // looper and later check that it ends.
        android.os.HandlerThread playback = player.d.g.i;
        // The playback looper is idled before the main looper, so work posted back from playback
        // also runs.
        shadowOf(playback.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // A receiver is registered while playing; stop must unregister it.
        assertFalse(shadowOf(app).getRegisteredReceivers().isEmpty());

        // Stopping releases the player: the field is cleared, the playback thread ends, receivers
        // are gone and audio focus is abandoned.
        controller.stop();

        assertNull(activity.mPlayer);
        // Waits up to a second for the thread to exit.
        playback.join(1000);
        assertFalse(playback.isAlive());
        assertTrue(player.d.g.P);
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
        assertTrue(player.d.h.e.isEmpty());
        assertSame(player.j, shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAbandonedAudioFocusListener());
    }

    @Test
    public void aMissingFileFinishesTheActivity() {
        // create() alone is enough, as the activity is already finishing after onCreate when the
        // file is missing.
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intentFor(new File(video.getParentFile(), "gone.mp4"))).create().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveCopiesTheVideoToTheMediaStoreAndHidesSave() throws Exception {
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intentFor(video)).setup().get();
        assertTrue(saveShown(activity));

        shadowOf(activity).clickMenuItem(R.id.saveMenu);
        // Save hides as soon as it is clicked, before the copy finishes.
        assertFalse(saveShown(activity));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(app.getString(R.string.video_added_to_gallery), ShadowToast.getTextOfLatestToast());
        assertFalse(saveShown(activity));
        // The copy target is the URI of the resolver's first update statement, under the video
        // collection.
        Uri saved = shadowOf(app.getContentResolver()).getUpdateStatements().get(0).getUri();
        assertTrue(saved.toString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString()));
        assertArrayEquals(VIDEO, read(app, saved));
        assertEquals(VideoActivity.RESULT_VIDEO_FILE_RELEASED, shadowOf(activity).getResultCode());
    }

    @Test
    public void saveBelowQCopiesToMoviesOnlyOnceTheWritePermissionIsGranted() throws Exception {
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intentFor(video)).setup().get();
        // Robolectric runs SDK 35 alone here, so the SDK level is lowered in place,
        // and the media provider it installs (with the Q rules that refuse DATA) is taken away, so
        // the resolver records the insert.
        int sdk = Build.VERSION.SDK_INT;
        // Only the SDK level is changed; the finally block restores it so that later tests run at
        // the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        try {
            saveBelowQ(activity);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    private void saveBelowQ(VideoActivity activity) throws Exception {
        // Below Q the copy goes into Movies, in a fixed subfolder, under the same file name.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "VoiceTooner/clip.mp4");

        shadowOf(activity).clickMenuItem(R.id.saveMenu);
        // A denied answer saves nothing and shows no toast.
        answerPermissionRequest(activity, PackageManager.PERMISSION_DENIED);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(copy.exists());

        shadowOf(activity).clickMenuItem(R.id.saveMenu);
        // Granted both in the shadow application and in the answer, so any later check of the
        // permission also passes.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answerPermissionRequest(activity, PackageManager.PERMISSION_GRANTED);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(app.getString(R.string.video_added_to_gallery), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(VIDEO, Files.readAllBytes(copy.toPath()));
        // Below Q the MediaStore row records the copy's absolute path in DATA.
        ContentValues row = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(copy.getAbsolutePath(), row.getAsString(MediaStore.Video.Media.DATA));
    }

    @Test
    public void shareStartsAChooserWithAUriTheProviderResolvesToTheFile() throws Exception {
        // Registers a FileProvider under the app's provider authority so that the shared URI
        // resolves to the file.
        Robolectric.setupContentProvider(FileProvider.class, FilePaths.getFileProviderName(app));
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intentFor(video)).setup().get();

        shadowOf(activity).clickMenuItem(R.id.shareMenu);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The read grant lets the receiving app open the URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(uri);
        // Reading the URI back through the provider gives the original bytes.
        assertArrayEquals(VIDEO, read(activity, uri));
        assertEquals(VideoActivity.RESULT_VIDEO_FILE_IN_USE, shadowOf(activity).getResultCode());
    }

    @Test
    public void fileToUriGivesNullForAFileOutsideEveryRoot() {
        File root = app.getExternalFilesDir(null);
        assertNull(FilePaths.fileToUri(app, new File(app.getFilesDir(), "clip.mp4")));
        // A sibling path that only shares the root as a string prefix is also rejected, so the
        // match is by directory and not by string prefix.
        assertNull(FilePaths.fileToUri(app, new File(root.getPath() + "2", "clip.mp4")));
    }
}
