/*
 * Sends bodiless POST requests through one OkHttpClient and hands each outcome to a
 * JsonResponseHandler on the main thread. post() gives a fresh PostBuilder; set url and headers,
 * then call enqueue once. Every result goes through mainHandler: a network error, a non-2xx
 * status, a body that is not a JSON object, or the parsed object. Building a request without a url
 * throws IllegalStateException.
 */
package com.solnodor.android.myokhttputils;

import android.os.Handler;
import android.os.Looper;

import com.solnodor.android.myokhttputils.response.JsonResponseHandler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOkHttp {

    private final OkHttpClient client;
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whichever OkHttp thread
     * finished the call.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MyOkHttp(OkHttpClient client) {
        this.client = client;
    }

    public PostBuilder post() {
        return new PostBuilder();
    }

    /**
     * POST 请求：参数已拼在 url 上，结果回到主线程
     */
    public class PostBuilder {
        private final Request.Builder request = new Request.Builder();

        public PostBuilder url(String url) {
            request.url(url);
            return this;
        }

        public PostBuilder addHeader(String name, String value) {
            request.addHeader(name, value);
            return this;
        }

        public void enqueue(final JsonResponseHandler handler) {
            // OkHttp's post needs a non-null body, so an empty one with no media type is used; the
            // parameters travel in the URL.
            request.post(RequestBody.create(null, new byte[0]));
            client.newCall(request.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Status 0 marks that no HTTP answer arrived.
                    fail(handler, 0, e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final int code = response.code();
                    // A body can be read only once, and string() closes the response.
                    String body = response.body().string();
                    // Non-2xx answers reach onFailure with their raw body, unparsed.
                    if (!response.isSuccessful()) {
                        fail(handler, code, body);
                        return;
                    }
                    try {
                        final JSONObject json = new JSONObject(body);
                        // Parsing runs on the network thread; only the handler call moves to the
                        // main thread.
                        mainHandler.post(() -> handler.onSuccess(code, json));
                    } catch (JSONException e) {
                        // A 2xx body such as an HTML page or a JSON array ends up here.
                        fail(handler, code, "fail parse jsonobject, body=" + body);
                    }
                }
            });
        }
    }

    private void fail(final JsonResponseHandler handler, final int code, final String msg) {
        mainHandler.post(() -> handler.onFailure(code, msg));
    }
}
