// 替身（stand-in）：阿里云实人认证 SDK（相机人脸识别服务），不重做。
// start 不做识别，只在主线程回报结果：默认未认证 AUDIT_NOT，只有测试自己调用 setResult 才改。
package com.alibaba.security.realidentity;

import android.content.Context;

public class RPVerify {

    private static RPResult result = RPResult.AUDIT_NOT;

    public static void init(Context context) {
    }

    /**
     * Reports at once, inside start, with the enum name as code and the token as message; the real
     * SDK reports only after its camera check.
     */
    public static void start(Context context, String token, RPEventListener listener) {
        listener.onFinish(result, result.name(), token);
    }

    //仅供测试
    public static void setResult(RPResult auditResult) {
        result = auditResult;
    }
}
