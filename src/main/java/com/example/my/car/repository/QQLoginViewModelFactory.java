package com.example.my.car.repository;

import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

public class QQLoginViewModelFactory implements ViewModelProvider.Factory {
    @SuppressLint("StaticFieldLeak")
    private static volatile QQLoginViewModelFactory INSTANCE;
    private final Application mApplication;
    private final QQLoginRepositoryFactory mHomeBannerRepositoryFactory;

    private QQLoginViewModelFactory(Application application, QQLoginRepositoryFactory bannerRepositoryFactory) {
        mApplication = application;
        mHomeBannerRepositoryFactory = bannerRepositoryFactory;
    }

    public static QQLoginViewModelFactory getInstance(Application application, QQLoginRepositoryFactory bannerRepositoryFactory) {
        if (INSTANCE == null) {
            synchronized (QQLoginRepositoryFactory.class) {
                if (INSTANCE == null) {
                    INSTANCE = new QQLoginViewModelFactory(application, bannerRepositoryFactory);
                }
            }
        }
        return INSTANCE;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        DisposableAndroidViewModel viewModel;
        if (modelClass.isAssignableFrom(QQLoginModel.class)) {
            viewModel = new QQLoginModel(mApplication, mHomeBannerRepositoryFactory);
        }else if(modelClass.isAssignableFrom(BindingPhoneNumberModel.class)){
            viewModel = new BindingPhoneNumberModel(mApplication, mHomeBannerRepositoryFactory);
        }else if(modelClass.isAssignableFrom(ChangePersionDataModel.class)){
            viewModel = new ChangePersionDataModel(mApplication, mHomeBannerRepositoryFactory);
        }else if(modelClass.isAssignableFrom(HomeRecommendModel.class)){
            viewModel = new HomeRecommendModel(mApplication, mHomeBannerRepositoryFactory);
        }else {
            throw new IllegalArgumentException("Unknown ViewModel class: "
                    + modelClass.getName());
        }
        return (T) viewModel;
    }
}
