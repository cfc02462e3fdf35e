// 替身（stand-in）：支付宝 SDK 的 H5 支付回调，此处取不到真 SDK
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {
    void onPayResult(H5PayResultModel result);
}
