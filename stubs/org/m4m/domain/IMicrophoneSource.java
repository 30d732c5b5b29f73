// Stand-in for Media for Mobile's org.m4m.domain.IMicrophoneSource: an audio source that GLCapture configures and pulls.
package org.m4m.domain;

public interface IMicrophoneSource {
    void configure(int sampleRate, int recordChannels);

    void setBufferSizeInSamples(int bufferSizeInSamples);

    void captureAudioChunk(float[] data, int dataLength);

    MediaFormat getMediaFormatByType(MediaFormatType mediaFormatType);

    void start();

    void pull(Frame frame);

    void stop();

    void close();
}
