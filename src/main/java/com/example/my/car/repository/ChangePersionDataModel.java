/*
 * ViewModel that forwards a profile change, including a multipart file part, to
 * QQLoginRepositoryFactory and returns its Observable untouched.
 */
package com.example.my.car.repository;

import android.app.Application;
import android.support.annotation.NonNull;

import com.example.my.car.bean.PersionDataBean;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

public class ChangePersionDataModel  extends DisposableAndroidViewModel {

    private final QQLoginRepositoryFactory mRepositoryFactory;

    public ChangePersionDataModel(@NonNull Application application, QQLoginRepositoryFactory factory) {
        super(application);
        mRepositoryFactory = factory;
    }

    public Observable<PersionDataBean> changePersionData(String token, String name, String sex, MultipartBody.Part file, String models, String price, String classs){
        // Arguments are matched by position, not by name: models, price and classs fill the
        // repository's interest_trademark, account and user_son_sex slots.
        return mRepositoryFactory.changePerData(token,name,sex,file,models,price,classs);
    }
}
