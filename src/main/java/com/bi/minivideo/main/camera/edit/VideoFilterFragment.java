/*
 * Restores and applies the video filter for the edit screen. After the activity is created, it
 * marks the draft's edit status and builds an EditFilterPresenter over the filter layout. When the
 * draft's EditPrivate holds a filter id other than k.a, it reapplies that filter's intensity and
 * either applies the effect found by name or hands the name over as pending. It then keeps the
 * presenter in step with the activity-scoped BeautyViewModel: intensity and effect changes there
 * are applied to the presenter, and hideLoadingDialog pushes the presenter's current effect and
 * intensity back. onDestroy cancels the pending hide and releases the presenter.
 */
package com.bi.minivideo.main.camera.edit;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bi.minivideo.data.statistic.StatisticManager;
import com.bi.minivideo.draft.VideoDraftModel;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.VideoRecordConstants;
import com.bi.minivideo.main.camera.edit.draft.EditDraftController;
import com.bi.minivideo.main.camera.edit.effect.EffectApplierFragment;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.filter.EditFilterPresenter;
import com.bi.minivideo.main.camera.filter.VideoFilterLayout;
import com.bi.minivideo.main.camera.record.beauty.viewmodel.BeautyViewModel;
import com.bi.minivideo.opt.EditPrivate;
import com.zalsaza.gpuimagefilter.utils.k;
import com.yy.mobile.util.log.MLog;

public class VideoFilterFragment extends EffectApplierFragment implements VideoFilterLayout.StatisticHelperListener {
    private EditFilterPresenter filterController;
    /**
     * Bound to the looper of the thread that builds the fragment; onDestroy removes
     * hideFilterRunnable from it.
     */
    Handler handler = new Handler();
    private VideoFilterLayout filterLayout;
    /**
     * Hides the filter layout when it runs, so it relies on onViewCreated having set filterLayout.
     */
    private Runnable hideFilterRunnable = new Runnable() {
        @Override
        public void run() {
            filterLayout.setVisible(false);
        }
    };
    private BeautyViewModel beautyViewModel;

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_edit_filter_selector, container, false);
         return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        filterLayout = view.findViewById(R.id.filter_container);
        // Lets the layout report filter switches back through toNextFilter.
        filterLayout.setStatisticHelperListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onViewCreated, so filterLayout exists when the presenter is built below.
        super.onActivityCreated(savedInstanceState);
        EditDraftController draftController = getEditDraftController();
        long draftId = draftController.getDraftId();
        VideoDraftModel draftModel = draftController.getDraftModel();
        if (null != draftModel) {
            // Edit status 1 is written for this draft id as soon as the filter screen is set up; a
            // missing draft model is only logged.
            draftModel.updateEditStatus(draftId, 1);
        } else {
            MLog.error("VideoFilterFragment", "onActivityCreated null == draftModel");
        }

        filterController = new EditFilterPresenter(filterLayout, this);
        observeBeautyViewModel();

        EditPrivate editPrivate = draftController.getEditPrivate();
        if (editPrivate != null) {
            // An empty effect name falls back to VideoRecordConstants.recordPath before it is used
            // for the lookup.
            if (TextUtils.isEmpty(editPrivate.effectName)) {
                editPrivate.effectName = VideoRecordConstants.recordPath;
            }

            // The restore runs only when the saved filter id differs from k.a; otherwise the
            // presenter keeps its defaults.
            if (editPrivate.mEditFilterId != k.a) {
                filterController.setFilterId(editPrivate.mEditFilterId);
                filterController.setIntensity(editPrivate.filterIntensity);
                MLog.error("VideoFilterFragment", "recover filter %s", editPrivate.mEditFilterId);
                LocalEffectItem localEffectItem = filterController.findEffectByName(editPrivate.effectName);
                // A known effect is applied at once with strength 1.0f and recorded as current,
                // with its name. Otherwise only the name is handed to the presenter as pending.
                if (localEffectItem != null) {
                    filterController.applyLuts(localEffectItem.effectPath, null, 1.0f, false);
                    filterController.setCurrentEffect(localEffectItem);
                    filterController.setEffectNames(editPrivate.effectName, "");
                } else {
                    filterController.setPendingFilterName(editPrivate.effectName);
                }
            }
        }
    }

    private void observeBeautyViewModel() {
        // The view model is scoped to the activity, so its state is shared with other fragments
        // there. Without an activity nothing is observed.
        if (getActivity() != null) {
            beautyViewModel = ViewModelProviders.of(getActivity()).get(BeautyViewModel.class);
        }

        if (beautyViewModel != null) {
            beautyViewModel.getFilterIntensity().observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer integer) {
                    onIntensityChanged(integer);
                }

                public void onIntensityChanged(@Nullable Integer intensity) {
                    if (intensity !=  null) {
                       // The LiveData holds a percentage, so 75 becomes 0.75f; null values are
                       // skipped.
                       filterController.applyIntensity((float) intensity / 100);
                    }

                }
            });
            beautyViewModel.getSelectedLocalEffectItem().observe(this, new Observer<LocalEffectItem>() {
                @Override
                public void onChanged(@Nullable LocalEffectItem localEffectItem) {
                    onEffectChanged(localEffectItem);
                }

                public void onEffectChanged(@Nullable LocalEffectItem localEffectItem) {
                    // A null selection leaves the current effect in place.
                    if (localEffectItem != null) {
                        filterController.applyEffect(localEffectItem);
                    }
                }
            });
        }
    }

    /**
     * Copies the presenter state into the view model. The current effect is selected, and the
     * intensity is written as a whole percentage: 0.756f becomes 75. setValue runs only when the
     * stored value is null or differs. Skipping it otherwise avoids notifying the intensity
     * observer above, which applies the value back to the presenter.
     */
    public void hideLoadingDialog() {
        if (beautyViewModel != null) {
            beautyViewModel.selectEffect(filterController.getCurrentEffect());
            if (null == beautyViewModel.getFilterIntensity().getValue()
                    || (int) (filterController.getIntensity() * 100) != beautyViewModel.getFilterIntensity().getValue()) {
                beautyViewModel.getFilterIntensity().setValue((int) (filterController.getIntensity() * 100));
            }
        }
    }

    public VideoFilterLayout getFilterLayout() {
        return filterLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the runnable keeps a queued hide from touching the layout after destruction.
        if (handler != null) {
            handler.removeCallbacks(hideFilterRunnable);
        }
        if (filterController != null) {
            // The null check together with the reset to null means a repeated onDestroy skips the
            // release.
            filterController.release();
            filterController = null;
        }
    }

    @Override
    public void toNextFilter() {
        // Every filter switch reported by the layout sends this statistic event.
        StatisticManager.sendEvent("20311", "0013");
    }
}
