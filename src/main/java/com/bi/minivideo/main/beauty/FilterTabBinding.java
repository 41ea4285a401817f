/*
 * Binds a BeautyViewModel to the bottom filter panel, whose only bound view is the intensity seek
 * bar. Setting the model, or a change in an observed LiveData, ORs a bit into dirtyFlags and
 * requests a rebind. executeBindings then sets the bar's progress from the filter intensity and
 * shows or hides the bar by the selected effect item's intensitySetEnabled. Moving the bar writes
 * its progress back to the filter intensity through an inverse listener, which is attached on the
 * first full pass.
 */
package com.bi.minivideo.main.beauty;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseui.seekbar.InheritedSeekBar;
import com.bi.minivideo.main.BindingIds;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.record.beauty.viewmodel.BeautyViewModel;

public class FilterTabBinding extends BottomFilterBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 2 to 7 hold id-only views, slot 1 is the tagged intensity bar and slot 0 the root,
     * matching the casts in the private constructor.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_bottom_guideline, 2);
        sViewsWithIds.put(R.id.top_transparent_mask, 3);
        sViewsWithIds.put(R.id.tab_filter, 4);
        sViewsWithIds.put(R.id.tab_filter_text, 5);
        sViewsWithIds.put(R.id.select_area, 6);
        sViewsWithIds.put(R.id.filter_recyclerview, 7);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // listeners
    private InverseBindingListener intensityChangeListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Reads the model when it fires, so it follows later setViewModel calls, and writes
            // nothing while no model or LiveData is bound. The write marks bit 0x1, and the rebind
            // then calls setProgress with the same value, which the adapter skips.
            int value = intensitySeekBar.getProgress();
            BeautyViewModel modelInstance = FilterTabBinding.this.viewModel;
            boolean viewModelVariable = modelInstance != null;
            if ((viewModelVariable)) {
                MutableLiveData<Integer> liveData = modelInstance.getFilterIntensity();
                boolean filterIntensityBound = liveData != null;
                if ((filterIntensityBound)) {
                    liveData.setValue(Integer.valueOf(value));
                }
            }
        }
    };
    // others
    private long dirtyFlags = -1;

    /**
     * The count of 2 covers slot 0 for the filter intensity and slot 1 for the selected effect
     * item.
     */
    private FilterTabBinding(DataBindingComponent bindingComponent, View root,
                             Object[] bindings) {
        super(bindingComponent, root, 2, (RecyclerView) bindings[7], (InheritedSeekBar) bindings[1], (View) bindings[6], (View) bindings[4], (TextView) bindings[5], (Guideline) bindings[2], (View) bindings[3]);
        // Only intensitySeekBar and the root carry binding tags, so only their tags are cleared;
        // invalidateAll then schedules the first full pass.
        this.intensitySeekBar.setTag(null);this.rootLayout = (ConstraintLayout) bindings[0];this.rootLayout.setTag(null);setRootTag(root);invalidateAll();
    }

    public FilterTabBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));

    }

    /**
     * Bit 0x8 is in both view masks (0xd and 0xe) and is the only bit that attaches the inverse
     * listener, so the next pass refreshes everything.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x8L;
        }
        requestRebind();

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BindingIds.viewModel == variableId) {
            setViewModel((BeautyViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Bit 0x4 is in both masks, so a new model re-reads and re-registers both sources. With null,
     * progress becomes 0 and the bar is hidden, since no item enables intensity.
     */
    @Override
    public void setViewModel(@Nullable BeautyViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BindingIds.viewModel);
        super.requestRebind();
    }

    /**
     * Id 0 is the filter intensity (bit 0x1) and id 1 the selected item (bit 0x2); other ids
     * request no rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onFirstValueChanged((MutableLiveData<Integer>) object, fieldId);
            case 1 :
                return onEffectItemChanged((MutableLiveData<LocalEffectItem>) object, fieldId);
        }
        return false;
    }
    private boolean onFirstValueChanged(MutableLiveData<Integer> liveData, int fieldId) {
        // Only a whole-object change (BindingIds._all) marks a bit. Both handlers follow this rule.
        if (fieldId == BindingIds._all) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onEffectItemChanged(MutableLiveData<LocalEffectItem> liveData, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies and zeroes the flags under the lock, then recomputes only what the bits require. 0xd
     * covers intensity, model or full pass; 0xe covers item, model or full pass. Example: an item
     * change sets 0x2, so only visibility is recomputed and applied, and progress is left alone.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        BeautyViewModel viewModel = this.viewModel;
        int intensityVisibility = 0;
        int filterIntensity;

        if ((dirtyFlags & 0xfL) != 0) {
            // A null model, a null LiveData or a null value all give progress 0.
            if ((dirtyFlags & 0xdL) != 0) {
                MutableLiveData<Integer> liveData = viewModel != null ? viewModel.getFilterIntensity() : null;
                updateLiveDataRegistration(0, liveData);
                filterIntensity = ViewDataBinding.safeUnbox(liveData != null ? liveData.getValue() : null);
            } else {
                filterIntensity = 0;
            }
            // A null LiveData, a null item or intensitySetEnabled false leave the bar GONE (8);
            // only an item that allows intensity keeps the default 0, which is visible.
            long itemFlags = dirtyFlags & 0xeL;
            if (itemFlags != 0) {
                MutableLiveData<LocalEffectItem> selectedItem = viewModel != null ? viewModel.getSelectedLocalEffectItem() : null;
                updateLiveDataRegistration(1, selectedItem);
                LocalEffectItem item = selectedItem != null ? selectedItem.getValue() : null;
                boolean intensityEnabled = ViewDataBinding.safeUnbox(Boolean.valueOf(item != null ? item.intensitySetEnabled : false));
                dirtyFlags |= intensityEnabled ? 0x20L : 0x10L;
                if (!intensityEnabled) {
                    intensityVisibility = 8;
                }
            }
        } else {
            filterIntensity = 0;
        }
        // intensityVisibility stays 0 when the block above is skipped, but it is applied only
        // under the same 0xe mask that computes it.
        if ((dirtyFlags & 0xeL) != 0) {
            this.intensitySeekBar.setVisibility(intensityVisibility);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            SeekBarBindingAdapter.setProgress(this.intensitySeekBar, filterIntensity);
        }
        // Only a full pass attaches the listener, and it stays attached across model changes.
        if ((dirtyFlags & 0x8L) != 0) {
            SeekBarBindingAdapter.setOnSeekBarChangeListener(this.intensitySeekBar, (SeekBarBindingAdapter.OnStartTrackingTouch) null, (SeekBarBindingAdapter.OnStopTrackingTouch) null, (SeekBarBindingAdapter.OnProgressChanged) null, intensityChangeListener);
        }
    }
}
