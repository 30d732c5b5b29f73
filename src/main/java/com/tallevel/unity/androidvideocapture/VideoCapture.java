/*
 * Wraps a GLCapture recorder that a caller drives frame by frame while pushing float audio chunks.
 * The static init must run first, since start reads the shared video format and configure reads
 * the shared capture size. After start, the first beginCaptureFrame sets the surface size, each
 * frame is bracketed by beginCaptureFrame and endCaptureFrame, and stop drops the recorder so a
 * later start builds a new one. Calls made in the wrong state return false or return early instead
 * of throwing.
 */
package com.tallevel.unity.androidvideocapture;

import android.content.Context;
import android.util.Log;

import com.tallevel.unity.androidvideocapture.android.MyAndroidMediaObjectFactory;

import java.io.IOException;

import org.m4m.GLCapture;
import org.m4m.IProgressListener;
import org.m4m.VideoFormat;
import org.m4m.android.AudioFormatAndroid;
import org.m4m.android.VideoFormatAndroid;

import unnamed.f4;

public class VideoCapture {
    private static final String TAG = "VideoCapture";
    
    /**
     * H.264 MIME type given to the video format built in init.
     */
    private static final String Codec = "video/avc";
    private static final int IFrameInterval = 1;

    private static int captureWidth = 0;
    private static int captureHeight = 0;
    private static VideoFormat videoFormat;

    private GLCapture capturer;
    private Context context;
    private boolean isConfigured, isStarted;
    private IProgressListener progressListener;

    public VideoCapture(Context context, IProgressListener progressListener) {
        this.context = context;
        this.progressListener = progressListener;
    }

    /**
     * Runs at most once per start, since start clears isConfigured; a failure is only logged and
     * the flag stays false, so the next beginCaptureFrame tries again.
     */
    private void configure() {
        if (isConfigured()) return;

        try {
            capturer.setSurfaceSize(captureWidth, captureHeight);

            isConfigured = true;
        } catch (Exception e) {
            Log.e(TAG, "--- Exception: Can't configure VideoCapture");
            e.printStackTrace();
        }
    }

    /**
     * Stores settings in statics shared by all instances; start reads the format and configure
     * reads the size, so this must run before either.
     */
    public static void init(int captureWidth, int captureHeight, int videoWidth, int videoHeight, int videoFrameRate,int videoBitRateInKBytes) {
        VideoCapture.captureWidth = captureWidth;
        VideoCapture.captureHeight = captureHeight;

        videoFormat = new VideoFormatAndroid(Codec, videoWidth, videoHeight);
        videoFormat.setVideoFrameRate(videoFrameRate);
        videoFormat.setVideoBitRateInKBytes(videoBitRateInKBytes);
        videoFormat.setVideoIFrameInterval(IFrameInterval);
    }

    public boolean beginCaptureFrame() {
        if (!isStarted()) return false;

        configure();
        // Keeps returning false while setSurfaceSize fails, so no frame is begun on an unsized
        // surface.
        if (!isConfigured()) return false;

        return capturer.beginCaptureFrame();
    }

    public boolean captureAudioChunk(float[] data, int dataLength) {
        // Read once, since a stop on another thread may clear the field during this call.
        GLCapture capturer = this.capturer;
        if (!isStarted() || capturer == null) return false;

        capturer.captureAudioChunk(data, dataLength);

        return true;
    }

    public boolean endCaptureFrame() {
        if (!isStarted() || !isConfigured()) return false;

        capturer.endCaptureFrame();

        return true;
    }

    public boolean isConfigured() {
        return isConfigured;
    }

    public boolean isStarted() {
        return isStarted;
    }

    /**
     * Builds a new recorder whose factory supplies AudioSource as its microphone source; audio is
     * set up only when audioSamplingRate is above zero, and then as mono. A start while already
     * running returns without changing anything.
     */
    public void start(String filePath, int audioSamplingRate, int bufferSizeInSamples) throws IOException {
        if (isStarted()) {
            f4.h("VideoCapture already started!");
            return;
        }

        capturer = new GLCapture(new MyAndroidMediaObjectFactory(context), progressListener);
        capturer.setTargetFile(filePath);
        capturer.setTargetVideoFormat(videoFormat);
        if (audioSamplingRate > 0) {
            AudioFormatAndroid audioFormat = new AudioFormatAndroid("audio/mp4a-latm", audioSamplingRate, 1);
            capturer.setTargetAudioFormat(audioFormat);
            capturer.setBufferSizeInSamples(bufferSizeInSamples);
        }
        capturer.start();

        isStarted = true;
        // The new recorder has no surface size yet, so the next beginCaptureFrame must configure
        // it.
        isConfigured = false;
    }

    public void stop() {
        if (!isStarted()) {
            f4.h("VideoCapture not started or already stopped!");
            return;
        }

        try {
            capturer.stop();
        } catch (Exception e) {
            Log.e(TAG, "--- Exception: GLCapture can't stop");
            e.printStackTrace();
        }

        // Cleared even when stop threw, so the instance can be started again with a fresh
        // recorder.
        capturer = null;

        isStarted = false;
        isConfigured = false;
    }
}
