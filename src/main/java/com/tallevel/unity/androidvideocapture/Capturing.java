/*
 * Records the Unity game view and audio through VideoCapture into an MP4 file in a temp subfolder
 * of the app's external files folder, and manages that file afterwards. Calls run in order: the
 * constructor, which also enqueues removal of old recordings, then initCapturing to size the
 * capture, then startCapturing, captureFrame and captureAudioChunk for each frame, and
 * stopCapturing. tempFile holds the current recording. isRunning, set by the progress listener and
 * cleared by stopCapturing, blocks preview and discard while recording. After stopping, the file
 * can be previewed in VideoActivity through PreviewSavedVideoFragment, fetched by path, or
 * discarded.
 */
package com.tallevel.unity.androidvideocapture;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.tallevel.tempfilesdeleter.DeleteTempFiles;
import com.tallevel.unity.videopreview.VideoActivity;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import org.m4m.IProgressListener;
import org.m4m.android.graphics.FullFrameTexture;

public class Capturing {

    private static final String TAG = "Capturing";

    /**
     * Fifteen minutes, 1000 * 60 * 15 = 900000 ms: the cleanup worker removes matching recordings
     * older than this.
     */
    private static final int KEEP_TEMP_FILES_MILLIS = 1000 * 60 * 15;
    /**
     * One unique-work name for both the cleanup enqueued at construction and the delayed one
     * enqueued after a preview.
     */
    private static final String DELETE_OLD_TEMP_FILES_WORKER_ID = "DeleteOldSavedVideos";

    private final String tempFileNamePrefix;
    private final File tempFolder;

    private final VideoCapture videoCapture;
    private final RecordButtonPopup recordButtonPopup;

    /**
     * Static, so all instances share it, and each new Capturing replaces it.
     */
    private static FullFrameTexture texture;
    private int captureWidth = 0;
    private int captureHeight = 0;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Set in onMediaStart and cleared in stopCapturing.
     */
    private boolean isRunning = false;
    /**
     * Kept when start is called while a capture is already started; set to null by
     * discardRecordedVideo.
     */
    private File tempFile;

    /**
     * Only onMediaStart has an effect; the other events are ignored.
     */
    private IProgressListener progressListener = new IProgressListener() {
        @Override
        public void onMediaStart() {
            isRunning = true;
        }

        @Override
        public void onMediaPause() {

        }

        @Override
        public void onMediaStop() {

        }

        @Override
        public void onMediaProgress(float progress) {

        }

        @Override
        public void onError(Exception exception) {

        }

        @Override
        public void onMediaDone() {

        }
    };

    /**
     * Uses the first external files folder, the primary one, and falls back to getExternalFilesDir
     * when the list is empty.
     */
    public static File getExternalFilesDir(Context context){
        File[] files = context.getExternalFilesDirs(null);
        if (files.length > 0){
            return files[0];
        }

        return context.getExternalFilesDir(null);
    }

    /**
     * context must be an Activity, because it is cast for the popup; the temp folder is not
     * created here, only on start.
     */
    public Capturing(Context context, int screenWidth, int screenHeight, String subfolderName, String tempFileNamePrefix, String unityCallbackGameObjectName){
        Log.d(TAG, "--- Created Capturing object: " + screenWidth + "x" + screenHeight);

        videoCapture = new VideoCapture(context, progressListener);

        recordButtonPopup = new RecordButtonPopup((Activity)context, unityCallbackGameObjectName);

        this.tempFolder = new File(getExternalFilesDir(context), subfolderName);
        this.tempFileNamePrefix = tempFileNamePrefix;

        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

        texture = new FullFrameTexture();

        deleteOldTempFiles(context);
    }

    private static String getTempFilesRegEx(String tempFileNamePrefix){
        // The prefix is not quoted, so regex characters in it keep their meaning; with prefix rec_
        // this matches rec_x.mp4 but not rec_x.mp4.tmp.
        return tempFileNamePrefix + ".*\\.(mp4)";
    }

    private void deleteOldTempFiles(Context context){
        DeleteTempFiles.executeNow(context, DELETE_OLD_TEMP_FILES_WORKER_ID, tempFolder.getAbsolutePath(), getTempFilesRegEx(tempFileNamePrefix), KEEP_TEMP_FILES_MILLIS);
    }

