/*
 * Callback pair for MyOkHttp; onSuccess does nothing unless overridden, so only onFailure must be
 * written.
 */
package com.solnodor.android.myokhttputils.response;

import org.json.JSONObject;

/**
 * json 类型的回调，在主线程执行
 */
public abstract class JsonResponseHandler {

    public void onSuccess(int statusCode, JSONObject response) {
    }

    public abstract void onFailure(int statusCode, String error_msg);
}
