// Stand-in for Media for Mobile's org.m4m.domain.MediaFormatType: the kind of a track, named by its mime prefix.
package org.m4m.domain;

public enum MediaFormatType {
    AUDIO("audio"),
    VIDEO("video");

    private final String name;

    MediaFormatType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
