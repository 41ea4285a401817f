package com.duowan.minivideo.main.camera.edit.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.k;
import android.arch.lifecycle.m;

import com.duowan.basesdk.basic.Result;
import com.duowan.minivideo.main.camera.edit.model.LocalEffectCategory;
import com.duowan.minivideo.main.camera.edit.model.LocalEffectItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑页滤镜model
 *
 */
public class EffectViewModel extends ViewModel {

    private Map<String, m<Void>> voidLiveDataMap = new HashMap<>();

    private Map<String, m<List<LocalEffectCategory>>> categoryLiveDataMap = new HashMap<>();

    private Map<String, k<Result<List<LocalEffectCategory>>>> categoryResultMap = new HashMap<>();

    private k<LocalEffectItem> effectItemLiveData = new k<>();

    private io.reactivex.disposables.a categoryDisposables = new io.reactivex.disposables.a();

    private io.reactivex.disposables.a effectDisposables = new io.reactivex.disposables.a();

    /**
     * Called when the view model is cleared. The effect holder is disposed before the category
     * holder, and neither field is reset afterwards.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        effectDisposables.dispose();
        categoryDisposables.dispose();
    }
}
