/*
 * Remote data source that implements QQLoginRepository by calling the matching LoginApi method for
 * each operation and returning that Observable as is. getInstance keeps one instance for the whole
 * process, and QQLoginRepositoryFactory can wrap it.
 */
package com.example.my.car.repository;

import android.support.annotation.NonNull;

import com.example.my.car.bean.BindingPhoneNumberBean;
import com.example.my.car.bean.LieBean;
import com.example.my.car.bean.PersionDataBean;
import com.example.my.car.bean.ThirdLoginBean;
import com.example.my.car.net.LoginApi;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import org.json.JSONObject;

public class QQLoginRemoteRepository implements QQLoginRepository {

    private LoginApi mApi;
    /**
     * volatile lets the unlocked null check in getInstance see a fully built instance published by
     * another thread.
     */
    private static volatile QQLoginRemoteRepository INSTANCE = null;

    public QQLoginRemoteRepository(LoginApi api) {
        mApi = api;
    }

    /**
     * Only the first call's api is used; later calls return that instance and ignore their
     * argument, although the public constructor still allows separate instances.
     */
    public static QQLoginRemoteRepository getInstance(@NonNull LoginApi api) {
        if (INSTANCE == null) {
            synchronized (QQLoginRemoteRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new QQLoginRemoteRepository(api);
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public Observable<ThirdLoginBean> qqLogin(String register_id, int type) {
        return mApi.qqLogin(register_id,type);
    }

    @Override
    public Observable<BindingPhoneNumberBean> bindingPhone(String phone_num, int type, String register_id, int is_cover, String name, String sex,JSONObject header_url) {
        return mApi.bindingPhone(phone_num,type,register_id,is_cover,name,sex,header_url);
    }

    @Override
    public Observable<PersionDataBean> changePerData(String token, String user_name, String sex, MultipartBody.Part file, String interest_trademark, String account, String user_son_sex) {
        // Argument order must match LoginApi.changePerData: six of the seven are Strings, so a
        // swap would still compile.
        return mApi.changePerData (token,user_name, sex,file,interest_trademark, account,user_son_sex);
    }

    @Override
    public Observable<LieBean> getHomeData(int position, int page, int number) {
        return mApi.getHomeData(position,page,number);
    }
}
