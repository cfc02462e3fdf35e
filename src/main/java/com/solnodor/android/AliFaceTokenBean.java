/*
 * Adds a string data field to the code and msg that BaseBean holds.
 */
package com.solnodor.android;

/**
 * 身份证校验返回，data 为人脸认证 token
 */
public class AliFaceTokenBean extends BaseBean {
    private String data;

    public String getData() {
        return data;
    }
}
