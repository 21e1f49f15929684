/*
 * Shows a string-resource toast at once; duration is Toast.LENGTH_SHORT or LENGTH_LONG.
 */
package com.yy.base.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showToast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }
}
