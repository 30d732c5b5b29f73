// Stand-in for Unity's player activity (Unity is not rebuilt here): the screen the game runs in,
// which the host example starts and hands to the plug-in as Unity's scripts do.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
