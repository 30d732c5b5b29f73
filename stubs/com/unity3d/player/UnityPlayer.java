// Stand-in for the Unity engine's player class (Unity is not rebuilt here): only what the plug-in
// and the host example call. Each message that would reach a GameObject is logged under one tag.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "UnitySendMessage";

    /** The activity Unity runs in, as Unity's scripts read it. */
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i(TAG, gameObject + "." + methodName + "(" + message + ")");
    }
}
