package com.duowan.minivideo.main.camera.filter;

import com.bi.minivideo.i.EffectStorage;
import com.bi.minivideo.opt.EditPrivate;
import com.duowan.minivideo.main.camera.edit.draft.EditSession;
import com.duowan.minivideo.main.camera.edit.effect.EffectApplier;
import com.duowan.minivideo.main.camera.edit.model.EffectItem;
import com.duowan.minivideo.main.camera.edit.model.LocalEffectItem;
import com.yy.mobile.util.log.MLog;
import com.zalsaza.gpuimagefilter.filter.PlayerFilterSessionWrapper;
import com.zalsaza.gpuimagefilter.utils.l;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The edit screen's filters: the unpacked filters of the effect storage (one folder each, named
 * after the filter, holding myeffect.ofeffect), switched by swiping the filter layout. The chosen
 * filter goes into the preview's filter session and the draft (its filter id, name and config).
 */
public class FilterManager implements VideoFilterLayout.DoubleColorListener {
    private static final String TAG = "FilterManager";

    private final VideoFilterLayout filterLayout;
    private final EffectApplier effectApplier;
    private final List<LocalEffectItem> filters = new ArrayList<>();
    private int filterId = l.NO_ID;
    private int currentPosition;
    /** The direction of the last swipe progress: true when the finger went left. */
    private boolean swipeLeft;

    public FilterManager(VideoFilterLayout filterLayout, EffectApplier effectApplier) {
        this.filterLayout = filterLayout;
        this.effectApplier = effectApplier;
        loadFilters();
        filterLayout.setDoubleColorListener(this);
    }

    private void loadFilters() {
        filters.clear();
        File[] dirs = new File(EffectStorage.getFilterDir()).listFiles(File::isDirectory);
        if (dirs != null) {
            Arrays.sort(dirs);
            for (File dir : dirs) {
                File effect = new File(dir, "myeffect.ofeffect");
                if (effect.isFile()) {
                    LocalEffectItem item = new LocalEffectItem();
                    EffectItem info = new EffectItem();
                    info.id = filters.size() + 1;
                    info.name = dir.getName();
                    item.info = info;
                    item.effectPath = effect.getAbsolutePath();
                    item.state = LocalEffectItem.LOCAL_EFFECT_STATE_PREPARED;
                    filters.add(item);
                }
            }
        }
        while (filterLayout.getChildCounts() < filters.size()) {
            filterLayout.addPoint();
        }
        MLog.info(TAG, "filters %d", filters.size());
    }

    /** Takes the draft's filter (its id in the preview's filter session) as the one to update. */
    public void selectFilter(int filterId) {
        this.filterId = filterId;
    }

    /** The filter of that name, or null. */
    public LocalEffectItem findEffectItem(String name) {
        for (LocalEffectItem item : filters) {
            if (item.info.name.equals(name)) {
                return item;
            }
        }
        return null;
    }

    /** Sets the lookup tables of the filter (blended by ratio) in the preview and the draft. */
    public void applyEffect(String leftPath, String rightPath, float ratio, boolean useFront) {
        PlayerFilterSessionWrapper session = effectApplier.getEffectApplier().getVideoFilter();
        if (session == null) {
            MLog.error(TAG, "no filter session");
            return;
        }
        if (filterId == l.NO_ID || !session.b(filterId, new HashMap<Integer, Object>())) {
            filterId = session.a(10, "-1");
        }
        Map<Integer, Object> params = new HashMap<>();
        params.put(1, new String[]{leftPath, rightPath});
        params.put(32, ratio);
        params.put(64, useFront);
        session.b(filterId, params);
        EditPrivate editPrivate = effectApplier.getEffectHelper().getEditPrivate();
        if (editPrivate != null) {
            editPrivate.mEditFilterId = filterId;
            editPrivate.mEffectConfigJson = session.c();
        }
    }

    /** The filter now shown: the draft keeps its name, the layout its position. */
    public void onFilterSelected(String leftName, String rightName) {
        LocalEffectItem item = findEffectItem(leftName);
        if (item != null) {
            currentPosition = filters.indexOf(item);
        }
        EditPrivate editPrivate = effectApplier.getEffectHelper().getEditPrivate();
        if (editPrivate != null) {
            editPrivate.effectName = leftName;
        }
        filterLayout.setPosition(currentPosition);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /** Applies the filter of that name once the storage holds it (its unpacking runs at start). */
    public void loadEffect(String name) {
        loadFilters();
        LocalEffectItem item = findEffectItem(name);
        if (item != null) {
            switchTo(filters.indexOf(item));
        } else {
            MLog.info(TAG, "filter %s not in storage", name);
        }
    }

    private void switchTo(int position) {
        LocalEffectItem item = filters.get(position);
        applyEffect(item.effectPath, null, 1, false);
        onFilterSelected(item.info.name, "");
        filterLayout.setText(item.info.name);
        filterLayout.setVisible(true);
        EditSession session = effectApplier.getEffectHelper();
        session.getDraftModel().updateEditPrivate(session.getDraftId(), session.getEditPrivate());
    }

    @Override
    public void onSwipeCommit(boolean commit) {
        if (commit) {
            onFlingSwitch();
        }
    }

    @Override
    public void onSwipeLeftProgress(float progress) {
        swipeLeft = true;
    }

    @Override
    public void onSwipeRightProgress(float progress) {
        swipeLeft = false;
    }

    /** A swipe to the left shows the next filter, to the right the one before (in a ring). */
    @Override
    public void onFlingSwitch() {
        if (filters.isEmpty()) {
            loadFilters();
        }
        if (filters.isEmpty()) {
            return;
        }
        int size = filters.size();
        switchTo((currentPosition + (swipeLeft ? 1 : size - 1)) % size);
    }

    public void release() {
        filters.clear();
    }
}
