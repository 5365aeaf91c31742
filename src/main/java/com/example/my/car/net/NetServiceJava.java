/*
 * Builds one Retrofit client on top of an OkHttp client that logs requests at basic level, and
 * stores its LoginApi proxy in a static field; constructing this class is what fills that field.
 */
package com.example.my.car.net;

import com.example.my.car.gson.ArpuziGsonConverterFactory;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class NetServiceJava {

    private OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .build();

    @NotNull
    public static LoginApi loginService = null;

    public NetServiceJava() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // Replaces the client built by the field initializer so the logging interceptor is
        // included; initService reads this field, so it must run afterwards.
        okHttpClient = new OkHttpClient.Builder()
                .addNetworkInterceptor(logging).build();
        initService();
    }


    //网络请求接口Service
    private void initService() {
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ArpuziGsonConverterFactory.create())
                .client(okHttpClient)
                .baseUrl("https://www.carapi.example:8080")
                .build();

        // Each new instance overwrites the shared static proxy.
        loginService = retrofit.create(LoginApi.class);

    }




}
