/*
 * Shows the filter selector over the edited video and restores a saved filter and effect when the
 * page reopens. Once the activity exists it marks the draft stage, creates a FilterManager bound
 * to the filter layout, and, only when the edit's private data has source 1, reselects the stored
 * filter and applies the stored effect by name. An effect found locally is applied and its name
 * and position shown for two seconds; otherwise the manager is asked to load it.
 */
package com.duowan.minivideo.main.camera.edit;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.minivideo.draft.DraftManager;
import com.duowan.minivideo.data.statistic.StatisticReporter;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.VideoRecordConstants;
import com.duowan.minivideo.main.camera.edit.draft.EditSession;
import com.duowan.minivideo.main.camera.edit.effect.EffectApplierFragment;
import com.duowan.minivideo.main.camera.edit.model.LocalEffectItem;
import com.duowan.minivideo.main.camera.filter.FilterManager;
import com.duowan.minivideo.main.camera.filter.VideoFilterLayout;
import com.bi.minivideo.opt.EditPrivate;
import com.zalsaza.gpuimagefilter.utils.l;
import com.yy.mobile.util.log.MLog;

public class VideoFilterFragment extends EffectApplierFragment implements VideoFilterLayout.StatisticHelperListener {

    private FilterManager filterManager;
    private VideoFilterLayout filterLayout;

    Handler handler = new Handler();
    /**
     * How long the filter name stays visible, in milliseconds (2 * 1000 = 2000).
     */
    private static final int FILTER_NAME_TIME = 2 * 1000;

    /**
     * Hides the name overlay; posted by showFilterName and removed in onDestroy so it does not run
     * after the fragment is gone.
     */
    private Runnable hideFilterRunnable = new Runnable() {
        @Override
        public void run() {
            filterLayout.setVisible(false);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.soda_fragment_video_edit_filter_selector, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        filterLayout = (VideoFilterLayout) view.findViewById(R.id.filter_container);
        filterLayout.setStatisticHelperListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EditSession editSession = getEffectHelper();
        long draftId = editSession.getDraftId();
        DraftManager draftModel = editSession.getDraftModel();
        // A missing draft model only logs an error; the filter setup below still runs.
        if (draftModel != null) {
            draftModel.updateDraftStage(draftId, 1);
        } else {
            MLog.error("VideoFilterFragment", "onActivityCreated null == draftModel");
        }
        filterManager = new FilterManager(filterLayout, this);
        EditPrivate editPrivate = editSession.getEditPrivate();
        // The manager exists from here on; only the restore steps below depend on the private edit
        // data having source 1.
        if (editPrivate == null || editPrivate.source != 1) {
            return;
        }
        // An empty stored effect name falls back to VideoRecordConstants.musicPath before the
        // lookup.
        if (TextUtils.isEmpty(editPrivate.effectName)) {
            editPrivate.effectName = VideoRecordConstants.musicPath;
        }

        // The stored filter is reselected only when its id differs from l.NO_ID.
        if (editPrivate.mEditFilterId != l.NO_ID) {
            filterManager.selectFilter(editPrivate.mEditFilterId);
            MLog.error("VideoFilterFragment", "recover filter %s", editPrivate.mEditFilterId);
        }
        LocalEffectItem music = filterManager.findEffectItem(editPrivate.effectName);
        // Found locally: applies its effect path, marks the name as selected and shows it with the
        // manager's current position; not found: loadEffect is asked to load it by name.
        if (music != null) {
            filterManager.applyEffect(music.effectPath, null, 1, false);
            filterManager.onFilterSelected(editPrivate.effectName,"");
            showFilterName(editPrivate.effectName, filterManager.getCurrentPosition());
        } else {
            filterManager.loadEffect(editPrivate.effectName);
        }
    }

    private void showFilterName(String name, int filterPosition){
        filterLayout.setVisible(true);
        filterLayout.setText(name);
        filterLayout.setPosition(filterPosition);

        // Each call posts another hide two seconds later through hideFilterRunnable.
        handler.postDelayed(hideFilterRunnable, FILTER_NAME_TIME);
    }



    public VideoFilterLayout getFilterLayout() {
        return filterLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending hide keeps the runnable from touching the layout after destruction;
        // the manager is released and cleared once.
        if (handler != null) {
            handler.removeCallbacks(hideFilterRunnable);
        }
        if (filterManager != null) {
            filterManager.release();
            filterManager = null;
        }
    }


    /**
     * Called by the filter layout when the user switches filters, and reports a statistic event.
     */
    @Override
    public void onFilterSwitched() {
        StatisticReporter.reportEvent("20311","0013");
    }
}
