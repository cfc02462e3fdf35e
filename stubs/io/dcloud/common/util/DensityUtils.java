// 替代（replacement）：uni-app 宿主 SDK 的 DensityUtils，此处取不到；按屏幕密度把 dp 换成 px
package io.dcloud.common.util;

import android.content.Context;

public class DensityUtils {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
