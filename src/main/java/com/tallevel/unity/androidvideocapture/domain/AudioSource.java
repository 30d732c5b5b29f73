/*
 * Replaces microphone input with float audio pushed in by the caller, handing the encoder 16-bit
 * PCM frames. captureAudioChunk converts samples into the AudioCaptor ring buffer, and pull waits
 * in read for a frame's worth, then stamps the frame with a time. Until setBufferSizeInSamples
 * creates a captor, pull only defers to the base class; stop and close release the captor, which
 * also ends a read still waiting.
 */
package com.tallevel.unity.androidvideocapture.domain;

import java.nio.ByteOrder;

import org.m4m.android.AudioFormatAndroid;
import org.m4m.domain.Frame;
import org.m4m.domain.MediaFormat;
import org.m4m.domain.MediaFormatType;
import org.m4m.domain.MicrophoneSource;

public class AudioSource extends MicrophoneSource {
    private static final int SAMPLE_SIZE = 2;
    /**
     * The captor holds this many times the requested sample count while each pull takes only one
     * requested size, leaving slack between pushes and pulls.
     */
    private static final int BUFFER_SIZE_MULTIPLIER = 8;

    private AudioCaptor audioCaptor;

    private int sampleRate;
    private int recordChannels;

    private long startTimeNs;

    private short[] shortBuffer;

    @Override
    public void captureAudioChunk(float[] data, int dataLength) {
        super.captureAudioChunk(data, dataLength);
        
        // Read once, since a stop on another thread may clear the field during this call.
        AudioCaptor audioCaptor = this.audioCaptor;
        if (dataLength <= 0 || audioCaptor == null) return;
        
        audioCaptor.captureAudioChunk(data, dataLength);
    }

    @Override
    public void close() {
        if (audioCaptor != null) {
            audioCaptor.release();
        }
        audioCaptor = null;

        shortBuffer = null;
    }

    @Override
    public synchronized void configure(int sampleRate, int recordChannels) {
        this.sampleRate = sampleRate;
        this.recordChannels = recordChannels;
    }

    @Override
    public MediaFormat getMediaFormatByType(MediaFormatType mediaFormatType) {
        // Matches any format type whose name begins with audio; sample rate and channels stay zero
        // until configure runs.
        if (!mediaFormatType.toString().startsWith("audio")) {
            return null;
        }

        return new AudioFormatAndroid("audio/aac", sampleRate, recordChannels);
    }

    @Override
    public void pull(Frame frame) {
        // Read once, since a stop on another thread may clear the field during this pull.
        AudioCaptor audioCaptor = this.audioCaptor;
        if (isStopped() || audioCaptor == null) {
            super.pull(frame);

            // Resetting lets the next session start its clock at its own first pull.
            startTimeNs = 0;
            return;
        }

        if (startTimeNs == 0) {
            startTimeNs = System.nanoTime();
        }

        // Undoes the multiplier so each pull takes the requested size, e.g. 1024 samples give an
        // 8192-short captor and 8192 * 2 / 8 = 2048 bytes, cut to the frame capacity if larger.
        int bufferSizeInBytes = (audioCaptor.getBufferSizeInShorts() * SAMPLE_SIZE) / BUFFER_SIZE_MULTIPLIER;
        if (bufferSizeInBytes > frame.getByteBuffer().capacity()) {
            bufferSizeInBytes = frame.getByteBuffer().capacity();
        }

        if (shortBuffer == null || shortBuffer.length != bufferSizeInBytes / SAMPLE_SIZE) {
            shortBuffer = new short[bufferSizeInBytes / SAMPLE_SIZE];
        }

        // Blocks in read, which can return fewer samples than asked once pushes pause for 200 ms
        // or the captor is released.
        int dataReadLength = audioCaptor.read(shortBuffer, shortBuffer.length) * SAMPLE_SIZE;

        frame.getByteBuffer().order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(shortBuffer);
        frame.setLength(dataReadLength);
        
        // The time is the wall time since the first pull plus this chunk's duration, e.g. 2048
        // bytes at 44100 Hz mono give 2048 / 88200, about 0.0232 s, added as nanoseconds before
        // dividing by 1000 into microseconds.
        final float audioTimeSeconds = dataReadLength / (float)(sampleRate * SAMPLE_SIZE * recordChannels);

        long sampleTimeMicros = (long)(audioTimeSeconds * 1000000000f);

        sampleTimeMicros += System.nanoTime() - startTimeNs;
        sampleTimeMicros /= 1000;

        frame.setSampleTime(sampleTimeMicros);

        super.pull(frame);
    }

