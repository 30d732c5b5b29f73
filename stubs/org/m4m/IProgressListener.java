// Stand-in for Media for Mobile's org.m4m.IProgressListener: the capture's progress callbacks.
package org.m4m;

public interface IProgressListener {
    void onMediaStart();

    void onMediaProgress(float progress);

    void onMediaDone();

    void onMediaPause();

    void onMediaStop();

    void onError(Exception exception);
}
