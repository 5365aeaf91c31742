package com.example.my.car.repository;

import android.app.Application;
import android.support.annotation.NonNull;

import com.example.my.car.bean.BindingPhoneNumberBean;

import io.reactivex.Observable;

import org.json.JSONObject;

public class BindingPhoneNumberModel extends DisposableAndroidViewModel {

    private final QQLoginRepositoryFactory mTopicRepositoryFactory;

    public BindingPhoneNumberModel(@NonNull Application application, QQLoginRepositoryFactory factory) {
        super(application);
        mTopicRepositoryFactory = factory;
    }

    public Observable<BindingPhoneNumberBean> bindingPhone(String meg, int type, String ri, int ic, String name, String sex, JSONObject jsonObject){
        return mTopicRepositoryFactory.bindingPhone(meg,type,ri,ic,name, sex,jsonObject);
    }

}
