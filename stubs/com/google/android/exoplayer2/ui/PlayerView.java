// Stand-in for ExoPlayer's PlayerView: a frame holding the TextureView that the player it is given
// draws the video on.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.widget.FrameLayout;

import unnamed.kh0;

public class PlayerView extends FrameLayout {
    private final TextureView textureView;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setPlayer(kh0 player) {
        if (player != null) {
            player.setVideoTextureView(textureView);
        }
    }
}
