// Stand-in for Media for Mobile's org.m4m.domain.Frame: one block of media bytes with its length and time stamp.
package org.m4m.domain;

import java.nio.ByteBuffer;

public class Frame {
    private final ByteBuffer byteBuffer;
    private int length;
    private long sampleTime;
    private boolean endOfStream;

    public Frame(ByteBuffer byteBuffer) {
        this.byteBuffer = byteBuffer;
    }

    public ByteBuffer getByteBuffer() {
        return byteBuffer;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public long getSampleTime() {
        return sampleTime;
    }

    public void setSampleTime(long sampleTime) {
        this.sampleTime = sampleTime;
    }

    public boolean isEndOfStream() {
        return endOfStream;
    }

    public void setEndOfStream() {
        endOfStream = true;
        length = 0;
    }
}
