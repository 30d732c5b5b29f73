// Stand-in for Media for Mobile's org.m4m.domain.MicrophoneSource: the device microphone is not rebuilt;
// this base keeps the started/stopped state and marks the end of the stream once stopped.
package org.m4m.domain;

public class MicrophoneSource implements IMicrophoneSource {
    private volatile boolean stopped = true;

    @Override
    public void configure(int sampleRate, int recordChannels) {
    }

    @Override
    public void setBufferSizeInSamples(int bufferSizeInSamples) {
    }

    @Override
    public void captureAudioChunk(float[] data, int dataLength) {
    }

    @Override
    public MediaFormat getMediaFormatByType(MediaFormatType mediaFormatType) {
        return null;
    }

    @Override
    public void start() {
        stopped = false;
    }

    @Override
    public void pull(Frame frame) {
        if (isStopped()) {
            frame.setEndOfStream();
        }
    }

    @Override
    public void stop() {
        stopped = true;
    }

    @Override
    public void close() {
    }

    public boolean isStopped() {
        return stopped;
    }
}
