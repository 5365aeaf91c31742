/*
 * Toast helpers: showToast takes a string or a string resource id and uses a short duration when
 * isShort is true, otherwise a long one; showShortToast reuses a single static toast.
 */
package com.example.my.car.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    private static Toast  toast;

    /**
     * isShort为true显示短吧，否则为长吧
     *
     * @param con
     * @param text
     * @param isShort
     */
    public static void showToast(Context con, String text, boolean isShort) {
        if (isShort) {
            Toast.makeText(con, text, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(con, text, Toast.LENGTH_LONG).show();
        }
    }

    public static void showToast(Context con, int text, boolean isShort) {
        if (isShort) {
            Toast.makeText(con, text, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(con, text, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 弹出短的提示
     *
     * @param context
     * @param content
     */
    public static void showShortToast(Context context, String content) {
        // The first call creates the toast with the application context, so the static field holds
        // no activity. Later calls only swap its text and show it again.
        if (toast == null ) {
            toast = Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_SHORT);
        } else {
            toast.setText(content);
        }
        toast.show();
    }
}
