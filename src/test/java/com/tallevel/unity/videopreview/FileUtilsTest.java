/*
 * Checks how FileUtils finds a free file name and that each of its copy helpers returns false when
 * a copy cannot be made.
 */
package com.tallevel.unity.videopreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void getNotExistingFileAddsTheFirstFreeSuffixBeforeTheExtension() throws Exception {
        File dir = app.getFilesDir();
        for (String name : new String[]{"clip.mp4", "clip_1.mp4", "clip"}) {
            Files.write(new File(dir, name).toPath(), new byte[]{1});
        }

        // clip.mp4 and clip_1.mp4 are taken, so the suffix goes up to 2 and sits before the
        // extension.
        assertEquals(new File(dir, "clip_2.mp4"), FileUtils.getNotExistingFile(dir, "clip.mp4"));
        // With no extension the suffix goes at the end; clip_1 is free because only clip_1.mp4
        // exists.
        assertEquals(new File(dir, "clip_1"), FileUtils.getNotExistingFile(dir, "clip"));
        // A free name comes back unchanged.
        assertEquals(new File(dir, "new.mp4"), FileUtils.getNotExistingFile(dir, "new.mp4"));
    }

    @Test
    public void copyFailuresGiveFalse() throws Exception {
        File source = new File(app.getFilesDir(), "source.mp4");
        Files.write(source.toPath(), new byte[]{1, 2, 3});

        // Missing source file.
        assertFalse(FileUtils.copyFile(new File(app.getFilesDir(), "missing.mp4"), new File(app.getFilesDir(), "copy.mp4")));
        // Target folder that does not exist.
        assertFalse(FileUtils.copyFile(source, new File(app.getFilesDir(), "no/such/folder/copy.mp4")));
        // A content URI with no provider behind it.
        assertFalse(FileUtils.copyFileToUri(app, source, Uri.parse("content://no.such.provider/copy.mp4")));
    }
}
