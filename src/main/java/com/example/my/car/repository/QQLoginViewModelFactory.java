/*
 * ViewModelProvider.Factory that builds the login and home ViewModels, giving each the Application
 * and one shared QQLoginRepositoryFactory. The factory is a lazily created singleton, so the
 * Application and repository factory passed first serve every later ViewModel.
 */
package com.example.my.car.repository;

import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

public class QQLoginViewModelFactory implements ViewModelProvider.Factory {
    /**
     * The suppressed lint check concerns keeping an Android object in a static field; the object
     * held is the Application, which lives as long as the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile QQLoginViewModelFactory INSTANCE;
    private final Application mApplication;
    private final QQLoginRepositoryFactory mRepositoryFactory;

    private QQLoginViewModelFactory(Application application, QQLoginRepositoryFactory repositoryFactory) {
        mApplication = application;
        mRepositoryFactory = repositoryFactory;
    }

    public static QQLoginViewModelFactory getInstance(Application application, QQLoginRepositoryFactory repositoryFactory) {
        if (INSTANCE == null) {
            synchronized (QQLoginRepositoryFactory.class) {
                if (INSTANCE == null) {
                    INSTANCE = new QQLoginViewModelFactory(application, repositoryFactory);
                }
            }
        }
        return INSTANCE;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        DisposableAndroidViewModel viewModel;
        // isAssignableFrom also matches supertypes, so a request for DisposableAndroidViewModel
        // gets a QQLoginModel, because this branch is tested first.
        if (modelClass.isAssignableFrom(QQLoginModel.class)) {
            viewModel = new QQLoginModel(mApplication, mRepositoryFactory);
        }else if(modelClass.isAssignableFrom(BindingPhoneNumberModel.class)){
            viewModel = new BindingPhoneNumberModel(mApplication, mRepositoryFactory);
        }else if(modelClass.isAssignableFrom(ChangePersionDataModel.class)){
            viewModel = new ChangePersionDataModel(mApplication, mRepositoryFactory);
        }else if(modelClass.isAssignableFrom(HomeRecommendModel.class)){
            viewModel = new HomeRecommendModel(mApplication, mRepositoryFactory);
        }else {
            // Any other requested class ends here, with its name in the message.
            throw new IllegalArgumentException("Unknown ViewModel class: "
                    + modelClass.getName());
        }
        // The cast holds because each branch builds an instance assignable to modelClass.
        return (T) viewModel;
    }
}
