/*
 * Holds the server base URL and endpoint paths. Each path ends in "?" so that a query string from
 * ParamUtil.getMapParam can be appended directly, as in BASE_URL + path + mapParam.
 */
package com.solnodor.android;

public class Constant {
    public static final String BASE_URL = "https://api.backend.example";
    public static final String ADV_NUM = "/api/anon/basic/getHomePage?";
    public static final String DO_TASK_ADV = "/api/miner/receiveEarnings?";
    public static final String ALIPAY_DATA = "/api/pay/alipayCreateOrderInfo?";
    public static final String ALIPAY_HTML_API = "/api/anon/pay/alipayCreateWapForm?";
    public static final String AUTH_VALIDIDNO = "/api/auth/validIdNo?";
    public static final String AUTH_VERIFYFACE = "/api/auth/identification?";
    public static final String FILEPROVIDER = "com.solnodor.android.fileprovider";
}
