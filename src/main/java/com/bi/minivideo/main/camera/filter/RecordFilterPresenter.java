/*
 * Applies colour-lookup-table filters to the camera preview while recording, using the
 * FilterSessionWrapper supplied by the record presenter and the inherited filterId and
 * filterParams. The chosen filter's name is stored in RecordModel.mFilterName, both on direct
 * selection and when a swipe ends at ratio 0 or 1. Touches on the filter layout always go to the
 * record screen's FocusComponent. The presenter can also remove the filter and reset the swipe
 * position, enable or disable the layout, and pick between a front and reverse effect from the
 * stored filter name.
 */
package com.bi.minivideo.main.camera.filter;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.bi.minivideo.main.camera.VideoRecordConstants;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.record.presenter.IVideoRecordPresenter;
import com.bi.minivideo.main.camera.statistic.RecordStatisticReporter;
import com.zalsaza.gpuimagefilter.filter.FilterSessionWrapper;
import com.zalsaza.gpuimagefilter.utils.k;
import com.yy.mobile.util.pref.CommonPref;

public class RecordFilterPresenter extends VideoFilterPresenter<FilterSessionWrapper> {

    public boolean filterEnabled = true;
    private VideoFilterLayout layout;

    private FilterSessionWrapper filterSessionWrapper;
    private IVideoRecordPresenter recordPresenter;
    private RecordModel recordModel;

    public RecordFilterPresenter(VideoFilterLayout layout, RecordModel model, IVideoRecordPresenter presenter) {
        super(layout);
        this.layout = layout;
        this.recordPresenter = presenter;
        // recordPresenter must be assigned before this call, or getFilterSessionWrapper returns
        // null and every filter call becomes a no-op.
        this.filterSessionWrapper = getFilterSessionWrapper();
        // The override ignores its argument, so passing null still installs the focus-forwarding
        // listener.
        this.setVideoFilterOnTouchListener(null);
        this.recordModel = model;
        // Effects requested while the wrapper or recordModel was missing are stored in
        // pendingEffect and applied here.
        applyPendingEffect();
    }


    private void applyPendingEffect() {
        if(pendingEffect != null) {
            applyEffect(pendingEffect);
        }
    }

    @Override
    public void applyLuts(String leftPath, String rightPath, float blendRatio, boolean useFront) {
        this.lutPaths[0] = leftPath;
        this.lutPaths[1] = rightPath;
        this.blendRatio = blendRatio;
        this.reverseLutsApplied = useFront;
        // With no wrapper, only the LUT fields above are updated, so a later applyIntensity still
        // has the paths to re-send.
        if (filterSessionWrapper != null) {
            synchronized (filterSessionWrapper) {
                if (intensity == 0f) {
                    // Zero intensity removes the filter and resets the id to k.a; any other value
                    // adds the filter once and then sends the full map.
                    if (filterId != k.a) {
                        filterSessionWrapper.removeFilter(filterId);
                        filterId = k.a;
                    }
                } else {
                    if (filterId == k.a) {
                        filterId = filterSessionWrapper.addFilter(10, "-1");
                    }
                    filterStringParams.put("0:Intensity", intensity);
                    filterParams.put(1, lutPaths);
                    filterParams.put(32, this.blendRatio);
                    filterParams.put(64, reverseLutsApplied);
                    filterParams.put(2, filterStringParams);
                    filterSessionWrapper.updateFilterConf(filterId, filterParams);
                }
            }
        }
    }

    @Override
    public void applyEffect(LocalEffectItem effect) {
        LocalEffectItem localEffectItem = getCurrentEffect();
        // Same-id requests are skipped; selectEffect below applies without this check.
        if (localEffectItem == null || (localEffectItem != null && localEffectItem.info != null && localEffectItem.info.id != effect.info.id)) {
            // Both the wrapper and recordModel are needed, because the filter name is written to
            // recordModel.
            if (filterSessionWrapper != null && recordModel != null) {
                setCurrentEffect(effect);
                applyLuts(effect.effectPath, null, 1, false);
                recordModel.mFilterName = effect.info.name;
                pendingEffect = null;
                tv.athena.klog.api.KLog.i("RecordFilterPresenter", "setFilter==" + effect.info.name);
            } else {
                pendingEffect = effect;
                lutPaths[0] = effect.effectPath;
                lutPaths[1] = null;
                blendRatio = 1.0f;
                reverseLutsApplied = false;
            }
        }
    }

    @Override
    public void applyEffectFrontOrBack(LocalEffectItem effect, LocalEffectItem reverseEffect) {
        // The stored filter name chooses the effect. Without a model, the
        // "pref_camera_front_state" preference (default true) picks recordPath or recordDir. For
        // example, with no model and the preference false, filterName is recordDir and
        // reverseEffect is applied.
        String filterName = "";
        if (recordModel != null) {
            filterName = recordModel.mFilterName;
        } else {
            if (CommonPref.instance().getBoolean("pref_camera_front_state", true)) {
                filterName = VideoRecordConstants.recordPath;
            } else {
                filterName = VideoRecordConstants.recordDir;
            }
        }
        if (TextUtils.isEmpty(filterName)) {
            if (effect != null) {
                applyEffect(effect);
            }
        } else {
            if (VideoRecordConstants.recordPath.equalsIgnoreCase(filterName)) {
                if (effect != null) {
                    applyEffect(effect);
                }
            } else if (VideoRecordConstants.recordDir.equalsIgnoreCase(filterName)) {
                // Only a case-insensitive match with recordDir chooses reverseEffect; empty,
                // recordPath or any other name uses effect.
                if (reverseEffect != null) {
                    applyEffect(reverseEffect);
                }
            } else {
                if (effect != null) {
                    applyEffect(effect);
                }
            }
        }
    }

