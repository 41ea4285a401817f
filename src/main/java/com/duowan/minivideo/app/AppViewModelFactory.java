package com.duowan.minivideo.app;

import android.app.Application;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.yy.mobile.config.BasicConfig;

/**
 * The app's one view-model factory: a model is built with the Application when it takes one,
 * otherwise with its no-argument constructor.
 */
public class AppViewModelFactory implements ViewModelProvider.Factory {
    private static final AppViewModelFactory INSTANCE = new AppViewModelFactory();

    public static AppViewModelFactory getInstance() {
        return INSTANCE;
    }

    private AppViewModelFactory() {
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        try {
            try {
                return modelClass.getConstructor(Application.class)
                        .newInstance((Application) BasicConfig.getInstance().getAppContext());
            } catch (NoSuchMethodException e) {
                return modelClass.newInstance();
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create " + modelClass, e);
        }
    }
}
