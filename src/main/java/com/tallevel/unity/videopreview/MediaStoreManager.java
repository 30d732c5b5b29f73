package com.tallevel.unity.videopreview;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.RequiresApi;

import java.io.File;

/**
 * Media Store manager
 * Copies videos to the external media store
 */
public class MediaStoreManager {

    /**
     * Copy an MP4 file to the Android external media store
     * @param context Application context
     * @param videoTmpFile File to copy
     * @param displayName Display name
     * @return The Uri of the media item
     */
    public static Uri copyVideoToMediaStore(Context context, File videoTmpFile, String displayName) {
        // On Q and later the item is inserted through MediaStore under a relative path. Older
        // versions write the file directly and need WRITE_EXTERNAL_STORAGE.
        return FilePaths.isScopedStorageEnabled() ?
                copyVideoToMediaStoreAndroidQ(context, videoTmpFile, displayName) :
                copyVideoToMediaStoreLegacy(context, videoTmpFile, displayName);
    }

    /**
     * Copy an MP4 file to the Android external media store
     * @param context Application context
     * @param videoTmpFile File to copy
     * @param displayName Display name
     * @return The Uri of the media item
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private static Uri copyVideoToMediaStoreAndroidQ(Context context, File videoTmpFile, String displayName) {
        //Copy video to gallery
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Video.Media.TITLE, displayName);
        contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, displayName);
        contentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // DATE_ADDED is in seconds, hence milliseconds divided by 1000.
        contentValues.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        // Places the item under Movies/VoiceTooner in shared storage.
        contentValues.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/VoiceTooner");
        // IS_PENDING 1 hides the item from other apps while its bytes are written. It is cleared
        // only after a successful copy.
        contentValues.put(MediaStore.Video.Media.IS_PENDING, 1);

        Uri videoUri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
        // Null is returned if the insert yields no Uri or the copy fails.
        if (videoUri != null && FileUtils.copyFileToUri(context, videoTmpFile, videoUri)) {
            //Mark the item as no longer pending
            contentValues.clear();
            contentValues.put(MediaStore.Video.Media.IS_PENDING, 0);
            context.getContentResolver().update(videoUri, contentValues, null, null);

            return videoUri;
        }
        // A failed copy leaves no pending row behind.
        if (videoUri != null) {
            context.getContentResolver().delete(videoUri, null, null);
        }
        return null;
    }

    /**
     * Copy an MP4 file to the Android external media store
     * @param context Application context
     * @param videoTmpFile File to copy
     * @param displayName Display name
     * @return The Uri of the media item
     */
    @SuppressWarnings("deprecation")
    private static Uri copyVideoToMediaStoreLegacy(Context context, File videoTmpFile, String displayName) {
        //Check permission
        if (!SimpleRuntimePermissions.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //Write permission was not granted
            return null;
        }

        //Create destination file
        File videoFile = FileUtils.getNotExistingFile(
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "VoiceTooner"),
                displayName);
        // displayName is used as the file name as-is, so any extension must be part of it, and an
        // existing name gets a numeric suffix. The folder is created first because
        // FileOutputStream does not create missing directories.
        videoFile.getParentFile().mkdirs();

        //Copy video
        if (FileUtils.copyFile(videoTmpFile, videoFile)) {
            //Copy video to gallery
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Video.Media.TITLE, displayName);
            contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, displayName);
            contentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            contentValues.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            // DATA points the new row at the file just written, since on this path nothing is
            // written through the resolver.
            contentValues.put(MediaStore.Video.Media.DATA, videoFile.getAbsolutePath());
            // Returns the inserted Uri, or null if the insert yields none.
            return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
        }
        return null;
    }

}
