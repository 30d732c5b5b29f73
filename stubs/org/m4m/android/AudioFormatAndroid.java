// Stand-in for Media for Mobile's org.m4m.android.AudioFormatAndroid: an audio format (mime, sample rate, channels).
package org.m4m.android;

import org.m4m.domain.MediaFormat;

public class AudioFormatAndroid extends MediaFormat {
    private final int sampleRate;
    private final int channelCount;

    public AudioFormatAndroid(String mimeType, int sampleRate, int channelCount) {
        super(mimeType);
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
    }

    public int getAudioSampleRateInHz() {
        return sampleRate;
    }

    public int getAudioChannelCount() {
        return channelCount;
    }
}
