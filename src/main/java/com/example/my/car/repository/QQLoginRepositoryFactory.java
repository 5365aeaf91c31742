/*
 * Wraps a single QQLoginRepository behind the same interface and forwards every call to it
 * unchanged, so the ViewModels depend on this class while the real data source is chosen once,
 * when it is built. getInstance keeps a shared instance in a static field.
 */
package com.example.my.car.repository;

import com.example.my.car.bean.BindingPhoneNumberBean;
import com.example.my.car.bean.LieBean;
import com.example.my.car.bean.PersionDataBean;
import com.example.my.car.bean.ThirdLoginBean;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import org.json.JSONObject;

public class QQLoginRepositoryFactory implements QQLoginRepository {

    /**
     * The static holder is first read without a lock, so it is volatile.
     */
    private static volatile QQLoginRepositoryFactory INSTANCE = null;
    private final QQLoginRepository mRepository;

    public QQLoginRepositoryFactory(QQLoginRepository repository) {
        mRepository = repository;
    }

    /**
     * Double-checked locking: the repository passed on the first call stays for good, and later
     * arguments, even different ones, are ignored.
     */
    public static QQLoginRepositoryFactory getInstance(QQLoginRepository repository) {
        if (INSTANCE == null) {
            synchronized (QQLoginRepositoryFactory.class) {
                if (INSTANCE == null) {
                    INSTANCE = new QQLoginRepositoryFactory(repository);
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public Observable<ThirdLoginBean> qqLogin(String register_id, int type) {
        return mRepository.qqLogin(register_id,type);
    }

    @Override
    public Observable<BindingPhoneNumberBean> bindingPhone(String phone_num, int type, String register_id, int is_cover, String name, String sex, JSONObject header_url) {
        // There are no argument checks here; null or empty values reach the wrapped repository as
        // given.
        return mRepository.bindingPhone(phone_num,type,register_id,is_cover,name,sex,header_url);
    }

    @Override
    public Observable<PersionDataBean> changePerData(String token, String user_name, String sex, MultipartBody.Part file, String interest_trademark, String account, String user_son_sex) {
        return mRepository.changePerData(token,user_name,sex,file,interest_trademark,account,user_son_sex);
    }

    @Override
    public Observable<LieBean> getHomeData(int position, int page, int number) {
        return mRepository.getHomeData(position,page,number);
    }
}
