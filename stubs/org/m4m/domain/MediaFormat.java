// Stand-in for Media for Mobile's org.m4m.domain.MediaFormat: a track format with its mime type.
package org.m4m.domain;

public abstract class MediaFormat {
    private final String mimeType;

    protected MediaFormat(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }
}
