/*
 * Changes only the navigation bar: its color and, on API 26 and up, one visibility flag.
 */
package com.solnodor.android.navigation_bar_util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

public class WhiteNavigationBarUtil {

    //底部导航栏白底，8.0 起按钮用深色
    public static void setWhite(Activity activity) {
        activity.getWindow().setNavigationBarColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            View decorView = activity.getWindow().getDecorView();
            // ORs into the current flags, keeping ones set earlier, for example by
            // StatusBarUtils.transparencyBar.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }
}
