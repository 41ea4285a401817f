/*
 * Runs the record screen's filter and beauty controls. setView creates a RecordFilterPresenter
 * over the filter container, registers it with the shared presenter and restores the last saved
 * filter; the record callbacks then turn the filter off and on around recording, and hiding the
 * home fragment reapplies the model's filter name and flashes its label for two seconds. The
 * beauty panel is a lazily created fragment whose activity-scoped view model sends 0 to 100 slider
 * values to the presenter as fractions, and showing it hides entries of other components fetched
 * by name from the ComponentManager. Filter names missing from the loaded list are handed to the
 * controller as pending.
 */
package com.bi.minivideo.main.camera.record.component.filter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.RecordPrefs;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.filter.RecordFilterPresenter;
import com.bi.minivideo.main.camera.filter.VideoFilterLayout;
import com.bi.minivideo.main.camera.record.beauty.BottomBeautyMainFragment;
import com.bi.minivideo.main.camera.record.beauty.viewmodel.BeautyViewModel;
import com.bi.minivideo.main.camera.record.component.RecordComponent;
import com.bi.minivideo.main.camera.record.component.localvideo.LocalVideoComponent;
import com.bi.minivideo.main.camera.record.component.material.MaterialEntryComponent;
import com.bi.minivideo.main.camera.record.component.material.NewMaterialMvEntryComponent;
import com.bi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

public class RecordFilterComponent extends RecordComponent {

    /**
     * Null before setView and after onDestroy; onPreStartRecord, onPreStopRecord and
     * showRecordHomeFragment use it unchecked, so they need setView to have run.
     */
    private RecordFilterPresenter filterController;

    private VideoFilterLayout filterLayout;

    /**
     * Holds the running 2000 ms hide timer from showFilterText so a later call can cancel it.
     */
    private Disposable hideFilterTextDisposable;

    private BottomBeautyMainFragment beautyFragment;
    private BeautyViewModel beautyViewModel;


    @Override
    public String getComponentName() {
        return "RecordFilterComponent";
    }

    @Override
    public void setView(View view) {
        super.setView(view);

        filterLayout = view.findViewById(R.id.video_filter_container);

        // Built after super.setView, with the recordModel and presenter that addComponent sets
        // before setView; registering it on the presenter is what syncBeautyValues later reads
        // back through getCameraFilter.
        filterController = new RecordFilterPresenter(filterLayout, recordModel, presenter);
        presenter.setCameraFilter(filterController);
        // Restoring needs filterController, so it must follow the construction above.
        restoreSavedFilter();
    }

    @Override
    public void onUIReady() {
        super.onUIReady();
        if (filterController != null) {
            filterController.refreshUi();
        }
    }

    /**
     * 保存记录当前滤镜名字 & 滤镜卡勾选状态
     */
    public void applyCurrentFilter() {
        // Nothing happens with an empty model name or before setView. A name found in the list is
        // applied and recorded as the current name with an empty second name; otherwise the
        // controller keeps it as pending.
        if (TextUtils.isEmpty(recordModel.mFilterName)) {
            return;
        }
        if (filterController == null) {
            return;
        }
        LocalEffectItem filterItem = filterController.findEffectByName(recordModel.mFilterName);
        if (filterItem != null) {
            filterController.applyEffect(filterItem);
            filterController.setEffectNames(recordModel.mFilterName, "");
        } else {
            filterController.setPendingFilterName(recordModel.mFilterName);
        }
    }

    // Restores the saved edit filter, else the saved record filter, unless it is the default front filter
    private void restoreSavedFilter() {
        RecordPrefs.RecordSettings recordSettings = RecordPrefs.INSTANCE.loadSettings();
        String frontString = BasicConfig.getInstance().getAppContext().getString(R.string.fillter_front);
        // The edit filter name wins whenever it is non-empty and differs from the default front
        // filter string; for example an empty edit name and a record name of some other filter
        // restores the record name, while both equal to the front string restores nothing.
        if (!TextUtils.isEmpty(recordSettings.getEditFilterName()) && !recordSettings.getEditFilterName().equals(frontString)) {
            restoreFilterByName(recordSettings.getEditFilterName());
        } else if (!TextUtils.isEmpty(recordSettings.getRecordFilterName()) && !recordSettings.getRecordFilterName().equals(frontString)) {
            restoreFilterByName(recordSettings.getRecordFilterName());
        }
    }

