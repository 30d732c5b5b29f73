package com.tallevel.unity.androidvideocapture.android;

import android.content.Context;

import com.tallevel.unity.androidvideocapture.domain.AudioSource;

import org.m4m.android.AndroidMediaObjectFactory;
import org.m4m.domain.IMicrophoneSource;

/**
 * Only the microphone source is swapped for AudioSource. Every other media object comes from
 * AndroidMediaObjectFactory.
 */
public class MyAndroidMediaObjectFactory extends AndroidMediaObjectFactory {

    public MyAndroidMediaObjectFactory(Context context) {
        super(context);
    }

    /**
     * Returns an {@link AudioSource} fed with captured float PCM chunks instead of the microphone.
     */
    @Override
    public IMicrophoneSource createMicrophoneSource() {
        return new AudioSource();
    }
}
