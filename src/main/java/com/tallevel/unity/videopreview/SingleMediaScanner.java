/*
 * Asks the Android media scanner to scan one file: the constructor connects, the connected
 * callback starts the scan, and the completion callback disconnects and, for ACTION_REMOVE,
 * deletes the file if empty.
 */
package com.tallevel.unity.videopreview;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
	
	public static final int ACTION_ADD = 0;
	public static final int ACTION_REMOVE = 1;
	
	private MediaScannerConnection mMs;
	private File mFile;
	private int mAction;
	private Context mContext;

	public SingleMediaScanner(Context context, File file, int action) {
		mFile = file;
		mContext = context;
		mAction = action;
		
		mMs = new MediaScannerConnection(context, this);
		mMs.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		// A null MIME type lets the scanner infer it from the file extension.
		mMs.scanFile(mFile.getAbsolutePath(), null);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		mMs.disconnect();
		if (mAction == ACTION_REMOVE) {
			// remove file if it exists and it is empty
			if ((mFile != null) && (mFile.exists()) && (mFile.isFile()) && (mFile.length() == 0)) {
				mFile.delete();
			}
			// remove content id entry
			if (uri != null) {
				// Removes the media store entry the scan returned for this path.
				mContext.getContentResolver().delete(uri, null, null);
			}
		}
	}
}