    @Override
    public void setBufferSizeInSamples(int bufferSizeInSamples) {
        audioCaptor = new AudioCaptor(bufferSizeInSamples * BUFFER_SIZE_MULTIPLIER);
    }

    @Override
    public void stop() {
        if (audioCaptor != null) {
            audioCaptor.release();
        }
        audioCaptor = null;

        super.stop();
    }


    /**
     * Ring buffer whose read and write positions only grow and are taken modulo its length;
     * positions and buffer change only under lock.
     */
    public static class AudioCaptor {
        private static final int MAX_WAIT_MILLIS = 200;

        private final Object lock = new Object();
        private short[] buffer;
        private int bufferSizeInShorts;
        private int writePosition = 0;
        private int readPosition = 0;
        private long lastCaptureMillis = 0;

        public AudioCaptor(int bufferSizeInShorts) {
            this.bufferSizeInShorts = bufferSizeInShorts;
            buffer = new short[bufferSizeInShorts];
        }

        public void captureAudioChunk(float [] data, int dataLength) {
            float dataSample;
            float scale = Short.MAX_VALUE;

            for (int i = 0; i < dataLength && buffer != null; i++) {
                synchronized (lock) {
                    if (buffer != null) {
                        // Scales to the 16-bit range and clamps, e.g. 1.5 becomes 32767 and -0.5
                        // becomes -16383.5, truncated to -16383.
                        dataSample = Math.max(Math.min(data[i] * scale, scale), -scale);

                        buffer[(writePosition++) % buffer.length] = (short) dataSample;
                    }
                }
            }

            lastCaptureMillis = System.currentTimeMillis();
        }

        public int getBufferSizeInShorts() {
            return bufferSizeInShorts;
        }

        /**
         * Polls every 10 ms until dataLength shorts are copied; before the first push
         * lastCaptureMillis is zero, so it waits with no time limit until data arrives or release
         * clears the buffer.
         */
        public int read(short[] data, int dataLength) {
            if (dataLength > data.length) {
                dataLength = data.length;
            }

            int retLength = 0;

            // Waits for captured data until enough is read or capture has been idle too long
            while (retLength < dataLength && buffer != null && (lastCaptureMillis == 0 || System.currentTimeMillis() - lastCaptureMillis < MAX_WAIT_MILLIS)) {
                synchronized (this.lock) {
                    if (readPosition < writePosition && buffer != null) {
                        int readPos = readPosition % buffer.length;

                        // Limited by what is still wanted, what is written but unread, and the run
                        // up to the buffer's end, so a wrapped region takes two passes.
                        int chunkLength = Math.min(Math.min(dataLength - retLength, writePosition - readPosition), buffer.length - readPos);

                        System.arraycopy(buffer, readPos, data, retLength, chunkLength);

                        retLength += chunkLength;
                        readPosition += chunkLength;
                    }
                }

                try {
                    Thread.sleep(10);
                } catch (Exception e) {}
            }

            return retLength;
        }

        public void release() {
            synchronized (lock) {
                bufferSizeInShorts = 0;
                buffer = null;

                readPosition = writePosition = 0;

                lastCaptureMillis = 0;
            }
        }
    }
}
