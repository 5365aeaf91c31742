/*
 * ViewModel base that collects request subscriptions and disposes all of them when the ViewModel
 * is cleared.
 */
package com.example.my.car.repository;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 保存请求的Disposable，ViewModel清除时一起取消
 */
public class DisposableAndroidViewModel extends AndroidViewModel {
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public DisposableAndroidViewModel(@NonNull Application application) {
        super(application);
    }

    public void addDisposable(Disposable disposable) {
        mDisposables.add(disposable);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Once disposed, a CompositeDisposable disposes any Disposable added later right away, so
        // subscriptions added after clearing don't stay live.
        mDisposables.dispose();
    }
}
