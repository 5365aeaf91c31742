/*
 * ViewModel that starts a third-party login for a register id and type by delegating to
 * QQLoginRepositoryFactory and returning its Observable.
 */
package com.example.my.car.repository;

import android.app.Application;
import android.support.annotation.NonNull;

import com.example.my.car.bean.ThirdLoginBean;

import io.reactivex.Observable;

public class QQLoginModel extends DisposableAndroidViewModel {

    private final QQLoginRepositoryFactory mRepositoryFactory;

    public QQLoginModel(@NonNull Application application, QQLoginRepositoryFactory factory) {
        super(application);
        mRepositoryFactory = factory;
    }

    public Observable<ThirdLoginBean> qqLogin(String register_id,int type){
        // No result is stored here; the caller owns the subscription.
        return mRepositoryFactory.qqLogin(register_id,type);
    }
}
