// Stand-in for Media for Mobile's org.m4m.GLCapture. The encoder and its GL input surface are not rebuilt;
// the target file gets a small container of its own instead of an mp4: a header with the target formats,
// then the capture size, a time stamp per captured frame, and the time stamp and PCM bytes of each audio
// frame pulled from the factory's microphone source, then the totals.
package org.m4m;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.m4m.android.AndroidMediaObjectFactory;
import org.m4m.android.AudioFormatAndroid;
import org.m4m.domain.Frame;
import org.m4m.domain.IMicrophoneSource;

public class GLCapture {
    public static final String MAGIC = "M4M-STANDIN";
    public static final byte SURFACE = 'S', VIDEO_FRAME = 'V', AUDIO_FRAME = 'A', END = 'E';
    private static final int AUDIO_FRAME_CAPACITY = 1 << 16;
    /** How long stop lets the puller take the audio the source still holds. */
    private static final int DRAIN_MILLIS = 500;

    private final IMicrophoneSource microphone;
    private final IProgressListener progressListener;
    private DataOutputStream out;
    private VideoFormat videoFormat;
    private AudioFormatAndroid audioFormat;
    private Thread audioPuller;
    private volatile boolean started;
    private long startTimeNs;
    private int frameCount;
    private long audioBytes;

    public GLCapture(AndroidMediaObjectFactory factory, IProgressListener progressListener) {
        this.microphone = factory.createMicrophoneSource();
        this.progressListener = progressListener;
    }

    public void setTargetFile(String fileName) throws IOException {
        out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(fileName)));
    }

    public void setTargetVideoFormat(VideoFormat videoFormat) {
        this.videoFormat = videoFormat;
    }

    public void setTargetAudioFormat(AudioFormatAndroid audioFormat) {
        this.audioFormat = audioFormat;
        microphone.configure(audioFormat.getAudioSampleRateInHz(), audioFormat.getAudioChannelCount());
    }

    public void setBufferSizeInSamples(int bufferSizeInSamples) {
        microphone.setBufferSizeInSamples(bufferSizeInSamples);
    }

    public void captureAudioChunk(float[] data, int dataLength) {
        if (audioFormat != null) {
            microphone.captureAudioChunk(data, dataLength);
        }
    }

    public void setSurfaceSize(int width, int height) {
        write(SURFACE, () -> {
            out.writeInt(width);
            out.writeInt(height);
        });
    }

    public void start() throws IOException {
        if (out == null || videoFormat == null) {
            throw new IOException("target file and video format must be set before start");
        }
        out.writeUTF(MAGIC);
        out.writeUTF(videoFormat.getMimeType());
        out.writeInt(videoFormat.getVideoWidth());
        out.writeInt(videoFormat.getVideoHeight());
        out.writeInt(videoFormat.getVideoFrameRate());
        out.writeInt(videoFormat.getVideoBitRateInKBytes());
        out.writeInt(videoFormat.getVideoIFrameInterval());
        out.writeUTF(audioFormat == null ? "" : audioFormat.getMimeType());
        out.writeInt(audioFormat == null ? 0 : audioFormat.getAudioSampleRateInHz());
        out.writeInt(audioFormat == null ? 0 : audioFormat.getAudioChannelCount());
        startTimeNs = System.nanoTime();
        started = true;
        if (audioFormat != null) {
            microphone.start();
            audioPuller = new Thread(this::pullAudio, "GLCapture audio");
            audioPuller.start();
        }
        progressListener.onMediaStart();
    }

    /** Pulls while started, then until the source has nothing left or ends its stream. */
    private void pullAudio() {
        Frame frame = new Frame(ByteBuffer.allocate(AUDIO_FRAME_CAPACITY));
        while (true) {
            frame.getByteBuffer().clear();
            frame.setLength(0);
            microphone.pull(frame);
            if (frame.isEndOfStream() || (frame.getLength() == 0 && !started)) {
                return;
            }
            if (frame.getLength() == 0) {
                sleep(5);
                continue;
            }
            int length = frame.getLength();
            long sampleTime = frame.getSampleTime();
            byte[] bytes = new byte[length];
            frame.getByteBuffer().get(bytes, 0, length);
            write(AUDIO_FRAME, () -> {
                out.writeLong(sampleTime);
                out.writeInt(length);
                out.write(bytes);
                audioBytes += length;
            });
        }
    }

    public boolean beginCaptureFrame() {
        return started;
    }

    public void endCaptureFrame() {
        long timeMicros = (System.nanoTime() - startTimeNs) / 1000;
        write(VIDEO_FRAME, () -> {
            out.writeLong(timeMicros);
            frameCount++;
        });
    }

    public void stop() throws IOException {
        started = false;
        if (audioPuller != null) {
            join(DRAIN_MILLIS);
            // Ends a pull still waiting for audio
            microphone.stop();
            join(0);
            microphone.close();
        }
        write(END, () -> {
            out.writeInt(frameCount);
            out.writeLong(audioBytes);
        });
        out.close();
        progressListener.onMediaStop();
        progressListener.onMediaDone();
    }

    private interface Record {
        void write() throws IOException;
    }

    private synchronized void write(byte tag, Record record) {
        try {
            out.writeByte(tag);
            record.write();
        } catch (IOException e) {
            progressListener.onError(e);
        }
    }

    private void join(long millis) {
        try {
            audioPuller.join(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
