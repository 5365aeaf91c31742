/*
 * Declares the Retrofit endpoints for third-party sign-in, phone binding, profile change and the
 * news list. Each one is a POST under the same CarHome app path and returns an RxJava Observable
 * of a bean. The form methods send named fields. changePerData sends multipart parts so that a
 * file travels with the text values.
 */
package com.example.my.car.net;

import com.example.my.car.bean.BindingPhoneNumberBean;
import com.example.my.car.bean.LieBean;
import com.example.my.car.bean.PersionDataBean;
import com.example.my.car.bean.ThirdLoginBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;

import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface LoginApi {

    //第三方登录
    @FormUrlEncoded
    @POST("/CarHome/public/index.php/app/user/thirdLogin")
    Observable<ThirdLoginBean> qqLogin(@Field("register_id") String register_id, @Field("type") int type);

    //绑定手机号
    @FormUrlEncoded
    @POST("/CarHome/public/index.php/app/user/bindingPhone")
    Observable<BindingPhoneNumberBean> bindingPhone(@Field("phone_num") String phone_num, @Field("type") int type,
                                                    @Field("register_id") String register_id, @Field("is_cover") int is_cover,
                                                    @Field("name") String name, @Field("sex") String sex,
                                                    @Field("header_url") JSONObject header_url);

    //修改个人资料
    @Multipart
    @POST("/CarHome/public/index.php/app/user/changePerData")
    Observable<PersionDataBean> changePerData(@Part("token") String token, @Part("user_name") String user_name,
                                              @Part("sex") String sex, @Part MultipartBody.Part file,
                                              @Part("interest_trademark") String interest_trademark,
                                              @Part("account") String account, @Part("user_son_sex") String user_son_sex);

    //新闻列表
    @FormUrlEncoded
    @POST("/CarHome/public/index.php/app/home/newsList")
    Observable<LieBean> getHomeData(@Field("position") int position, @Field("page") int page, @Field("number") int number);

    /**
     * Posts to the same newsList endpoint as getHomeData but takes its fields from the map, so the
     * caller picks the keys; an empty map sends an empty form.
     */
    @FormUrlEncoded
    @POST("/CarHome/public/index.php/app/home/newsList")
    Observable<LieBean> getNewsList(@FieldMap Map<String, String> map);
}
