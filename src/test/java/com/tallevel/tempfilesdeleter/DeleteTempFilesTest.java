/*
 * Checks, under Robolectric with a paused main looper, that DeleteTempFiles deletes only files
 * whose names match the regex in full and that are older than the keep time. It checks this both
 * when the deletion runs at once and when it is scheduled for later. The folder built in setUp
 * holds one case of each kind the deleter must tell apart: an old match, a fresh match, an old
 * file with an extra suffix, and an old directory with a matching name.
 */
package com.tallevel.tempfilesdeleter;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DeleteTempFilesTest {
    private static final String REGEX = "capture_\\d+\\.mp4";
    /**
     * Keep time in milliseconds; the old file is 1000 ms past it and the fresh one is at half of
     * it.
     */
    private static final int KEEP = 60_000;

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private File folder;
    private File old;
    private File fresh;
    private File otherName;
    private File oldFolder;

    private File create(String name, long age) throws IOException {
        File file = new File(folder, name);
        assertTrue(file.createNewFile());
        // Back-dates the file by age milliseconds from now.
        assertTrue(file.setLastModified(System.currentTimeMillis() - age));
        return file;
    }

    @Before
    public void setUp() throws IOException {
        folder = new File(context.getCacheDir(), "captures");
        assertTrue(folder.mkdirs());
        old = create("capture_1.mp4", KEEP + 1000);
        fresh = create("capture_2.mp4", KEEP / 2);
        // The suffix after .mp4 keeps this name from matching the whole regex, so this file must
        // survive even though it is ten keep times old.
        otherName = create("capture_3.mp4.part", 10L * KEEP);
        oldFolder = new File(folder, "capture_4.mp4");
        // A directory whose name matches, with modification time 0, older than any keep time; it
        // must still survive.
        assertTrue(oldFolder.mkdir() && oldFolder.setLastModified(0));
    }

    private void assertOnlyOldMatchingFileDeleted() {
        assertFalse(old.exists());
        assertTrue(fresh.exists() && otherName.exists() && oldFolder.exists());
    }

    @Test
    public void executeNowRunsQueuedWorkInOrderAndDeletesOnlyOldMatchingFiles() {
        // The first call targets a folder that does not exist; the second call must still run
        // after it, so a missing folder must not stop the queued work.
        DeleteTempFiles.executeNow(context, "cleanup", new File(folder, "missing").getPath(), REGEX, KEEP);
        DeleteTempFiles.executeNow(context, "cleanup", folder.getPath(), REGEX, KEEP);
        // Queued work runs only when the paused main looper is idled.
        looper.idle();
        assertOnlyOldMatchingFileDeleted();
    }

    @Test
    public void scheduleNewExecutionRunsAfterKeepTimePlus100Ms() {
        DeleteTempFiles.scheduleNewExecution(context, "cleanup", folder.getPath(), REGEX, KEEP);
        // At keep time plus 99 ms the run has not happened yet; one more millisecond reaches the
        // 100 ms margin and triggers it.
        looper.idleFor(KEEP + 99, MILLISECONDS);
        assertTrue(old.exists());
        looper.idleFor(1, MILLISECONDS);
        assertOnlyOldMatchingFileDeleted();
    }
}
