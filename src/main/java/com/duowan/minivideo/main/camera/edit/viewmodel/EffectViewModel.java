/*
 * Keeps per-key LiveData maps for effect categories and their loading results, plus a mediator for
 * one effect item, and two RxJava disposable groups. Both groups are disposed when the ViewModel
 * is cleared, ending any subscriptions held in them.
 */
package com.duowan.minivideo.main.camera.edit.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;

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

    /**
     * Each map is keyed by a string, so separate callers can each hold their own LiveData in one
     * ViewModel.
     */
    private Map<String, MutableLiveData<Void>> voidLiveDataMap = new HashMap<>();

    private Map<String, MutableLiveData<List<LocalEffectCategory>>> categoryLiveDataMap = new HashMap<>();

    private Map<String, MediatorLiveData<Result<List<LocalEffectCategory>>>> categoryResultMap = new HashMap<>();

    private MediatorLiveData<LocalEffectItem> effectItemLiveData = new MediatorLiveData<>();

    private io.reactivex.disposables.CompositeDisposable categoryDisposables = new io.reactivex.disposables.CompositeDisposable();

    private io.reactivex.disposables.CompositeDisposable effectDisposables = new io.reactivex.disposables.CompositeDisposable();

    @Override
    protected void onCleared() {
        super.onCleared();
        // Once disposed, a CompositeDisposable immediately disposes anything added to it later, so
        // no new work can outlive the cleared ViewModel.
        effectDisposables.dispose();
        categoryDisposables.dispose();
    }
}