    /**
     * 恢复幅值  滤镜，有可能滤镜列表没有更新出来，没找到的放进去pendingEffectName
     */
    private void restoreFilterByName(String recoverName) {
        if (TextUtils.isEmpty(recoverName)) {
            return;
        }
        tv.athena.klog.api.KLog.i("RecordFilterComponent", "recoverSpecificFilterByName, name = %s", recoverName);
        LocalEffectItem filterItem = filterController.findEffectByName(recoverName);
        if (filterItem != null) {
            filterController.applyEffect(filterItem);
            // Uses the found item's own info.name rather than recoverName for the names.
            filterController.setEffectNames(filterItem.info.name,"");
        } else {
            filterController.setPendingFilterName(recoverName);
        }
    }

    public void removeCurrentFilter() {
        if (TextUtils.isEmpty(recordModel.mFilterName)) {
            return;
        }
        if (filterController == null) {
            return;
        }
        // Same lookup and pending fallback as applyCurrentFilter, but a found item goes through
        // selectEffect instead of applyEffect.
        LocalEffectItem filterItem = filterController.findEffectByName(recordModel.mFilterName);
        if (filterItem != null) {
            filterController.selectEffect(filterItem);
            filterController.setEffectNames(recordModel.mFilterName, "");
        } else {
            filterController.setPendingFilterName(recordModel.mFilterName);
        }
    }

