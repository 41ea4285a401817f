/*
 * Shows and hides the recording settings panel, a RecordSettingFragment, and keeps it in step with
 * the other record components. Showing it binds a RecordSettingViewModel obtained through the
 * activity, pushes the current music path to the expression service, and hides or refreshes
 * sibling components looked up by name in the component manager. The view model feeds back record
 * model updates and mask clicks, and a mask click closes the panel.
 */
package com.bi.minivideo.main.camera.record.setting;

import androidx.lifecycle.ViewModelProviders;

import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.component.RecordComponent;
import com.bi.minivideo.main.camera.record.component.localvideo.LocalVideoComponent;
import com.bi.minivideo.main.camera.record.component.material.MaterialEntryComponent;
import com.bi.minivideo.main.camera.record.component.material.NewMaterialMvEntryComponent;
import com.bi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.expression.IExpressionCore;

import tv.athena.core.axis.ServiceAxis;

public class RecordSettingComponent extends RecordComponent {

    /**
     * Bound lazily on the first show and null until then.
     */
    private RecordSettingViewModel viewModel;
    private RecordSettingFragment beautyHelper;

    /**
     * 调节界面
     */
    public boolean showBeautyFragment() {
        // The fragment is created before the activity check, so it exists even when false is
        // returned for a missing activity.
        if (beautyHelper == null) {
            beautyHelper = new RecordSettingFragment();
        }
        if (activity == null) {
            return false;
        }
        // Binding happens only once; later shows reuse the same view model and its observers.
        if (viewModel == null) {
            bindViewModel();
        }
        boolean shown = beautyHelper.showIn(activity.getSupportFragmentManager(), R.id.beauty_fragment);
        // Sibling components are touched only when showIn reports that the panel was actually
        // shown.
        if (shown) {
            applyMusicAndComponents();
        }
        return shown;
    }
    /**
     * 调节界面隐藏
     */
    public boolean dismissBeautyFragment() {
        return hideBeautyFragment();
    }

    public boolean hideBeautyFragment() {
        // Returns false when the panel was never created; otherwise the result of dismissFrom
        // decides.
        if (beautyHelper != null) {
            return beautyHelper.dismissFrom(activity.getSupportFragmentManager());
        }
        return false;
    }


    private void bindViewModel(){
        viewModel = ViewModelProviders.of(activity).get(RecordSettingViewModel.class);
        // The current model is set before observing, so the new observer is handed that same value
        // once the activity is active, and setRecordModel2 assigns it back.
        viewModel.recordModelLive.setValue(recordModel);
        viewModel.recordModelLive.observe(activity, recordModel -> setRecordModel2(recordModel));
        // Any mask click value, true or false, closes the panel.
        viewModel.maskClickLive.observe(activity, b -> onBeautyToggled(b));
    }
    /**
     * 更新录制数据
     */
    private void setRecordModel2(RecordModel recordModel) {
        this.recordModel = recordModel;
    }

    private void onBeautyToggled(Boolean b) {
        //关闭了面板
        hideBeautyFragment();
    }


    /**
     * 同步当前音乐路径并刷新其他录制组件
     */
    private void applyMusicAndComponents() {
        // The expression service may be absent; in that case the music path is simply not synced.
        IExpressionCore core = ServiceAxis.getService(IExpressionCore.class);
        if (core != null) {
            core.setCurrentMusicPath(recordModel.mMusicPath);
        }
        // Each sibling is optional, so a missing one is skipped and the others are still updated.
        RecordProcessComponent processComponent = getRecordProcessComponent();
        if (processComponent != null) {
            processComponent.hideRecordingUi();
        }
        LocalVideoComponent localVideoComponent = getLocalVideoComponent();
        if (localVideoComponent != null) {
            localVideoComponent.hideEntry();
        }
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

    private RecordProcessComponent getRecordProcessComponent() {
        // Lookup is by string name; null is returned both when nothing is registered and when the
        // registered component has another type.
        RecordComponent component = componentManager.getComponent("RecordProcessComponent");
        if (component != null && component instanceof RecordProcessComponent) {
            return (RecordProcessComponent) component;
        }
        return null;
    }

    private LocalVideoComponent getLocalVideoComponent() {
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

    @Override
    public String getComponentName() {
        return "RecordNewSettingComponent";
    }
}
