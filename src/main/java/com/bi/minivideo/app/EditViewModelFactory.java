/*
 * Provides the edit-screen view models through one lazily created factory. getInstance returns the
 * single instance held by a LazyValue. create picks what to build by testing the requested class
 * against three known view models in a fixed order, and passes the app context from BasicConfig to
 * the two that take one.
 */
package com.bi.minivideo.app;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.bi.basesdk.LazyValue;
import com.bi.minivideo.main.camera.edit.viewmodel.EffectBrushViewModel;
import com.bi.minivideo.main.camera.edit.viewmodel.LocalEffectViewModel;
import com.bi.minivideo.main.camera.edit.viewmodel.VideoEditViewModel;
import com.yy.mobile.config.BasicConfig;

public class EditViewModelFactory implements ViewModelProvider.Factory {

    private static final LazyValue<EditViewModelFactory> sInstance = new LazyValue<EditViewModelFactory>() {

        @Override
        protected EditViewModelFactory createValue() {
            return newInstance();
        }

        protected EditViewModelFactory newInstance() {
            return new EditViewModelFactory();
        }
    };

    public static EditViewModelFactory getInstance() {
        return sInstance.getValue();
    }

    private EditViewModelFactory() {
    }

    @Override
    public  <T extends ViewModel> T create(Class<T> modelClass) {
        // isAssignableFrom also matches when the requested class is a supertype of the candidate,
        // so a shared base class would be answered by the first branch; the order of these tests
        // decides the result.
        if (modelClass.isAssignableFrom(LocalEffectViewModel.class)) {
            return (T) new LocalEffectViewModel();
        } else if (modelClass.isAssignableFrom(VideoEditViewModel.class)) {
            // The cast requires BasicConfig's app context to be the Application object; any other
            // context type throws ClassCastException here.
            return (T) new VideoEditViewModel((Application) BasicConfig.getInstance().getAppContext());
        }else if (modelClass.isAssignableFrom(EffectBrushViewModel.class)) {
            return (T) new EffectBrushViewModel((Application) BasicConfig.getInstance().getAppContext());
        }else {
            // Any class not listed fails with an exception instead of yielding null.
            throw new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getName());
        }
    }
}
