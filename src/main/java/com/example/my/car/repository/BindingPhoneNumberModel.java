/*
 * ViewModel that exposes phone binding as an Observable by passing every argument unchanged to the
 * shared QQLoginRepositoryFactory; it adds no logic and does not subscribe.
 */
package com.example.my.car.repository;

import android.app.Application;
import android.support.annotation.NonNull;

import com.example.my.car.bean.BindingPhoneNumberBean;

import io.reactivex.Observable;

import org.json.JSONObject;

public class BindingPhoneNumberModel extends DisposableAndroidViewModel {

    private final QQLoginRepositoryFactory mRepositoryFactory;

    public BindingPhoneNumberModel(@NonNull Application application, QQLoginRepositoryFactory factory) {
        super(application);
        mRepositoryFactory = factory;
    }

    public Observable<BindingPhoneNumberBean> bindingPhone(String phone_num, int type, String register_id, int is_cover, String name, String sex, JSONObject header_url){
        // Arguments keep their order, and header_url goes to the repository as a JSONObject.
        return mRepositoryFactory.bindingPhone(phone_num,type,register_id,is_cover,name, sex,header_url);
    }

}
