package com.tallevel.unity.videopreview;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class FileUtils {
	/**
	 * Given an input file to copy, and a destination file, this method will
	 * copy its contents to the destination.
	 * 
	 * @param source To copy the contents from
	 * @param target To copy the contents to
	 * @return true if operation succeeded
	 */
	public static boolean copyFile(File source, File target) {
		FileInputStream fin = null;
		OutputStream fout = null;

		try {
			// open the streams
			fin = new FileInputStream(source);
			fout = new FileOutputStream(target);

			// read/write
			byte[] buf = new byte[4096];
			int len;
			// read returns -1 at end of file, which ends the loop.
			while ((len = fin.read(buf)) > 0) {
			    fout.write(buf, 0, len);
			}
			fout.flush();
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a missing source or an unwritable target, is reported as false
			// rather than thrown.
			return false;
		} finally {
			// Each stream is closed in its own try, so a failure closing the input still lets the
			// output close.
			if (fin != null)
				try {
					fin.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			if (fout != null)
				try {
					fout.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Copy the given source file to a Uri destination
	 * @param context Application context
	 * @param source File to copy
	 * @param target Uri destination
	 * @return true if operation succeeded
	 */
	public static boolean copyFileToUri(Context context, File source, Uri target) {
		FileInputStream fin = null;
		OutputStream fout = null;

		try {
			// open the streams
			fin = new FileInputStream(source);
			// Mode "w" opens the Uri for writing, and the bytes go straight to the provider's
			// descriptor, which closing the stream closes too.
			fout = new ParcelFileDescriptor.AutoCloseOutputStream(context.getContentResolver().
					openFileDescriptor(target, "w"));

			// read/write
			byte[] buf = new byte[4096];
			int len;
			while ((len = fin.read(buf)) > 0) {
				fout.write(buf, 0, len);
			}
			fout.flush();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fin != null)
				try {
					fin.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			if (fout != null)
				try {
					fout.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	/*
	 * Get the extension of a file.
	 */ 
	public static String getExtension(String fileName) {
		// Text after the last dot: "clip.final.mp4" gives "mp4", while "clip" and "clip." give "".
		return (fileName.lastIndexOf(".") == -1) ? "" : fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
	 }
	
	/*
	 * Get the file name with the removed extension
	 */ 
	public static String getRemovedExtensionName(String fileName) {
		// Text before the last dot: "clip.final.mp4" gives "clip.final". A name without a dot is
		// returned unchanged.
		return (fileName.lastIndexOf(".") == -1) ? fileName : fileName.substring(0, fileName.lastIndexOf("."));
	 }

	/**
	 * Given an input file, this method will give a file, with the same name and
	 * extension plus a numeric suffix if needed, which not exists yet.
	 * 
	 * @return Not existing file
	 */
	public static File getNotExistingFile(File file) {
		// A file that does not exist is returned as given.
		if(file.exists()){
			String fileName = getRemovedExtensionName(file.getName());
			String extension = getExtension(file.getName());
			int i=1;
			while(file.exists()){
				// The suffix goes before the extension and is rebuilt from the original base each
				// time. "clip.mp4" tries "clip_1.mp4", then "clip_2.mp4", and so on. A name
				// without an extension gets no trailing dot.
				file = new File(file.getParentFile(), fileName+ "_"+ i++ + (extension.length()>0 ? ("."+ extension): ""));
			}
		}
		return file;
	}

	public static File getNotExistingFile(File directory, String fileName) {
		return getNotExistingFile(new File(directory, fileName));
	}
}
