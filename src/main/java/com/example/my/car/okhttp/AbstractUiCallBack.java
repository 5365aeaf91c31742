/*
 * OkHttp callback that parses the reply body with Gson into the subclass's type argument on
 * OkHttp's thread. It then posts success or failure to the main looper, so both abstract methods
 * run on the UI thread.
 */
package com.example.my.car.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 把返回的数据解析成T，在主线程回调success或failure
 */
public abstract class AbstractUiCallBack<T> implements Callback {
    /**
     * Bound to the main looper whatever thread creates the callback.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public abstract void success(T t);

    public abstract void failure(Exception e);

    @Override
    public void onFailure(Call call, IOException e) {
        postFailure(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            // Reads the type argument from an anonymous subclass such as new
            // AbstractUiCallBack<BookBean>() {}. If the superclass isn't parameterized, the cast
            // throws and failure receives that exception.
            Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            // Declared final so the posted Runnable can capture the parsed value.
            final T t = new Gson().fromJson(response.body().string(), type);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    success(t);
                }
            });
        } catch (Exception e) {
            postFailure(e);
        }
    }

    private void postFailure(final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                failure(e);
            }
        });
    }
}
