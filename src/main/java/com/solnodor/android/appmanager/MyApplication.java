/*
 * Runs once per process: stores itself for getInstance and builds the single MyOkHttp behind
 * getMyOkHttp, so both give null before onCreate. The solnodor.server property, which BackendTest
 * sets before Robolectric creates the application, swaps the scheme, host and port of every
 * request.
 */
package com.solnodor.android.appmanager;

import android.app.Application;

import com.solnodor.android.myokhttputils.MyOkHttp;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class MyApplication extends Application {

    private static MyApplication instance;
    private MyOkHttp myOkHttp;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //设置 solnodor.server（如 http://127.0.0.1:8080）后，所有请求改发到该服务器，路径与参数不变
        String server = System.getProperty("solnodor.server");
        if (server != null) {
            // HttpUrl.get throws IllegalArgumentException on a malformed value, so a bad property
            // makes onCreate fail.
            final HttpUrl target = HttpUrl.get(server);
            builder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .url(chain.request().url().newBuilder()
                            .scheme(target.scheme()).host(target.host()).port(target.port()).build())
                    .build()));
        }
        myOkHttp = new MyOkHttp(builder.build());
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public MyOkHttp getMyOkHttp() {
        return myOkHttp;
    }
}