    public void showFilterText(String name, int position) {
        filterLayout.setVisible(true);
        filterLayout.setText(name);
        filterLayout.setPosition(position);
        // hideFilterText runs on the main thread after 2000 ms, and errors go to logFilterError.
        // A pending hide from an earlier call is cancelled before a new one is scheduled.
        if (hideFilterTextDisposable != null) {
            hideFilterTextDisposable.dispose();
        }
        hideFilterTextDisposable = Flowable.timer(2000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Long>) aLong -> hideFilterText(aLong),
                        (Consumer<Throwable>) error -> logFilterError(error));
    }

    private void hideFilterText(Long aLong) throws Exception {
        filterLayout.setVisible(false);
    }

    private static void logFilterError(Throwable error) throws Exception {
        MLog.error("RecordFilterComponent", error);
    }

    public void setFilterDisabled(boolean isDisabled, VideoFilterLayout.OnDisableFilterCallback callback) {
        if (filterLayout != null) {
            // isDisabled is forwarded unchanged as the argument of setFilterEnabled; nothing
            // happens before setView finds the layout.
            filterLayout.setFilterEnabled(isDisabled, callback);
        }
    }

    public void setFilterPosition(int pos) {
        if (filterLayout != null) {
            filterLayout.setPosition(pos);
        }
    }

    public void applyFilterItem(LocalEffectItem filterItem) {
        if (filterController != null) {
            filterController.applyEffect(filterItem);
        }
    }

    public void releaseFilter() {
        if (filterController != null) {
            // Delegates to applyCurrentEffect; does nothing when no controller exists.
            filterController.applyCurrentEffect();
        }
    }

    @Override
    public void onPreStartRecord() {
        super.onPreStartRecord();
        // disableFilter runs only when no music expression is in use; onPreStopRecord calls
        // enableFilter under the same check, so the pair matches only if the music-expression
        // state is unchanged between the two calls.
        if (!tv.athena.core.axis.ServiceAxis.getService(IExpressionCore.class).isUsingMusicExpression()) {
            // disableFilter takes a completion callback; noOp supplies one that does nothing.
            filterController.disableFilter(RecordFilterComponent::noOp);
        }
    }

    private static void noOp() {

    }

    @Override
    public void onPreStopRecord() {
        super.onPreStopRecord();
        if (!tv.athena.core.axis.ServiceAxis.getService(IExpressionCore.class).isUsingMusicExpression()) {
            filterController.enableFilter();
        }
    }

    @Override
    public void onDestroy() {
        // super.onDestroy runs first, removing the bus subscription and destroying the presenter,
        // then the filter controller is released and dropped.
        super.onDestroy();
        if (filterController != null) {
            filterController.release();
            filterController = null;
        }
    }

    @Override
    public void hideRecordHomeFragment() {
        // Reapplies the model's filter name, then shows that name at the controller's current
        // index for two seconds through showFilterText.
        applyCurrentFilter();
        if (filterController == null) {
            return;
        }
        showFilterText(recordModel.mFilterName, filterController.getCurrentIndex());
    }

    @Override
    public void showRecordHomeFragment() {
        super.showRecordHomeFragment();
        // Calls removeFilter on the controller and resets the model's name to the default for the
        // camera: getCurCamera() equal to 1 picks the front string, any other value the back
        // string.
        filterController.removeFilter();
        if (presenter.getCurCamera() == 1) {
            recordModel.mFilterName = BasicConfig.getInstance().getAppContext().getString(R.string.fillter_front);
        } else {
            recordModel.mFilterName = BasicConfig.getInstance().getAppContext().getString(R.string.fillter_back);
        }
    }

    public Boolean showBeautyPanel() {
        // The fragment is created once and reused on later calls.
        if (beautyFragment == null) {
            beautyFragment = new BottomBeautyMainFragment();
        }
        // The view model is bound only once, and only with an activity; activity is also used
        // unchecked below, so it must be set before this call.
        if (beautyViewModel == null && activity != null) {
            bindBeautyViewModel();
        }
        // Syncing before showing lets the panel open with the presenter's current intensities and
        // effect.
        syncBeautyValues();
        boolean isSuccess = beautyFragment.showFragment(activity.getSupportFragmentManager(), R.id.beauty_fragment);
        // Record settings are applied only when showFragment reports success, and that result is
        // returned.
        if (isSuccess) {
            applyRecordSettings();
        }
        return isSuccess;
    }

    public boolean hideBeautyPanel() {
        if (beautyFragment != null) {
            // Returns false when the panel was never created.
            return beautyFragment.hideFragment(activity.getSupportFragmentManager());
        }
        return false;
    }

    private void bindBeautyViewModel() {
        // 绑定到当前界面，那么即使隐藏 fragment，beautyViewModel 也不会销毁
        beautyViewModel = ViewModelProviders.of(activity).get(BeautyViewModel.class);

        // Observers use the activity as lifecycle owner and are registered once, since binding
        // runs only while beautyViewModel is null. Each intensity observer ignores null and
        // divides by 100, so 65 becomes 0.65f; only the filter intensity observer also checks for
        // a null presenter.
        beautyViewModel.getSelectedLocalEffectItem().observe(activity, (LocalEffectItem data) -> applyBeautyItem(data));
        beautyViewModel.getBeautyIntensity().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer power) {
                handleIntensity(power);
            }

            private void handleIntensity(@Nullable Integer power) {
                if (power != null) {
                    presenter.setBeautyIntensity(power / 100f);
                }
            }
        });
        beautyViewModel.getThinFaceIntensity().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer power) {
                handleIntensity(power);
            }

            private void handleIntensity(@Nullable Integer power) {
                if (power != null) {
                    presenter.setThinFaceIntensity(power / 100f);
                }
            }
        });
        beautyViewModel.getBigEyeIntensity().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer power) {
                handleIntensity(power);
            }

            private void handleIntensity(@Nullable Integer power) {
                if (power != null) {
                    presenter.setBigEyeIntensity(power / 100f);
                }
            }
        });

        beautyViewModel.getFilterIntensity().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer power) {
                handleIntensity(power);
            }

            private void handleIntensity(@Nullable Integer power) {
                if (power != null && presenter != null) {
                    presenter.setFilterIntensity(power / 100f);
                }
            }
        });
    }

    private void applyBeautyItem(LocalEffectItem effectItem) {
        // A null selection from the view model is ignored.
        if (effectItem != null) {
            applyFilterItem(effectItem);
        }
    }

    private void applyRecordSettings() {
        // 录制前配置
        IExpressionCore expressionCore = tv.athena.core.axis.ServiceAxis.getService(IExpressionCore.class);
        if (null != expressionCore) {
            expressionCore.setCurrentMusicPath(recordModel.mMusicPath); //设置音乐给音乐特效
        }

        // Each component lookup returns null when that component is not registered under its name,
        // and the step is then skipped.
        RecordProcessComponent recordProcessComponent = getRecordProcessComponent();
        if (recordProcessComponent != null) {
            recordProcessComponent.hideRecordingUi();
        }

        // 去掉草稿本入口
        LocalVideoComponent localVideoComponent = getLocalVideoComponent();
        if (localVideoComponent != null) {
            localVideoComponent.hideEntry();
        }

        // 去掉动态贴图入口
        MaterialEntryComponent materialEntryComponent = getMaterialEntryComponent();
        if (materialEntryComponent != null) {
            materialEntryComponent.hideEntry();
        }


        NewMaterialMvEntryComponent newMaterialMvEntryComponent = getNewMaterialMvEntryComponent();
        if (newMaterialMvEntryComponent != null) {
            newMaterialMvEntryComponent.forceCloseGuide();
            newMaterialMvEntryComponent.refreshEntries();
        }
    }

    private void syncBeautyValues() {
        if (beautyViewModel == null) {
            return;
        }
        // Presenter values are fractions turned into whole percents by truncation, so 0.655 gives
        // 65. A value is written only when unset or different; writing it notifies the active
        // observers bound above, which send 65 back to the presenter as 0.65.
        if (beautyViewModel.getBeautyIntensity().getValue() == null || (int) (presenter.getBeautyIntensity() * 100) != beautyViewModel.getBeautyIntensity().getValue()) {
            beautyViewModel.getBeautyIntensity().setValue((int) (presenter.getBeautyIntensity() * 100));
        }

        if (beautyViewModel.getThinFaceIntensity().getValue() == null || (int) (presenter.getThinFaceIntensity() * 100) != beautyViewModel.getThinFaceIntensity().getValue()) {
            beautyViewModel.getThinFaceIntensity().setValue((int) (presenter.getThinFaceIntensity() * 100));
        }

        if (beautyViewModel.getBigEyeIntensity().getValue() == null || (int) (presenter.getBigEyeIntensity() * 100) != beautyViewModel.getBigEyeIntensity().getValue()) {
            beautyViewModel.getBigEyeIntensity().setValue((int) (presenter.getBigEyeIntensity() * 100));
        }

        if (beautyViewModel.getFilterIntensity().getValue() == null || (int) (presenter.getFilterIntensity() * 100) != beautyViewModel.getFilterIntensity().getValue()) {
            beautyViewModel.getFilterIntensity().setValue((int) (presenter.getFilterIntensity() * 100));
        }

        // Reads the current effect from the camera filter, which is the controller setView
        // registered, so the panel marks the same effect.
        beautyViewModel.selectEffect(presenter.getCameraFilter().getCurrentEffect());
    }

    public boolean isBeautyShowing() {
        // True only when the fragment exists, is added and is not hidden.
        return beautyFragment != null && beautyFragment.isAdded() && !beautyFragment.isHidden();
    }

    private RecordProcessComponent getRecordProcessComponent() {
        RecordComponent component = componentManager.getComponent("RecordProcessComponent");
        // instanceof is false for null too, so the method returns null when the name is missing or
        // maps to another type.
        if (component != null && component instanceof RecordProcessComponent) {
            return (RecordProcessComponent) component;
        }
        return null;
    }

    private LocalVideoComponent getLocalVideoComponent() {
        // Same name lookup and type check as getRecordProcessComponent.
        RecordComponent component = componentManager.getComponent("LocalVideoComponent");
        if (component != null && component instanceof LocalVideoComponent) {
            return (LocalVideoComponent) component;
        }
        return null;
    }

    private MaterialEntryComponent getMaterialEntryComponent() {
        RecordComponent component = componentManager.getComponent("MaterialEntryComponent");
        if (component != null && component instanceof MaterialEntryComponent) {
            return (MaterialEntryComponent) component;
        }
        return null;
    }

    private NewMaterialMvEntryComponent getNewMaterialMvEntryComponent() {
        RecordComponent component = componentManager.getComponent("NewMaterialMvEntryComponent");
        if (component != null && component instanceof NewMaterialMvEntryComponent) {
            return (NewMaterialMvEntryComponent) component;
        }
        return null;
    }
}
