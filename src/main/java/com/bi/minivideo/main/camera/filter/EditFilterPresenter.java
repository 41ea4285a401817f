/*
 * Applies colour-lookup-table filters to the video on the edit screen and records the chosen
 * filter in the draft's EditPrivate. The filter wrapper comes from the EffectApplier's effect
 * holder. applyEffect and applyIntensity both end in applyLuts, which adds the filter once and
 * keeps its id, or removes it when intensity is zero, and then pushes an integer-keyed parameter
 * map. During a swipe, applyBlendRatio pushes each ratio but renames the draft's effect and saves
 * only at the end values 0 and 1. Saving runs on YYTaskExecutor and copies the wrapper's config
 * string and the intensity into EditPrivate before updating the draft.
 */
package com.bi.minivideo.main.camera.filter;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.bi.minivideo.main.camera.edit.effect.EffectApplier;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.opt.EditPrivate;
import com.zalsaza.gpuimagefilter.filter.VideoFilterWrapper;
import com.zalsaza.gpuimagefilter.utils.k;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.util.Map;

public class EditFilterPresenter extends VideoFilterPresenter<VideoFilterWrapper> {

    private EditPrivate editPrivate;
    private VideoFilterWrapper playerFilterSessionWrapper;
    /**
     * These hold the id and parameter map for the edit wrapper; the inherited filterId and
     * filterParams stay unused here.
     */
    private int filterId2 = k.a;
    private Map<Integer, Object> filterParams2 = new ArrayMap<>();

    private EffectApplier effectApplier;

    public EditFilterPresenter(VideoFilterLayout filterLayout, EffectApplier effectApplier) {
        super(filterLayout);
        this.effectApplier = effectApplier;
        // EditPrivate is read once here, so later effect names, filter ids and config JSON all go
        // into the draft that is current at construction.
        editPrivate = effectApplier.getEditDraftController().getEditPrivate();
        this.playerFilterSessionWrapper = getFilterSessionWrapper();
        // While the wrapper field is null, applyEffect only stores the effect in pendingEffect, so
        // an effect asked for before this point is replayed now that the wrapper is set.
        applyPendingEffect();
    }

    private void applyPendingEffect() {
        if(pendingEffect != null) {
            applyEffect(pendingEffect);
        }
    }

    VideoFilterWrapper getFilterSessionWrapper() {
        if (effectApplier != null && effectApplier.getEffectHolder() != null) {
            return effectApplier.getEffectHolder().getVideoFilterWrapper();
        }
        return null;
    }

    /**
     * Only stores the id; nothing is sent to the wrapper until the next applyLuts or
     * applyBlendRatio.
     */
    public void setFilterId(int filterId) {
        this.filterId2 = filterId;
    }

    /**
     * Unlike applyIntensity, this skips clamping, re-applying and saving.
     */
    public void setIntensity(float sliderProgress) {
        intensity = sliderProgress;
    }

    @Override
    void applyBlendRatio(float blendRatio) {
        // Only the exact end values of a swipe change the draft. For example, a forward swipe to
        // the right ends at 1.0, so effectName becomes leftFilterName, which scrollToRight set to
        // the target filter.
        if (blendRatio == 1.0f) {
            if (editPrivate != null) {
                editPrivate.effectName = leftFilterName;
            }
            this.blendRatio = blendRatio;
            saveConfigAsync();
        } else if (blendRatio == 0.0f) {
            if (editPrivate != null) {
                editPrivate.effectName = rightFilterName;
            }
            this.blendRatio = blendRatio;
            saveConfigAsync();
        }
        // Intermediate ratios such as 0.4 only update key 32 and are sent to the wrapper without
        // saving.
        filterParams2.put(32, blendRatio);
        if (playerFilterSessionWrapper != null) {
            playerFilterSessionWrapper.b(filterId2, filterParams2);
        }
    }

    @Override
    public void onFilterChanged() {
        // The base class calls this only when a swipe commits to the next filter, not when it
        // springs back.
        effectApplier.getEditDraftController().setDirty(true);
    }

