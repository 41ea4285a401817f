/*
 * Holds per-key LiveData maps for void results, category lists and Resource2-wrapped category
 * lists, a LiveData for the selected local effect, and two RxJava disposable groups, one for load
 * work and one for save work. When the ViewModel is cleared, both groups are disposed, which stops
 * any subscriptions added to them.
 */
package com.bi.minivideo.main.camera.edit.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.bi.basesdk.basic.Resource2;
import com.bi.minivideo.main.camera.edit.model.LocalEffectCategory;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalEffectViewModel extends ViewModel {

    private Map<String, MutableLiveData<Void>> voidResults = new HashMap<>();
    private Map<String, MutableLiveData<List<LocalEffectCategory>>> categoryResults = new HashMap<>();
    private Map<String, MutableLiveData<Resource2<List<LocalEffectCategory>>>> categoryLiveData = new HashMap<>();
    private MutableLiveData<LocalEffectItem> selectedEffect = new MutableLiveData<>();
    private CompositeDisposable loadDisposables = new CompositeDisposable();
    private CompositeDisposable saveDisposables = new CompositeDisposable();

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposing a CompositeDisposable leaves it unusable, so anything added to either group
        // after this is disposed at once.
        saveDisposables.dispose();
        loadDisposables.dispose();
    }

}
