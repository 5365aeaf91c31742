/*
 * Declares sign-in, phone binding, profile change and home news calls as RxJava Observables. The
 * parameters match the corresponding LoginApi methods without the Retrofit annotations, so an
 * implementation can pass each call to LoginApi unchanged.
 */
package com.example.my.car.repository;

import com.example.my.car.bean.BindingPhoneNumberBean;
import com.example.my.car.bean.LieBean;
import com.example.my.car.bean.PersionDataBean;
import com.example.my.car.bean.ThirdLoginBean;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import org.json.JSONObject;

public interface QQLoginRepository {

    Observable<ThirdLoginBean> qqLogin(String register_id, int type);

    Observable<BindingPhoneNumberBean> bindingPhone(String phone_num, int type, String register_id, int is_cover, String name, String sex, JSONObject header_url);

    Observable<PersionDataBean> changePerData(String token, String user_name, String sex, MultipartBody.Part file, String interest_trademark, String account, String user_son_sex);

    Observable<LieBean> getHomeData(int position, int page, int number);
}
