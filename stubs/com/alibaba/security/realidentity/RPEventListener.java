// 替身（stand-in）：阿里云实人认证 SDK 的结果回调，此处取不到真 SDK
package com.alibaba.security.realidentity;

public abstract class RPEventListener {
    public abstract void onFinish(RPResult auditResult, String code, String message);
}