    /**
     * A .nomedia file keeps the media scanner from listing the recordings; a failure to create it
     * is only printed.
     */
    private void createFolderWithNoMediaFile(File folder){
        folder.mkdirs();
        File noMediaFile = new File(folder.getAbsolutePath(), ".nomedia");
        if (!noMediaFile.exists()){
            try {
                noMediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shrinks the video size to fit the screen while keeping the video's aspect ratio, and only
     * when a side exceeds the screen. E.g. screen 1000x2000 and video 2000x2000: the aspect 1.0 is
     * greater than 0.5, so the video becomes 1000 wide and round(1000 / 1.0) = 1000 high.
     */
    private void validateVideoSize(){
        if (videoWidth > screenWidth || videoHeight > screenHeight){
            float videoAspectRatio = (float)videoWidth / videoHeight;
            float screenAspectRatio = (float)screenWidth / screenHeight;
            if (videoAspectRatio < screenAspectRatio){
                videoWidth = Math.round(videoAspectRatio * screenHeight);
                videoHeight = screenHeight;
            }
            else if (videoAspectRatio > screenAspectRatio){
                videoWidth = screenWidth;
                videoHeight = Math.round((1 / videoAspectRatio) * screenWidth);
            }
            else{
                videoWidth = screenWidth;
                videoHeight = screenHeight;
            }
        }
    }

    /**
     * Picks a capture rectangle with the screen's aspect ratio that matches the video on one side
     * and overhangs it on the other. E.g. video 1000x1000 and screen 1000x2000: 1.0 is greater
     * than 0.5, so the capture is 1000 wide and round(1000 * 2000 / 1000) = 2000 high.
     */
    private void computeCaptureSize(){
        float videoAspectRatio = (float)videoWidth / videoHeight;
        float screenAspectRatio = (float)screenWidth / screenHeight;

        if (videoAspectRatio < screenAspectRatio){
            captureWidth = Math.round(screenAspectRatio * videoHeight);
            captureHeight = videoHeight;
        }
        else if (videoAspectRatio > screenAspectRatio){
            captureWidth = videoWidth;
            captureHeight = Math.round((float)(videoWidth * screenHeight) / screenWidth);
        }
        else{
            captureWidth = videoWidth;
            captureHeight = videoHeight;
        }

        Log.d(TAG, "--- Computed capture size: " + captureWidth + "x" + captureHeight);
    }

    /**
     * Must run before startCapturing; the clamp comes first because computeCaptureSize reads the
     * adjusted videoWidth and videoHeight.
     */
    public void initCapturing(int videoWidth, int videoHeight, int audioSampleRate, int audioBufferSizeInSamples){
        Log.d(TAG, "--- initCapturing: " + videoWidth + "x" + videoHeight + ", " + audioSampleRate + ", " + audioBufferSizeInSamples);
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;

        validateVideoSize();

        computeCaptureSize();

        VideoCapture.init(captureWidth, captureHeight, this.videoWidth, this.videoHeight, audioSampleRate, audioBufferSizeInSamples);
    }

    public void captureAudioChunk(float[] buffer, int offset){
        if (videoCapture == null){
            return;
        }

        videoCapture.captureAudioChunk(buffer, offset);
    }

    public void captureFrame(int glTextureId){
        if (videoCapture == null){
            return;
        }

        // Locks on videoCapture so that drawing a frame does not overlap startCapturing or
        // stopCapturing.
        synchronized (videoCapture){
            if (!videoCapture.beginCaptureFrame()){
                return;
            }

            int resizedVideoWidth, resizedVideoHeight;

            resizedVideoWidth = captureWidth;
            resizedVideoHeight = captureHeight;

            // Centres the capture rectangle. With the example above, y = (1000 - 2000) / 2 = -500,
            // so the screen image is drawn at its own aspect and its top and bottom 500 pixels
            // fall outside the frame.
            int x = (videoWidth - resizedVideoWidth) / 2;
            int y = (videoHeight - resizedVideoHeight) / 2;

            GLES20.glViewport(x, y, resizedVideoWidth, resizedVideoHeight);

            texture.draw(glTextureId);

            videoCapture.endCaptureFrame();
        }
    }

    public boolean startCapturing(int audioSampleRate, int audioBufferSizeInSamples){
        Log.d(TAG, "--- startCapturing audioSampleRate = " + audioSampleRate + " audioBufferSizeInSamples = " + audioBufferSizeInSamples);
        if (videoCapture == null){
            return false;
        }

        synchronized (videoCapture){
            try {
                Calendar c = Calendar.getInstance();
                // The name is the prefix plus a four-digit year, then month, day, a dash, hour,
                // minute, second and .mp4; Calendar.MONTH counts from zero, hence the + 1. Two
                // starts in the same second get the same name.
                String tempFileName = tempFileNamePrefix + String.format("%02d%02d%02d-%02d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)) + ".mp4";
                // If a capture is already running, tempFile keeps its file and start gets the same
                // path.
                if (!videoCapture.isStarted()) tempFile = new File(tempFolder, tempFileName);
                createFolderWithNoMediaFile(tempFile.getParentFile());
                videoCapture.start(tempFile.getAbsolutePath(), audioSampleRate, audioBufferSizeInSamples);
            } catch (IOException e){
                Log.e(TAG, "--- startCapturing error");
                e.printStackTrace();
                // On failure the partial file is dropped, but only while isRunning is false.
                discardRecordedVideo();
                return false;
            }
        }

        return true;
    }

    public boolean stopCapturing(){
        Log.d(TAG, "--- stopCapturing");
        // Cleared first so that preview and discard work after stopping, even if the encoder never
        // started.
        isRunning = false;
        if (videoCapture != null) {
            synchronized (videoCapture) {
                if (videoCapture.isStarted()) {
                    videoCapture.stop();
                }
            }
        }

        // True only for a recording file that exists and is not empty.
        return (tempFile != null && tempFile.exists() && tempFile.length() > 0);
    }

    public void showNativeUiOverlay(Context context){
        recordButtonPopup.show((Activity)context);
    }

    public void hideNativeUiOverlay(){
        recordButtonPopup.hide();
    }

    public boolean previewRecordedVideo(Activity activity){
        if (!isRunning) {
            if (tempFile != null && tempFile.exists() && activity != null) {
                PreviewSavedVideoFragment pf = PreviewSavedVideoFragment.newInstance(tempFile.getAbsolutePath(), tempFileNamePrefix);
                // Added with no view; the fragment launches the player itself and removes itself
                // when the result arrives.
                activity.getFragmentManager().beginTransaction().add(0, pf).commit();
                return true;
            }
        }
        return false;
    }

    public boolean discardRecordedVideo(){
        if (!isRunning) {
            // Checks the folder, not the file; tempFile is cleared before deletion so that
            // getRecordedVideoFilePath returns null at once.
            if (tempFile != null && tempFile.getParentFile().exists()){
                final File file = tempFile;
                tempFile = null;
                // Delete the file off the calling thread
                new Thread(() -> file.delete()).start();
                return true;
            }
        }
        return false;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public boolean isExternalStorageMounted(){
        // Checks the storage volume that holds the temp folder, rather than the default external
        // storage.
        return Environment.getExternalStorageState(tempFolder).equals(Environment.MEDIA_MOUNTED);
    }

    public String getRecordedVideoFilePath(){
        // A recording deleted since, e.g. by the preview's result, is no longer reported.
        if (tempFile == null || !tempFile.exists()) return null;
        return tempFile.getAbsolutePath();
    }

    /**
     * Starts VideoActivity for the recording, acts on its result code, then removes itself; the
     * path and prefix are saved for recreation.
     */
    public static class PreviewSavedVideoFragment extends Fragment {

        private static final int REQUEST_PREVIEW_SAVED_VIDEO = 100;

        private String mVideoFilePath;
        private String mVideoFileNamePrefix;

        public static PreviewSavedVideoFragment newInstance(String videoFilePath, String videoFileNamePrefix){
            PreviewSavedVideoFragment pf = new PreviewSavedVideoFragment();
            pf.setArgs(videoFilePath, videoFileNamePrefix);
            return pf;
        }

        private void setArgs(String videoFilePath, String videoFileNamePrefix){
            mVideoFilePath = videoFilePath;
            mVideoFileNamePrefix = videoFileNamePrefix;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Restores the arguments after the system recreates the fragment. VideoActivity is
            // started only by the first onCreate, and its result still reaches the recreated one.
            if (savedInstanceState != null){
                mVideoFilePath = savedInstanceState.getString("mVideoFilePath");
                mVideoFileNamePrefix = savedInstanceState.getString("mVideoFileNamePrefix");
            }
            else{
                Intent intent = new Intent(getActivity(), VideoActivity.class);
                intent.putExtra(VideoActivity.EXTRA_VIDEO_FILE_PATH, mVideoFilePath);
                startActivityForResult(intent, REQUEST_PREVIEW_SAVED_VIDEO);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data){
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode){
                case REQUEST_PREVIEW_SAVED_VIDEO:
                    // Result codes set by VideoActivity
                    switch (resultCode){
                        case VideoActivity.RESULT_VIDEO_FILE_RELEASED:
                            // The player no longer holds the file, so it is deleted right away,
                            // off the main thread.
                            new Thread(() -> new File(mVideoFilePath).delete()).start();
                            break;
                        case VideoActivity.RESULT_VIDEO_FILE_IN_USE:
                            // The player may still hold the file, so a cleanup of the whole folder
                            // for this prefix is scheduled after 900100 ms instead; any other
                            // result code deletes nothing.
                            DeleteTempFiles.scheduleNewExecution(getActivity(), DELETE_OLD_TEMP_FILES_WORKER_ID, (new File(mVideoFilePath)).getParentFile().getAbsolutePath(), getTempFilesRegEx(mVideoFileNamePrefix), KEEP_TEMP_FILES_MILLIS);
                            break;
                    }
                    // Removed for every result code of this request, but not for other request
                    // codes.
                    getFragmentManager().beginTransaction().remove(this).commit();
                    break;
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putString("mVideoFilePath", mVideoFilePath);
            outState.putString("mVideoFileNamePrefix", mVideoFileNamePrefix);
        }
    }
}
