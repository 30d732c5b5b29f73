// Stand-in for Media for Mobile's org.m4m.VideoFormat: the target video track's size and encoder settings.
package org.m4m;

import org.m4m.domain.MediaFormat;

public abstract class VideoFormat extends MediaFormat {
    private final int width;
    private final int height;
    private int frameRate;
    private int bitRateInKBytes;
    private int iFrameInterval;

    protected VideoFormat(String mimeType, int width, int height) {
        super(mimeType);
        this.width = width;
        this.height = height;
    }

    public int getVideoWidth() {
        return width;
    }

    public int getVideoHeight() {
        return height;
    }

    public int getVideoFrameRate() {
        return frameRate;
    }

    public void setVideoFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getVideoBitRateInKBytes() {
        return bitRateInKBytes;
    }

    public void setVideoBitRateInKBytes(int bitRateInKBytes) {
        this.bitRateInKBytes = bitRateInKBytes;
    }

    public int getVideoIFrameInterval() {
        return iFrameInterval;
    }

    public void setVideoIFrameInterval(int iFrameInterval) {
        this.iFrameInterval = iFrameInterval;
    }
}
