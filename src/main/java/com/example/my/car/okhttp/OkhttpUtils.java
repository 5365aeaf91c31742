/*
 * Holds one lazily created OkHttpClient that all callers share, and posts form-encoded requests
 * through it asynchronously. Each reply goes to the AbstractUiCallBack the caller passed in.
 */
package com.example.my.car.okhttp;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkhttpUtils {
    /**
     * volatile makes the double-checked creation publish a fully built instance to other threads.
     */
    private static volatile OkhttpUtils INSTANCE;
    private final OkHttpClient okHttpClient = new OkHttpClient();

    public static OkhttpUtils getInstance() {
        if (INSTANCE == null) {
            synchronized (OkhttpUtils.class) {
                if (INSTANCE == null) {
                    INSTANCE = new OkhttpUtils();
                }
            }
        }
        return INSTANCE;
    }

    //post表单异步请求
    public <T> void asy(Map<String, String> params, String url, AbstractUiCallBack<T> callBack) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        // enqueue returns at once, and the callback later runs on OkHttp's dispatcher thread.
        okHttpClient.newCall(request).enqueue(callBack);
    }
}