    @Override
    public void applyLuts(String leftPath, String rightPath, float blendRatio, boolean useFront) {
        MLog.info("EditFilterPresenter", "setLuts leftPath=%s, rightPath=%s", leftPath, rightPath);
        this.leftPath = leftPath;
        this.rightPath = rightPath;
        lutPaths[0] = leftPath;
        lutPaths[1] = rightPath;
        this.blendRatio = blendRatio;
        this.reverseLutsApplied = useFront;
        if (playerFilterSessionWrapper != null) {
            // Locking on the wrapper keeps the add, remove and update steps from interleaving with
            // other users of the same wrapper object.
            synchronized (playerFilterSessionWrapper) {
                if (intensity == 0f) {
                    // Zero intensity removes the filter rather than sending a zero weight. The id
                    // goes back to k.a, so the next non-zero call adds the filter again.
                    if (filterId2 != k.a) {
                        playerFilterSessionWrapper.a(filterId2);
                        filterId2 = k.a;
                    }
                    if (editPrivate != null) {
                        editPrivate.mEditFilterId = filterId2;
                    }
                } else {
                    // The filter is added only while the id still equals k.a, so repeated calls
                    // reuse the same id.
                    if (filterId2 == k.a) {
                        filterId2 = playerFilterSessionWrapper.a(10, "-1");
                        if (editPrivate != null) {
                            editPrivate.mEditFilterId = filterId2;
                        }
                    }
                    // The whole map is resent each time, so every entry must be refreshed before
                    // the call.
                    filterStringParams.put("0:Intensity", intensity);
                    filterParams2.put(1, lutPaths);
                    filterParams2.put(32, this.blendRatio);
                    filterParams2.put(64, reverseLutsApplied);
                    filterParams2.put(2, filterStringParams);
                    MLog.debug("EditFilterPresenter", "mFilterId=%d, mFilterMap=%s", filterId2, filterParams2);
                    playerFilterSessionWrapper.b(filterId2, filterParams2);
                }
            }
        } else {
            tv.athena.klog.api.KLog.e("EditFilterPresenter", "setLuts error null == mPlayerFilterSessionWrapper", "");
        }
    }

    @Override
    public void applyEffect(LocalEffectItem effect) {
        LocalEffectItem localEffectItem = getCurrentEffect();
        // The filter is re-applied only when the requested id differs from the current one.
        // Choosing the same filter again does nothing.
        if (localEffectItem == null || (localEffectItem != null && localEffectItem.info != null && localEffectItem.info.id != effect.info.id)) {
            if (playerFilterSessionWrapper != null) {
                // A single effect is sent as the left path with ratio 1 and no right path.
                applyLuts(effect.effectPath, null, 1, false);
                setCurrentEffect(effect);
                if (editPrivate != null && effect.info != null) {
                    editPrivate.effectName = effect.info.name;
                }
                saveConfigAsync();
                pendingEffect = null;
                MLog.info("EditFilterPresenter", "directSetLuts Filter: %s", effect.info.name);
            } else {
                // The base fields are primed so that a later applyIntensity or replay uses this
                // effect's path.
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
        // The edit screen always uses the first effect; reverseEffect is only logged by neither
        // branch.
        applyEffect(effect);
        MLog.info("EditFilterPresenter", "directFilterSetLutsFrontOrBack Filter: %s", effect);
    }

    @Override
    public void applyIntensity(float intensity) {
        // The early return compares the raw argument before clamping. Out-of-range values are
        // clamped, so 1.5 becomes 1.0 and -0.2 becomes 0.0.
        if (this.intensity == intensity) return;
        if (intensity < 0.0f) {
            intensity = 0.0f;
        } else if (intensity > 1.0f) {
            intensity = 1.0f;
        }
        this.intensity = intensity;
        // The LUT state is re-sent with the new intensity; a value of 0 removes the filter.
        applyLuts(lutPaths[0], lutPaths[1], blendRatio, reverseLutsApplied);
        saveConfigAsync();
    }

    @Override
    public float getIntensity() {
        return intensity;
    }

    private void saveConfigAsync() {
        YYTaskExecutor.execute(() -> saveFilterConfig());
    }

    private void saveFilterConfig() {
        if (playerFilterSessionWrapper == null || editPrivate == null) {
            return;
        }
        // An empty string leaves the draft unchanged, so a failed read never overwrites saved
        // config.
        String configJson = playerFilterSessionWrapper.c();
        if (!TextUtils.isEmpty(configJson)) {
            editPrivate.mEffectConfigJson = configJson;
            editPrivate.filterIntensity = intensity;
            MLog.debug("EditFilterPresenter", "Save Filter Config mFilterId=%s, Config:%s ", filterId2, configJson);
            effectApplier.getEditDraftController().updateDraft(true);
        }
    }
}
