/*
 * Checks the remove action of SingleMediaScanner by calling its scan-complete callback directly.
 * An empty file is deleted along with its MediaStore video row, while a file with content is kept.
 */
package com.tallevel.unity.videopreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SingleMediaScannerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Inserts a video row under the given name and returns its URI for the scanner to remove.
     */
    private Uri mediaEntry(String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        return app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Counts the rows the URI still matches; this is 0 once the row has been deleted.
     */
    private int count(Uri uri) {
        try (android.database.Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void removeDeletesAnEmptyFileAndItsMediaEntryButKeepsAFileWithContent() throws Exception {
        File empty = new File(app.getFilesDir(), "empty.mp4");
        File full = new File(app.getFilesDir(), "full.mp4");
        empty.createNewFile();
        Files.write(full.toPath(), new byte[]{1});
        Uri emptyEntry = mediaEntry("empty.mp4");

        new SingleMediaScanner(app, empty, SingleMediaScanner.ACTION_REMOVE).onScanCompleted(empty.getPath(), emptyEntry);
        // The file with one byte gets a null URI and must survive.
        new SingleMediaScanner(app, full, SingleMediaScanner.ACTION_REMOVE).onScanCompleted(full.getPath(), null);

        assertFalse(empty.exists());
        assertEquals(0, count(emptyEntry));
        assertTrue(full.exists());
    }
}
