// Stand-in for Media for Mobile's org.m4m.android.VideoFormatAndroid: a video format (mime, width, height).
package org.m4m.android;

import org.m4m.VideoFormat;

public class VideoFormatAndroid extends VideoFormat {
    public VideoFormatAndroid(String mimeType, int width, int height) {
        super(mimeType, width, height);
    }
}
