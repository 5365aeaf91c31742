/*
 * Adapts an RxJava Observer to ObserverOnNextListener. Each emitted item goes straight to the
 * listener, errors are only logged under the "onError" tag, and subscription and completion events
 * are ignored.
 */
package com.example.my.car.net;

import android.content.Context;
import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 把请求结果交给ObserverOnNextListener
 */
public class MyObserver<T> implements Observer<T> {
    private Context context;
    private ObserverOnNextListener<T> listener;

    public MyObserver(Context context, ObserverOnNextListener<T> listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        listener.onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        // Prefixing an empty string lets a null message be logged as "null".
        Log.i("onError", "" + e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
