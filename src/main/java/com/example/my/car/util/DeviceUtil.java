/*
 * Returns the context's display metrics, whose widthPixels and heightPixels give the screen size.
 */
package com.example.my.car.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceUtil {

    //屏幕宽高
    public static DisplayMetrics getAppWidthAndHeight(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
