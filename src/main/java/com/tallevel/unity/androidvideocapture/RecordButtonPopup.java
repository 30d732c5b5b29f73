/*
 * Shows a floating record button in a PopupWindow over the Unity activity; a tap sends a Unity
 * message to the given GameObject, by default method OnRecordButtonClick with text Click. The
 * constructor builds the popup once, and show and hide can then be called repeatedly. The two
 * setters change the callback from the next tap on, since the listener reads the fields at click
 * time.
 */
package com.tallevel.unity.androidvideocapture;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tallevel.unity.R;
import com.unity3d.player.UnityPlayer;

public class RecordButtonPopup {

    private static final int BUTTON_SIZE_DP = 72;
    private static final int BUTTON_MARGIN_DP = 16;
    private static final int BUTTON_GRAVITY = Gravity.TOP | Gravity.LEFT;

    private PopupWindow mPopupWindow;
    private String mUnityCallbackGameObjectName = null;
    private String mUnityCallbackMethodName = "OnRecordButtonClick";
    private String mUnityCallbackMessage = "Click";
    private View.OnClickListener mButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UnityPlayer.UnitySendMessage(mUnityCallbackGameObjectName, mUnityCallbackMethodName, mUnityCallbackMessage);
        }
    };

    public RecordButtonPopup(Activity activity, String unityCallbackGameObjectName){
        mUnityCallbackGameObjectName = unityCallbackGameObjectName;

        int buttonSize = (int)PluginUtils.convertDpToPixel(BUTTON_SIZE_DP);
        int buttonMargin = (int)PluginUtils.convertDpToPixel(BUTTON_MARGIN_DP);
        // The button plus a margin on each side: 72 dp + 2 * 16 dp = 104 dp square, with the
        // dp-to-pixel results truncated to int.
        int popupSize = buttonSize + (buttonMargin * 2);

        ImageButton button = new ImageButton(activity);
        // fully transparent white
        button.setBackgroundColor(0x00FFFFFF);
        button.setImageResource(R.drawable.rec_stop_button);
        button.setLayoutParams(new LinearLayout.LayoutParams(buttonSize, buttonSize));
        button.setOnClickListener(mButtonOnClickListener);

        mPopupWindow = new PopupWindow(button, popupSize, popupSize);

        // The popup content gets the activity window's system UI flags, so showing it keeps the
        // same bar visibility.
        int systemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        mPopupWindow.getContentView().setSystemUiVisibility(systemUiVisibility);
        PluginUtils.setPopUpWindowLayoutType(mPopupWindow, WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
    }

    public void SetUnityCallbackMethodName(String unityCallbackMethodName){
        mUnityCallbackMethodName = unityCallbackMethodName;
    }

    public void SetUnityCallbackMessage(String unityCallbackMessage){
        mUnityCallbackMessage = unityCallbackMessage;
    }

    public void show(final Activity activity){
        // The anchor view only supplies the window to show in; the popup's position comes from the
        // gravity and offsets.
        View parentView = activity.getWindow().getDecorView().getRootView();

        // display the popup in the top-left corner
        mPopupWindow.showAtLocation(parentView, BUTTON_GRAVITY, 0, 0);
    }

    public void hide(){
        mPopupWindow.dismiss();
    }
}
