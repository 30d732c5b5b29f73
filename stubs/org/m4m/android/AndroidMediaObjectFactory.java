// Stand-in for Media for Mobile's org.m4m.android.AndroidMediaObjectFactory: makes the media objects GLCapture uses
// (here only the microphone source).
package org.m4m.android;

import android.content.Context;

import org.m4m.domain.IMicrophoneSource;
import org.m4m.domain.MicrophoneSource;

public class AndroidMediaObjectFactory {
    public AndroidMediaObjectFactory(Context context) {
    }

    public IMicrophoneSource createMicrophoneSource() {
        return new MicrophoneSource();
    }
}
