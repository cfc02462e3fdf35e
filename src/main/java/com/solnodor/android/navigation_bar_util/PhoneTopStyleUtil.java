/*
 * Reads the framework dimen status_bar_height by name and converts it to pixels.
 */
package com.solnodor.android.navigation_bar_util;

import android.content.Context;

public class PhoneTopStyleUtil {

    //获取顶部状态栏高度（px）
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, giving height 0.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
