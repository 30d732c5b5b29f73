/*
 * Static helpers with no state: one scales a dp length to pixels by the system display density,
 * the other sets a popup window's layout type.
 */
package com.tallevel.unity.androidvideocapture;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.widget.PopupWindow;

/**
 * Helpers for the record button popup.
 */
public class PluginUtils {

    public static float convertDpToPixel(float dp){
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // At 480 dpi against the default 160, 10 dp gives 10 * 3 = 30 px.
        return dp * ((float)metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public static void setPopUpWindowLayoutType(PopupWindow popupWindow, int layoutType){
        popupWindow.setWindowLayoutType(layoutType);
    }
}
