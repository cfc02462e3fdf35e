// 替身（stand-in）：阿里云实人认证 SDK 的认证结果，此处取不到真 SDK
package com.alibaba.security.realidentity;

public enum RPResult {
    AUDIT_PASS, AUDIT_FAIL, AUDIT_NOT
}
