/*
 * Runs QQ login through the Tencent SDK, then asks the app server whether the returned openid is
 * bound to a phone number. A bound account has its token saved and the screen closes. An unbound
 * one reveals the bind layout, and the entered phone number is sent with the openid and the whole
 * QQ response. After that the token is saved and the profile completion screen opens. Both server
 * calls use view models from one factory, run on the io scheduler and deliver on the main thread,
 * and errors show the exception message as a toast.
 */
package com.example.my.car.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.example.my.car.R;
import com.example.my.car.bean.BindingPhoneNumberBean;
import com.example.my.car.bean.ThirdLoginBean;
import com.example.my.car.net.NetServiceJava;
import com.example.my.car.repository.BindingPhoneNumberModel;
import com.example.my.car.repository.QQLoginModel;
import com.example.my.car.repository.QQLoginRemoteRepository;
import com.example.my.car.repository.QQLoginRepositoryFactory;
import com.example.my.car.repository.QQLoginViewModelFactory;
import com.example.my.car.util.ToastUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * QQ登录；未绑定手机号的账号先绑定手机号，再完善资料
 */
public class LoginActivity extends AppCompatActivity {
    private static final String QQ_APP_ID = "1106000000";
    //第三方登录类型：QQ
    private static final int TYPE_QQ = 1;

    private Tencent mTencent;
    private QQLoginModel loginModel;
    private BindingPhoneNumberModel bindingModel;
    /**
     * openid and qqInfo are set only in the login onComplete callback and read again by
     * bindingPhone, so a bind request needs a finished QQ login first. The bind layout is only
     * made visible after one.
     */
    private String openid;
    private JSONObject qqInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The created instance is not kept; only the static NetServiceJava.loginService is read
        // below.
        new NetServiceJava();
        // Both view models come from this one factory, which wraps the remote repository built
        // around the login service.
        QQLoginViewModelFactory factory = QQLoginViewModelFactory.getInstance(getApplication(),
                QQLoginRepositoryFactory.getInstance(QQLoginRemoteRepository.getInstance(NetServiceJava.loginService)));
        loginModel = ViewModelProviders.of(this, factory).get(QQLoginModel.class);
        bindingModel = ViewModelProviders.of(this, factory).get(BindingPhoneNumberModel.class);
        mTencent = Tencent.createInstance(QQ_APP_ID, getApplicationContext());

        findViewById(R.id.backIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.qq_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SDK reports back through this listener; onComplete casts the response to
                // JSONObject and keeps it whole for the later bind request.
                mTencent.login(LoginActivity.this, "all", new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        qqInfo = (JSONObject) response;
                        // optString returns an empty string when the key is absent, so openid is
                        // never null after a completed login.
                        openid = qqInfo.optString("openid");
                        qqLogin();
                    }

                    @Override
                    public void onError(UiError uiError) {
                        ToastUtil.showShortToast(LoginActivity.this, "登录失败");
                    }

                    @Override
                    public void onCancel() {
                        ToastUtil.showShortToast(LoginActivity.this, "取消登录");
                    }
                });
            }
        });
        findViewById(R.id.bind_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = ((EditText) findViewById(R.id.phone_edit)).getText().toString();
                bindingPhone(phone);
            }
        });
    }

    /**
     * Sends the stored openid as a type 1 (QQ) login. Only is_bind equal to 1 counts as bound and
     * carries a usable token; any other value leaves the screen open and shows the bind layout.
     */
    private void qqLogin() {
        loginModel.addDisposable(loginModel.qqLogin(openid, TYPE_QQ)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ThirdLoginBean>() {
                    @Override
                    public void accept(ThirdLoginBean bean) {
                        if (bean.getData().getIs_bind() == 1) {
                            saveToken(bean.getData().getToken());
                            finish();
                        } else {
                            //未绑定手机号
                            findViewById(R.id.bind_layout).setVisibility(View.VISIBLE);
                        }
                    }
                }, new ErrorToast()));
    }

    /**
     * Sends the phone, the type, the openid and the full QQ response; the 0 and the two empty
     * strings fill the remaining parameters unchanged. On success the token is saved before the
     * profile screen starts and this one finishes.
     */
    private void bindingPhone(String phone) {
        bindingModel.addDisposable(bindingModel.bindingPhone(phone, TYPE_QQ, openid, 0, "", "", qqInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BindingPhoneNumberBean>() {
                    @Override
                    public void accept(BindingPhoneNumberBean bean) {
                        saveToken(bean.getData().getToken());
                        startActivity(new Intent(LoginActivity.this, PerfectPersionDataActivity.class));
                        finish();
                    }
                }, new ErrorToast()));
    }

    /**
     * Stores the token under "token" in "tokenDate", which Fragment_mine reads back, and sets
     * "islogin" in "config". commit writes synchronously, so both values are on disk before the
     * caller continues.
     */
    private void saveToken(String token) {
        getSharedPreferences("tokenDate", Context.MODE_PRIVATE).edit().putString("token", token).commit();
        getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("islogin", true).commit();
    }

    /**
     * Shared error handler for both requests. It toasts the throwable's message, which can be null
     * for exceptions created without one.
     */
    private class ErrorToast implements Consumer<Throwable> {
        @Override
        public void accept(Throwable throwable) {
            ToastUtil.showShortToast(LoginActivity.this, throwable.getMessage());
        }
    }
}
