/*
 * Adds a read-only data string to BaseBean's code and msg fields.
 */
package com.solnodor.android;

/**
 * 支付宝下单返回，data 为订单信息
 */
public class AliPayBean extends BaseBean {
    private String data;

    public String getData() {
        return data;
    }
}