    @Override
    public void applyIntensity(float intensity) {
        if (this.intensity == intensity) return;
        if (intensity < 0.0f) {
            intensity = 0.0f;
        } else if (intensity > 1.0f) {
            intensity = 1.0f;
        }
        this.intensity = intensity;
        applyLuts(lutPaths[0], lutPaths[1], blendRatio, reverseLutsApplied);
    }

    @Override
    public float getIntensity() {
        return intensity;
    }

    FilterSessionWrapper getFilterSessionWrapper() {
        if (recordPresenter != null) {
            return recordPresenter.getFilterSessionWrapper();
        }
        return null;
    }

    @Override
    void applyBlendRatio(float blendRatio) {
        if (filterSessionWrapper != null) {
            synchronized (filterSessionWrapper) {
                this.blendRatio = blendRatio;
                // The parameters are pushed only if a filter has been added. Unlike the edit
                // presenter, blendRatio is stored for every value, not just 0 and 1.
                if (filterId != k.a) {
                    filterParams.put(1, lutPaths);
                    filterParams.put(32, this.blendRatio);
                    filterParams.put(64, reverseLutsApplied);
                    filterParams.put(2, filterStringParams);
                    filterSessionWrapper.updateFilterConf(filterId, filterParams);
                }

                // At the swipe's end, 1.0 selects the left name and 0.0 the right name, matching
                // the order in which the base class set them.
                if (blendRatio == 1.0f) {
                    recordModel.mFilterName = leftFilterName;
                } else if (blendRatio == 0.0f) {
                    recordModel.mFilterName = rightFilterName;
                }
            }
        }
    }

    @Override
    public void setVideoFilterOnTouchListener(View.OnTouchListener listener) {
        super.setVideoFilterOnTouchListener((v, event) -> onFocusTouch(v, event));
    }

    /**
     * 把触摸事件转给对焦组件
     */
    private boolean onFocusTouch(View view, MotionEvent event) {
        // The component is looked up by name on each touch. Returning false when it is absent
        // leaves the touch unconsumed.
        com.bi.minivideo.main.camera.record.component.focus.FocusComponent focusComponent = (com.bi.minivideo.main.camera.record.component.focus.FocusComponent) recordModel.recordComponentManager.getComponent("FocusComponent");
        if (focusComponent != null) {
            return focusComponent.onFocusTouch(event);
        }
        return false;
    }

    @Override
    public void onFilterChanged() {
        super.onFilterChanged();
        // This adds a statistics report on top of the base no-op, so it fires once per committed
        // swipe.
        RecordStatisticReporter.reportEditEntry();
    }

    public void applyCurrentEffect() {
        // removeFilter clears the current effect through resetScroll, so this does nothing after
        // it until an effect is set again.
        if (getCurrentEffect() != null) {
            applyLuts(getCurrentEffect().effectPath, null, 1, false);
        }
    }


    public void enableFilter() {
        filterEnabled = true;
        // A no-op callback is passed because enabling needs no follow-up, while disableFilter
        // forwards the caller's callback.
        layout.setFilterEnabled(filterEnabled, () -> doNothing());
    }

    public void disableFilter(VideoFilterLayout.OnDisableFilterCallback callback) {
        filterEnabled = false;
        layout.setFilterEnabled(filterEnabled, callback);
    }

    public void removeFilter() {
        // The swipe position is reset along with the filter, so the next swipe starts from the
        // first list item.
        if (filterId != k.a && filterSessionWrapper != null) {
            synchronized (filterSessionWrapper) {
                filterSessionWrapper.removeFilter(filterId);
                filterId = k.a;
                resetScroll();
            }
        }
    }

    @Override
    public void release() {
        super.release();
    }

    public void selectEffect(LocalEffectItem effect) {
        // Unlike applyEffect, there is no same-id check, so choosing the current effect again
        // re-applies its LUT.
        if (effect != null) {
            if (filterSessionWrapper != null && recordModel != null) {
                setCurrentEffect(effect);
                applyLuts(effect.effectPath, null, 1, false);
                recordModel.mFilterName = effect.info.name;
                pendingEffect = null;
                tv.athena.klog.api.KLog.i("RecordFilterPresenter", "setFilter==" + effect.info.name);
            } else {
                pendingEffect = effect;
                lutPaths[0] = effect.effectPath;
                lutPaths[1] = null;
                blendRatio = 1.0f;
                reverseLutsApplied = false;
            }
        }
    }

    private static void doNothing() {
    }

    /** Shows the names of the filters beside the current one. */
    public void refreshUi() {
        fillLabels();
    }
}
