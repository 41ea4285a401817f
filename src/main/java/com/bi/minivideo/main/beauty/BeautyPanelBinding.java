/*
 * Binds a BeautyViewModel to the beauty panel, which has four seek bars, a filter list, two tab
 * headers and three buttons. Setters and observer callbacks OR a bit into dirtyFlags under the
 * object lock and request a rebind. executeBindings then takes the bits and refreshes the views
 * those bits cover. The tab category picks which group is visible: category 1 shows the filter
 * list and, if the selected effect item allows it, the intensity bar; category 2 shows the beauty
 * bars and buttons. Seek bar drags go back into the view model through four inverse listeners, and
 * the two tab headers call the view model on click.
 */
package com.bi.minivideo.main.beauty;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseui.seekbar.InheritedSeekBar;
import com.bi.minivideo.main.BindingIds;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.record.beauty.viewmodel.BeautyViewModel;

public class BeautyPanelBinding extends BottomBeautyMainBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout ids to their slots in the bindings array, for views that have an id but no
     * binding expression. The slot numbers must match the indices the private constructor reads;
     * for example, top_bottom_guideline at 13 becomes the Guideline cast from bindings[13].
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_bottom_guideline, 13);
        sViewsWithIds.put(R.id.top_transparent_mask, 14);
        sViewsWithIds.put(R.id.horizontal_center_guide_line, 15);
        sViewsWithIds.put(R.id.select_area, 16);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // click listeners
    private BeautyPanelBinding.TopLeftClickListener topLeftListener;
    /**
     * Both header click listeners are created the first time executeBindings needs them and are
     * then reused, with only their view model replaced.
     */
    private BeautyPanelBinding.TopRightClickListener topRightListener;
    // listeners
    private InverseBindingListener firstProgressListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Runs when beautySeekBar's progress changes and writes it into the big-eye LiveData;
            // it does nothing while no view model or LiveData is bound. setValue must run on the
            // main thread. The write marks bit 0x1, and the rebind that follows calls setProgress
            // with the same value, which the adapter skips.
            int value = beautySeekBar.getProgress();
            BeautyViewModel modelInstance = BeautyPanelBinding.this.mViewModel;
            boolean modelBound = modelInstance != null;
            if ((modelBound)) {
                MutableLiveData<Integer> liveData = modelInstance.getBigEyeIntensity();
                boolean valueBound = liveData != null;
                if ((valueBound)) {
                    liveData.setValue(Integer.valueOf(value));
                }
            }
        }
    };
    /**
     * Same path for skinSeekBar into getBeautyIntensity, which executeBindings reads back into
     * skinSeekBar under bit 0x10.
     */
    private InverseBindingListener secondProgressListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int value = skinSeekBar.getProgress();
            BeautyViewModel modelInstance = BeautyPanelBinding.this.mViewModel;
            boolean modelBound = modelInstance != null;
            if ((modelBound)) {
                MutableLiveData<Integer> liveData = modelInstance.getBeautyIntensity();
                boolean valueBound = liveData != null;
                if ((valueBound)) {
                    liveData.setValue(Integer.valueOf(value));
                }
            }
        }
    };
    /**
     * Same path for whitenSeekBar into getThinFaceIntensity, which is read back under bit 0x8.
     */
    private InverseBindingListener thirdProgressListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int value = whitenSeekBar.getProgress();
            BeautyViewModel modelInstance = BeautyPanelBinding.this.mViewModel;
            boolean modelBound = modelInstance != null;
            if ((modelBound)) {
                MutableLiveData<Integer> liveData = modelInstance.getThinFaceIntensity();
                boolean valueBound = liveData != null;
                if ((valueBound)) {
                    liveData.setValue(Integer.valueOf(value));
                }
            }
        }
    };
    /**
     * Same path for intensitySeekBar into getFilterIntensity, which is observed in slot 1 and read
     * back under bit 0x2.
     */
    private InverseBindingListener fourthProgressListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int value = intensitySeekBar.getProgress();
            BeautyViewModel modelInstance = BeautyPanelBinding.this.mViewModel;
            boolean modelBound = modelInstance != null;
            if ((modelBound)) {
                MutableLiveData<Integer> liveData = modelInstance.getFilterIntensity();
                boolean valueBound = liveData != null;
                if ((valueBound)) {
                    liveData.setValue(Integer.valueOf(value));
                }
            }
        }
    };
    // others
    private long dirtyFlags = -1;

    /**
     * Receives the views that mapBindings found. Slot 0 is the root ConstraintLayout, slots 1 to
     * 12 are views with bindings, and slots 13 to 16 come from sViewsWithIds. The 6 passed up is
     * the number of observer slots, matching registration ids 0 to 5 in executeBindings.
     */
    private BeautyPanelBinding(DataBindingComponent bindingComponent, View root,
                               Object[] bindings) {
        super(bindingComponent, root, 6, (ImageView) bindings[9], (ImageView) bindings[7], (ImageView) bindings[8], (InheritedSeekBar) bindings[12], (InheritedSeekBar) bindings[10], (InheritedSeekBar) bindings[11], (RecyclerView) bindings[6], (InheritedSeekBar) bindings[1], (Guideline) bindings[15], (View) bindings[16], (View) bindings[4], (TextView) bindings[5], (View) bindings[2], (TextView) bindings[3], (Guideline) bindings[13], (View) bindings[14]);
        // Clears the tags mapBindings used to locate each bound view, records this binding on the
        // root, and schedules the first full pass.
        this.backButton.setTag(null);this.resetButton.setTag(null);this.confirmButton.setTag(null);this.beautySeekBar.setTag(null);this.skinSeekBar.setTag(null);this.whitenSeekBar.setTag(null);this.filterList.setTag(null);this.intensitySeekBar.setTag(null);this.rootLayout = (ConstraintLayout) bindings[0];this.rootLayout.setTag(null);this.filterTab.setTag(null);this.beautyLabel.setTag(null);this.divider.setTag(null);this.filterLabel.setTag(null);setRootTag(root);invalidateAll();
    }

    /**
     * 17 is the length of the bindings array, one entry for each index from 0 to 16.
     */
    public BeautyPanelBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));

    }

    /**
     * Replaces any pending bits with 0x80 alone. Every view-updating mask in executeBindings
     * includes 0x80, so the next pass refreshes everything, and only such a pass attaches the seek
     * bar listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x80L;
        }
        requestRebind();

    }

    /**
     * True from the moment any bit is set until executeBindings takes the bits.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only BindingIds.viewModel and returns false for any other id, leaving the binding
     * unchanged. A value for that id that is not a BeautyViewModel fails the cast.
     */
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
     * Bit 0x40 is in every mask except the full-invalidate one, so a new model re-reads and
     * re-registers all sources and rebuilds the click listeners. With null, every progress becomes
     * 0, category 0 hides both groups, and the click listeners are removed.
     */
    @Override
    public void setViewModel(@Nullable BeautyViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BindingIds.viewModel);
        super.requestRebind();
    }

    /**
     * Routes a change by the slot id it was registered under: 0 big-eye, 1 filter intensity, 2 tab
     * category, 3 thin-face, 4 beauty intensity, 5 selected effect item. The handlers set bits 0x1
     * to 0x20 in that order. Unknown ids return false and request no rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onFirstValueChanged((MutableLiveData<Integer>) object, fieldId);
            case 1 :
                return onSecondValueChanged((MutableLiveData<Integer>) object, fieldId);
            case 2 :
                return onModeChanged((ObservableInt) object, fieldId);
            case 3 :
                return onThirdValueChanged((MutableLiveData<Integer>) object, fieldId);
            case 4 :
                return onFourthValueChanged((MutableLiveData<Integer>) object, fieldId);
            case 5 :
                return onEffectItemChanged((MutableLiveData<LocalEffectItem>) object, fieldId);
        }
        return false;
    }
    private boolean onFirstValueChanged(MutableLiveData<Integer> liveData, int fieldId) {
        // Only a whole-object change (BindingIds._all) marks the bit. Returning true asks for a
        // rebind. The five handlers below follow the same rule.
        if (fieldId == BindingIds._all) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onSecondValueChanged(MutableLiveData<Integer> liveData, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onModeChanged(ObservableInt mode, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onThirdValueChanged(MutableLiveData<Integer> liveData, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onFourthValueChanged(MutableLiveData<Integer> liveData, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onEffectItemChanged(MutableLiveData<LocalEffectItem> liveData, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies and zeroes dirtyFlags under the lock, so changes that arrive during the pass set
     * fresh bits for the next one. Example: a filter-intensity change sets only 0x2, so the 0xc2
     * branch alone runs and only intensitySeekBar's progress is set.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        BeautyViewModel viewModel = this.mViewModel;
        int bigEyeIntensity;
        int filterIntensity;
        boolean firstTabSelected;
        int filterLabelColor;
        Drawable dividerBackground;
        int filterListVisibility;
        Drawable filterTabBackground;
        int beautyLabelColor;
        int beautyViewsVisibility;
        int thinFaceIntensity;
        int beautyIntensity;
        TopLeftClickListener topLeftClick;
        TopRightClickListener topRightClick;

        // each dirty bit marks one changed source; only the views depending on it are rebound
        if ((dirtyFlags & 0xffL) != 0) {
            // 0xc1 is bit 0x1 plus the model bit 0x40 and the full bit 0x80.
            // updateLiveDataRegistration points slot 0 at the current LiveData, so switching
            // models stops tracking the old one. A null LiveData or null value unboxes to 0.
            if ((dirtyFlags & 0xc1L) != 0) {
                MutableLiveData<Integer> liveData = viewModel != null ? viewModel.getBigEyeIntensity() : null;
                updateLiveDataRegistration(0, liveData);
                bigEyeIntensity = ViewDataBinding.safeUnbox(liveData != null ? liveData.getValue() : null);
            } else {
                bigEyeIntensity = 0;
            }
            // Slot 1 tracks the filter intensity, which is applied to intensitySeekBar below.
            if ((dirtyFlags & 0xc2L) != 0) {
                MutableLiveData<Integer> liveData = viewModel != null ? viewModel.getFilterIntensity() : null;
                updateLiveDataRegistration(1, liveData);
                filterIntensity = ViewDataBinding.safeUnbox(liveData != null ? liveData.getValue() : null);
            } else {
                filterIntensity = 0;
            }
            // 0xe4 adds the selected-item bit 0x20 to the tab bit 0x4, because the intensity bar's
            // visibility depends on both. A null ObservableInt reads as category 0, so neither tab
            // counts as selected.
            if ((dirtyFlags & 0xe4L) != 0) {
                ObservableInt tabCategory = viewModel != null ? viewModel.getTabCategory() : null;
                updateRegistration(2, tabCategory);
                int category = tabCategory != null ? tabCategory.get() : 0;
                firstTabSelected = category == 1;
                if ((dirtyFlags & 0xc4L) != 0) {
                    if (firstTabSelected) {
                        dirtyFlags |= 0x200L | 0x8000L | 0x80000L;
                    } else {
                        dirtyFlags |= 0x100L | 0x4000L | 0x40000L;
                    }
                }
                // Bit 0x800 is local to this pass. It lets the selected-item block below run, and
                // it is set only when category 1 is active, so the item is not read while another
                // category is shown.
                if ((dirtyFlags & 0xe4L) != 0) {
                    if (firstTabSelected) {
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                }
                // Tab visuals use the narrower 0xc4 mask, so an item change alone leaves them as
                // they are. Category 1 gives filterLabel white, the selected divider background
                // and a visible filterList (0). Any other category gives the dimmer color, the
                // unselected background and GONE (8).
                long tabFlags = dirtyFlags & 0xc4L;
                if (tabFlags != 0) {
                    filterLabelColor = getColorFromResource(this.filterLabel,
                            firstTabSelected ? R.color.white : R.color.white_66);
                    dividerBackground = getDrawableFromResource(this.divider,
                            firstTabSelected ? R.drawable.bg_record_video_beauty_top_left
                                    : R.drawable.bg_record_video_beauty_top_left_unselect);
                    filterListVisibility = firstTabSelected ? 0 : 8;
                } else {
                    dividerBackground = null;
                    filterLabelColor = 0;
                    filterListVisibility = 0;
                }
                if (tabFlags != 0) {
                    // Category 2 drives beautyLabel's color, filterTab's background and the
                    // visibility (0 or 8) shared by the three buttons and three beauty seek bars.
                    // A category other than 1 or 2 therefore hides both groups.
                    boolean secondTabSelected = category == 2;
                    if (secondTabSelected) {
                        dirtyFlags |= 0x2000L | 0x20000L | 0x200000L;
                    } else {
                        dirtyFlags |= 0x1000L | 0x10000L | 0x100000L;
                    }
                    beautyLabelColor = getColorFromResource(this.beautyLabel,
                            secondTabSelected ? R.color.white : R.color.white_66);
                    filterTabBackground = secondTabSelected
                            ? getDrawableFromResource(this.filterTab, R.drawable.bg_record_video_beauty_top_right)
                            : getDrawableFromResource(this.filterTab, R.drawable.bg_record_video_beauty_top_right_unselect);
                    beautyViewsVisibility = secondTabSelected ? 0 : 8;
                } else {
                    filterTabBackground = null;
                    beautyLabelColor = 0;
                    beautyViewsVisibility = 0;
                }
            } else {
                filterTabBackground = null;
                dividerBackground = null;
                beautyLabelColor = 0;
                filterLabelColor = 0;
                beautyViewsVisibility = 0;
                filterListVisibility = 0;
                firstTabSelected = false;
            }
            // Slots 3 and 4 track the thin-face and beauty intensities, which feed whitenSeekBar
            // and skinSeekBar below.
            if ((dirtyFlags & 0xc8L) != 0) {
                MutableLiveData<Integer> liveData = viewModel != null ? viewModel.getThinFaceIntensity() : null;
                updateLiveDataRegistration(3, liveData);
                thinFaceIntensity = ViewDataBinding.safeUnbox(liveData != null ? liveData.getValue() : null);
            } else {
                thinFaceIntensity = 0;
            }
            if ((dirtyFlags & 0xd0L) != 0) {
                MutableLiveData<Integer> liveData = viewModel != null ? viewModel.getBeautyIntensity() : null;
                updateLiveDataRegistration(4, liveData);
                beautyIntensity = ViewDataBinding.safeUnbox(liveData != null ? liveData.getValue() : null);
            } else {
                beautyIntensity = 0;
            }
            // The listeners are rebuilt only on a model change or a full pass, and only with a
            // non-null model. Otherwise both stay null, and under the 0xc0 block that removes the
            // click listeners.
            if ((dirtyFlags & 0xc0L) != 0 && viewModel != null) {
                TopLeftClickListener leftListener = this.topLeftListener;
                if (leftListener == null) {
                    leftListener = new TopLeftClickListener();
                    this.topLeftListener = leftListener;
                }
                topLeftClick = leftListener.setViewModel(viewModel);
                TopRightClickListener rightListener = this.topRightListener;
                if (rightListener == null) {
                    rightListener = new TopRightClickListener();
                    this.topRightListener = rightListener;
                }
                topRightClick = rightListener.setViewModel(viewModel);
            } else {
                topRightClick = null;
                topLeftClick = null;
            }
        } else {
            topRightClick = null;
            filterTabBackground = null;
            dividerBackground = null;
            topLeftClick = null;
            beautyLabelColor = 0;
            bigEyeIntensity = 0;
            filterLabelColor = 0;
            beautyViewsVisibility = 0;
            filterIntensity = 0;
            filterListVisibility = 0;
            thinFaceIntensity = 0;
            beautyIntensity = 0;
            firstTabSelected = false;
        }
        boolean intensityEnabled;
        // A null LiveData, a null item or intensitySetEnabled false all give false.
        if ((dirtyFlags & 0x800L) != 0) {
            MutableLiveData<LocalEffectItem> selectedItem = viewModel != null ? viewModel.getSelectedLocalEffectItem() : null;
            updateLiveDataRegistration(5, selectedItem);
            LocalEffectItem item = selectedItem != null ? selectedItem.getValue() : null;
            intensityEnabled = ViewDataBinding.safeUnbox(Boolean.valueOf(item != null ? item.intensitySetEnabled : false));
        } else {
            intensityEnabled = false;
        }
        // Whenever the tab or the item changed, the bar is shown (0) only if category 1 is active
        // and the item allows intensity; otherwise it is GONE (8). Example: category 2 with an
        // enabling item still hides it, because firstTabSelected is false.
        long categoryFlags = dirtyFlags & 0xe4L;
        int intensityVisibility;
        if (categoryFlags != 0) {
            if (!firstTabSelected) {
                intensityEnabled = false;
            }
            dirtyFlags |= intensityEnabled ? 0x800000L : 0x400000L;
            intensityVisibility = intensityEnabled ? 0 : 8;
        } else {
            intensityVisibility = 0;
        }
        // Applies the values computed under the same 0xc4 mask, so none of them is written while
        // it still holds a placeholder 0 or null.
        if ((dirtyFlags & 0xc4L) != 0) {
            backButton.setVisibility(beautyViewsVisibility);
            resetButton.setVisibility(beautyViewsVisibility);
            confirmButton.setVisibility(beautyViewsVisibility);
            beautySeekBar.setVisibility(beautyViewsVisibility);
            skinSeekBar.setVisibility(beautyViewsVisibility);
            whitenSeekBar.setVisibility(beautyViewsVisibility);
            filterList.setVisibility(filterListVisibility);
            ViewBindingAdapter.setBackground(this.filterTab, filterTabBackground);
            this.beautyLabel.setTextColor(beautyLabelColor);
            ViewBindingAdapter.setBackground(this.divider, dividerBackground);
            this.filterLabel.setTextColor(filterLabelColor);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            SeekBarBindingAdapter.setProgress(this.beautySeekBar, bigEyeIntensity);
        }
        // The listeners read mViewModel when they fire, so a later model change needs no
        // reattachment.
        if ((dirtyFlags & 0x80L) != 0) {
            SeekBarBindingAdapter.setOnSeekBarChangeListener(this.beautySeekBar, (SeekBarBindingAdapter.OnStartTrackingTouch)null, (SeekBarBindingAdapter.OnStopTrackingTouch)null, (SeekBarBindingAdapter.OnProgressChanged)null, firstProgressListener);SeekBarBindingAdapter.setOnSeekBarChangeListener(this.skinSeekBar, (SeekBarBindingAdapter.OnStartTrackingTouch)null, (SeekBarBindingAdapter.OnStopTrackingTouch)null, (SeekBarBindingAdapter.OnProgressChanged)null, secondProgressListener);SeekBarBindingAdapter.setOnSeekBarChangeListener(this.whitenSeekBar, (SeekBarBindingAdapter.OnStartTrackingTouch)null, (SeekBarBindingAdapter.OnStopTrackingTouch)null, (SeekBarBindingAdapter.OnProgressChanged)null, thirdProgressListener);SeekBarBindingAdapter.setOnSeekBarChangeListener(this.intensitySeekBar, (SeekBarBindingAdapter.OnStartTrackingTouch)null, (SeekBarBindingAdapter.OnStopTrackingTouch)null, (SeekBarBindingAdapter.OnProgressChanged)null, fourthProgressListener);
        }
        if ((dirtyFlags & 0xd0L) != 0) {
            SeekBarBindingAdapter.setProgress(this.skinSeekBar, beautyIntensity);
        }
        if ((dirtyFlags & 0xc8L) != 0) {
            SeekBarBindingAdapter.setProgress(this.whitenSeekBar, thinFaceIntensity);
        }
        // Uses the wider 0xe4 mask, so an item change alone still updates the bar's visibility.
        if ((dirtyFlags & 0xe4L) != 0) {
            this.intensitySeekBar.setVisibility(intensityVisibility);
        }
        if ((dirtyFlags & 0xc2L) != 0) {
            SeekBarBindingAdapter.setProgress(this.intensitySeekBar, filterIntensity);
        }
        // filterTab gets the listener that calls selectFilterTab, and divider gets the one that
        // calls selectBeautyTab. Null values remove them.
        if ((dirtyFlags & 0xc0L) != 0) {
            this.filterTab.setOnClickListener(topRightClick);
            this.divider.setOnClickListener(topLeftClick);
        }
    }

    /**
     * Keeps the model so one instance can be reused across rebinds. setViewModel returns null for
     * a null model so the caller attaches no listener. onClick passes the clicked view to
     * selectFilterTab.
     */
    public static class TopRightClickListener implements android.view.View.OnClickListener{
        private BeautyViewModel viewModel;

        public TopRightClickListener setViewModel(BeautyViewModel value) {
            this.viewModel = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.viewModel.selectFilterTab(arg0);
        }
    }
    /**
     * Works like TopRightClickListener but calls selectBeautyTab; executeBindings attaches it to
     * divider.
     */
    public static class TopLeftClickListener implements android.view.View.OnClickListener{
        private BeautyViewModel viewModel;

        public TopLeftClickListener setViewModel(BeautyViewModel value) {
            this.viewModel = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.viewModel.selectBeautyTab(arg0);
        }
    }
}
