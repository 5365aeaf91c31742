/*
 * ViewModel that fetches home list data as an Observable of LieBean by delegating to
 * QQLoginRepositoryFactory.
 */
package com.example.my.car.repository;

import android.app.Application;
import android.support.annotation.NonNull;

import com.example.my.car.bean.LieBean;

import io.reactivex.Observable;

public class HomeRecommendModel extends DisposableAndroidViewModel {

    private final QQLoginRepositoryFactory mRepositoryFactory;

    public HomeRecommendModel(@NonNull Application application, QQLoginRepositoryFactory factory) {
        super(application);
        mRepositoryFactory = factory;
    }

    public Observable<LieBean> getHomeData(int position,int page,int number){
        // position, page and number are passed straight through with no range checks.
        return mRepositoryFactory.getHomeData(position,page,number);
    }
}
