/*
 * Deletes files in one folder whose names fully match a regular expression and whose last change
 * is older than a keep window, as a WorkManager Worker. The two static methods pack the folder,
 * pattern and window into a map under the ARG_ keys, build a request for this class and enqueue it
 * as unique work named by workerId: executeNow enqueues it at once, scheduleNewExecution after a
 * delay. doWork later reads the same keys back and calls deleteTempFiles.
 */
package com.tallevel.tempfilesdeleter;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import unnamed.a70;
import unnamed.b70;
import unnamed.bg0;
import unnamed.j51;
import unnamed.rl3;
import unnamed.s51;
import unnamed.vk;
import unnamed.wd0;
import unnamed.y51;
import unnamed.y60;

public class DeleteTempFilesWorker extends Worker {

    private static final boolean DEBUG = false;
    private static final String DEBUG_TAG = "DeleteTempFilesWorker";

    private static final String ARG_FOLDER_PATH = "FOLDER_PATH";
    private static final String ARG_REG_EXP = "ARG_REG_EXP";
    private static final String ARG_KEEP_MILLIS = "ARG_KEEP_MILLIS";

    public DeleteTempFilesWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * Skips directories and names not matching the pattern; String.matches needs the whole name to
     * match, not just a substring.
     */
    private void deleteTempFiles(String folderPath, String tempFileNameRegEx, int keepFilesMillis) {
        File folder = new File(folderPath);

        File[] files = folder.listFiles();
        // listFiles gives null when the folder is missing or can't be read, so there is nothing to
        // delete.
        if (files == null) return;

        for (File f: files) {
            if (f.isFile() && f.getName().matches(tempFileNameRegEx)){
                // The age test is strict: with a 900000 ms window, a file changed 1200000 ms ago
                // is deleted, and one exactly 900000 ms old is kept.
                if (System.currentTimeMillis() - f.lastModified() > keepFilesMillis){
                    f.delete();
                }
            }
        }
    }

    public static void executeNow(Context context, String workerId, String folderPath, String regExpName, int keepFilesMillis){
        HashMap<String,Object> args = new HashMap<String, Object>();
        args.put(ARG_FOLDER_PATH, folderPath);
        args.put(ARG_REG_EXP, regExpName);
        args.put(ARG_KEEP_MILLIS, keepFilesMillis);
        vk input = new vk(args);
        vk.c(input);
        rl3 builder = new rl3(DeleteTempFilesWorker.class);
        builder.b.e = input;
        bg0 workRequest = builder.p();
        s51 workManager = s51.b(context);
        List requests = Collections.singletonList(workRequest);
        // Enqueue as unique work named by workerId
        new j51(workManager, workerId, 3, requests).a();
    }

    public static void scheduleNewExecution(Context context, String workerId, String folderPath, String regExpName, int keepFilesMillis){
        HashMap<String,Object> args = new HashMap<String, Object>();
        args.put(ARG_FOLDER_PATH, folderPath);
        args.put(ARG_REG_EXP, regExpName);
        args.put(ARG_KEEP_MILLIS, keepFilesMillis);
        vk input = new vk(args);
        vk.c(input);
        rl3 builder = new rl3(DeleteTempFilesWorker.class);
        // Initial delay in milliseconds
        builder.b.g = keepFilesMillis + 100;
        y51 workSpec = builder.b;
        // Enqueues only if now plus the delay still fits in a long; otherwise it only logs the
        // message and schedules nothing.
        if ((Long.MAX_VALUE - System.currentTimeMillis()) > workSpec.g){
            workSpec.e = input;
            bg0 workRequest = builder.p();
            s51 workManager = s51.b(context);
            List requests = Collections.singletonList(workRequest);
            new j51(workManager, workerId, 3, requests).a();
        }
        else {
            wd0.h("The given initial delay is too large and will cause an overflow!");
        }
    }

    @Override
    public b70 doWork() {
        try {
            String folderPath = getInputData().b(ARG_FOLDER_PATH);
            String regExpName = getInputData().b(ARG_REG_EXP);
            // Read from the raw map because the window was stored as an Integer; a missing or
            // non-Integer value becomes 0, which removes every matching file older than zero ms.
            Object keepMillisValue = getInputData().a.get(ARG_KEEP_MILLIS);
            int keepFilesMillis = keepMillisValue instanceof Integer ? (Integer) keepMillisValue : 0;

            deleteTempFiles(folderPath, regExpName, keepFilesMillis);
        }
        catch (Exception e){
            e.printStackTrace();
            return new y60();
        }
        return new a70(vk.c);
    }
}
