package com.tallevel.unity.videopreview;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import unnamed.ro;
import unnamed.tu;
import unnamed.wd0;

/**
 * Provides paths
 */
public class FilePaths {
    /**
     * Logging tag
     */
    private static final String TAG = "FilePaths";

    /**
     * AndroidManifest.xml metadata key that contains the file provider name
     */
    private static final String FILE_PROVIDER_METADATA_KEY = "com.tallevel.unity.videopreview.FileProviderName";

    /**
     * Undefined file provider value
     */
    private static final String FILE_PROVIDER_UNDEFINED = "undefined";

    /**
     * Cached file provider name
     */
    private static String fileProviderName = FILE_PROVIDER_UNDEFINED;

    /**
	 * Return the file provider name, that is defined in AndroidManifest.xml 
	 * @return the file provider name
	 */
	public static String getFileProviderName(Context context) {			
		// The lookup runs only while the sentinel is cached. If it throws (no metadata bundle, or
		// a value that is not a String), the error is logged, the sentinel stays, and the next
		// call tries again.
		if (FILE_PROVIDER_UNDEFINED.equals(fileProviderName)) {
			try {
				final ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				final Bundle aBundle = ai.metaData;
				// If the key is absent, null is stored. Null no longer equals the sentinel, so
				// null is cached and returned from then on.
				fileProviderName = (String)aBundle.get(FILE_PROVIDER_METADATA_KEY);
			} catch (Exception e) {
				Log.e(TAG, FILE_PROVIDER_METADATA_KEY + " must be defined in AndroidManifest.xml");
			}
		}
		return fileProviderName;
	}

	/**
     * Convert the given file into an Uri
     * @param context
     * @param file Input file
     * @return The Uri for the given file
     */
    public static Uri fileToUri(Context context, File file) {
        final tu fileProviderPathStrategy =
                FileProvider.c(
                    context, getFileProviderName(context));

        // Canonicalize path
        String completePath;
        try {
            // The canonical form resolves ".." and symlinks, so the prefix tests below compare
            // real locations. If that fails, the method returns null.
            completePath = file.getCanonicalPath();
        } catch (IOException e) {
            ro.f("Failed to resolve canonical path for ", file);
            return null;
        }

        // Configured root with the longest path that contains the file
        Map.Entry<String, File> longestConfiguredRoot = null;

        // Looking for al the configured roots to see which one is file's root.
        for (Map.Entry<String, File> configuredRoot : fileProviderPathStrategy.b.entrySet()) {
            String currentCanonicalPath = configuredRoot.getValue().getPath();

            String canonicalPath = FileProvider.a(completePath);
            String providerPath = FileProvider.a(currentCanonicalPath);

            // Checking if the given file has the current root (exact match) or if the path of the current root is a prefix of the file canonical path.
            if (canonicalPath.equals(providerPath) || canonicalPath.startsWith(providerPath + "/")) {
                // When several roots match, the longest path wins: with roots "/d/f" and
                // "/d/f/videos", the file "/d/f/videos/a.mp4" is named against the second. The "/"
                // added to the prefix test keeps "/d/f" from matching "/d/f2/a.mp4".
                if (longestConfiguredRoot == null || currentCanonicalPath.length() > longestConfiguredRoot.getValue().getPath().length()) {
                    longestConfiguredRoot = configuredRoot;
                }
            }
        }

        if (longestConfiguredRoot != null) {
            // Found a configured root that contains file
            String currentCanonicalPath = longestConfiguredRoot.getValue().getPath();

            // Strip the root and its separator: root "/d/f/videos" and file "/d/f/videos/clip
            // 1.mp4" leave "clip 1.mp4".
            if (currentCanonicalPath.endsWith("/")) completePath = completePath.substring(currentCanonicalPath.length());
            else completePath = completePath.substring(currentCanonicalPath.length() + 1);

            // The root's key becomes the first segment. "/" stays unencoded in the rest, so
            // subfolders remain separate segments, e.g. "movies/sub/clip%201.mp4".
            final String encodedCompletePath = Uri.encode(longestConfiguredRoot.getKey())
                    + '/' + Uri.encode(completePath, "/");

            final Uri.Builder uriBuilder = new Uri.Builder();

            uriBuilder.scheme("content");
            uriBuilder.authority(fileProviderPathStrategy.a);
            uriBuilder.encodedPath(encodedCompletePath);
            return uriBuilder.build();
        } else {
            // Null is returned when no configured root contains the file.
            wd0.h("Failed to find configured root that contains " + completePath);
            return null;
        }
    }

	/**
	 * Return true if the current device use Scoped Storage
	 * @return true if the current device use Scoped Storage
	 */
	public static boolean isScopedStorageEnabled() {
		// Q is API 29.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
	}
}
