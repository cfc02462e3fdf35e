/*
 * Holds a reply's code and msg as strings, so code compares as "200", not 200.
 */
package com.solnodor.android;

/**
 * 接口返回 {"code":"200","msg":"…"}
 */
public class BaseBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
