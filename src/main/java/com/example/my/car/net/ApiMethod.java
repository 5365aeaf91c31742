/*
 * Subscribes the given observer to the form-posted news list request. The request runs on RxJava's
 * IO scheduler and its results arrive on the Android main thread.
 */
package com.example.my.car.net;

import com.example.my.car.bean.LieBean;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class ApiMethod {

    //新闻列表，结果在主线程回调
    public static void getNewsList(Observer<LieBean> observer, Map<String, String> map) {
        new NetServiceJava();
        NetServiceJava.loginService.getNewsList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
