/*
 * Thin public entry point that forwards both calls unchanged to DeleteTempFilesWorker: executeNow
 * enqueues a cleanup run right away, and scheduleNewExecution enqueues one delayed by slightly
 * more than the keep window.
 */
package com.tallevel.tempfilesdeleter;

import android.content.Context;

public class DeleteTempFiles {

    public static void executeNow(Context context, String workerId, String folderPath, String regExpName, int keepFilesMillis){
        DeleteTempFilesWorker.executeNow(context, workerId, folderPath, regExpName, keepFilesMillis);
    }

    public static void scheduleNewExecution(Context context, String workerId, String folderPath, String regExpName, int keepFilesMillis){
        DeleteTempFilesWorker.scheduleNewExecution(context, workerId, folderPath, regExpName, keepFilesMillis);
    }
}
