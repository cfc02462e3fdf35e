// 替身（stand-in）：支付宝 SDK（计费），不重做。
// 默认未支付（resultStatus 6001，用户取消）；只有测试自己调用 setPaid 才回 9000。
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static boolean paid;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultCode());
        result.put("result", paid ? orderInfo : "");
        return result;
    }

    //把 http(s) 链接当作一次支付，结果带回链接里的 return_url
    public boolean payInterceptorWithUrl(String url, boolean isShowPayLoading, H5PayCallback callback) {
        // Every URL is taken as a payment and the callback runs at once, whereas the real SDK
        // returns false for links it does not pay.
        callback.onPayResult(new H5PayResultModel(resultCode(), Uri.parse(url).getQueryParameter("return_url")));
        return true;
    }

    private static String resultCode() {
        return paid ? "9000" : "6001";
    }

    //仅供测试
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }
}
