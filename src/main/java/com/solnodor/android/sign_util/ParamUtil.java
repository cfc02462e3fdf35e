/*
 * Builds the query string sent with a request and the MD5 sign over it. getCommonParamSign calls
 * getMapParam itself, so sent and signed text match only if both get the same map and context.
 * Example: {payType=1, orderBody=…} in package com.solnodor.android gives
 * "payType=1&orderBody=<percent-encoded>&appId=com.solnodor.android".
 */
package com.solnodor.android.sign_util;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数与签名：
 * 参数按放入顺序拼成 key=value&...（UTF-8 编码），末尾加公共参数 appId=包名；
 * sign = 该字符串后接 appKey 的 MD5（32 位小写十六进制）
 */
public class ParamUtil {

    //所有参数（含公共参数）
    public static String getMapParam(LinkedHashMap<String, String> map, Context context) {
        // Works on a copy so the caller's map is unchanged; if it already holds appId, the value
        // is replaced but keeps its earlier position.
        LinkedHashMap<String, String> all = new LinkedHashMap<>(map);
        all.put("appId", context.getPackageName());
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : all.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // A null value is sent as empty, so remark=null gives "remark=".
                String value = entry.getValue() == null ? "" : entry.getValue();
                // Keys go in as they are; only values are URL-encoded, and URLEncoder turns a
                // space into +.
                sb.append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    //参数签名
    public static String getCommonParamSign(LinkedHashMap<String, String> map, Context context, String appKey) {
        try {
            // appKey is appended raw, with no '&', after the encoded query.
            byte[] digest = MessageDigest.getInstance("MD5").digest((getMapParam(map, context) + appKey).getBytes("UTF-8"));
            // Signum 1 keeps the digest positive, and %032x restores leading zeros BigInteger
            // drops, giving exactly 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
