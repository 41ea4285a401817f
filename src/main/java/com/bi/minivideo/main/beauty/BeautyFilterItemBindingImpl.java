/*
 * Fills one beauty-filter cell from a BeautyFilterItem: the thumbnail, the name label, the root
 * click listener, a check image, and an overlay view whose visibility follows the item's isChecked
 * flag. Setters and observable callbacks only set bits in mDirtyFlags and request a rebind.
 * executeBindings later reads and clears those bits under the object lock and updates only the
 * views whose inputs changed. Bit 0x1 comes from the isChecked observable, 0x2 from setItem and
 * 0x4 from invalidateAll. So the mask 0x6 means the item changed or everything was invalidated,
 * and 0x7 means anything changed.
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
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.bi.baseui.imageview.XuanCircleImageView;
import com.bi.minivideo.binding.FilterBindingAdapter;
import com.bi.minivideo.main.BindingIds;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.model.EffectItem;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.record.beauty.model.BeautyFilterItem;

public class BeautyFilterItemBindingImpl extends BeautyFilterItemBinding  {

  /**
   * Both are null: the layout has no included layouts and no views looked up by id alone.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }
  // views
  @NonNull
  private final ConstraintLayout mboundView0;
  @NonNull
  private final View mboundView2;
  @NonNull
  private final ImageView mboundView3;
  // variables
  private OnClickListenerImpl mItemOnClickAndroidViewViewOnClickListener;

  public BeautyFilterItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Collects the five bound views of the layout, indices 0 through 4, into the array the private
    // constructor unpacks.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private BeautyFilterItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local observable is tracked, slot 0 being the isChecked ObservableBoolean; the thumbnail
    // sits at index 1 and the name at index 4.
    super(bindingComponent, root, 1
        , (XuanCircleImageView) bindings[1]
        , (TextView) bindings[4]
        );
    this.thumbnail.setTag(null);
    this.name.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView2 = (View) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (ImageView) bindings[3];
    this.mboundView3.setTag(null);
    setRootTag(root);
    // Forces a first full bind; mDirtyFlags starts as all ones from its initializer and is reset
    // to 0x4 here.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Overwrites rather than ORs, because bit 0x4 alone falls inside both 0x6 and 0x7, so the
        // next pass refreshes every view.
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only the item variable is recognised; any other id returns false and changes nothing.
    if (BindingIds.item == variableId) {
      setItem((BeautyFilterItem) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable BeautyFilterItem Item) {
    this.mItem = Item;
    synchronized(this) {
      // Bit 0x2 marks the item dirty; the actual view updates happen later in executeBindings, not
      // here.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BindingIds.item);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot 0 is the only registered observable: the isChecked flag registered in executeBindings.
    switch (localFieldId) {
      case 0 :
        return onIsCheckedChanged((ObservableBoolean) object, fieldId);
    }
    return false;
  }
  private boolean onIsCheckedChanged(ObservableBoolean IsChecked, int fieldId) {
    // Only a whole-object change notification sets bit 0x1; returning true tells the base class a
    // rebind is needed, and false ignores the event.
    if (fieldId == BindingIds._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Snapshot and clear under the lock, so a change arriving during this pass sets new bits and
    // schedules another pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    BeautyFilterItem Item = mItem;
    long itemDirtyFlags = dirtyFlags & 0x6L;
    int ItemLocalEffectItemIsCheckedViewVISIBLEViewGONE = 0;
    // The default placeholder is only picked when the item changed, since only then is the
    // thumbnail reloaded.
    int ItemLocalEffectItemInfoIdIcFilterDefault = itemDirtyFlags != 0 ? R.drawable.icon_filter_default : 0;
    OnClickListenerImpl ItemOnClickAndroidViewViewOnClickListener = null;
    Drawable mboundView3AndroidListEmptyImageListFiltersIc;
    String ItemLocalEffectItemInfoName;
    String ItemLocalEffectItemInfoThumb;
    int itemLocalEffectItemInfoId;

    // Example: with only 0x1 set (isChecked toggled), itemDirtyFlags is 0, so the info values
    // become null here. The 0x6 block below then skips the thumbnail, name, listener and icon, and
    // only the visibility of the two overlay views is updated.
    if ((dirtyFlags & 0x7L) != 0) {
      // read item.localEffectItem
      LocalEffectItem ItemLocalEffectItem;
      if (Item != null) {
        ItemLocalEffectItem = Item.getLocalEffectItem();
      } else {
        ItemLocalEffectItem = null;
      }

      if (itemDirtyFlags != 0) {
        boolean ItemLocalEffectItemIntensitySetEnabled;
        EffectItem ItemLocalEffectItemInfo;
        if (ItemLocalEffectItem != null) {
          // read item.localEffectItem.intensitySetEnabled
          ItemLocalEffectItemIntensitySetEnabled = ItemLocalEffectItem.intensitySetEnabled;
          // read item.localEffectItem.info
          ItemLocalEffectItemInfo = ItemLocalEffectItem.getInfo();
        } else {
          ItemLocalEffectItemInfo = null;
          ItemLocalEffectItemIntensitySetEnabled = false;
        }

        if (itemDirtyFlags != 0) {
          if (ItemLocalEffectItemIntensitySetEnabled) {
              dirtyFlags |= 0x40L;
          }
          else {
              dirtyFlags |= 0x20L;
          }
        }

        int ItemLocalEffectItemInfoIdIcBeautyFilterCheckItemLocalEffectItemIntensitySetEnabledMboundView3AndroidDrawableIcBeautyFilterOriginalCheckItemLocalEffectItemIntensitySetEnabled;
        // The check image is icon_beauty_filter_check when intensity adjustment is enabled and
        // icon_beauty_filter_original_check otherwise, including when the item or its effect is
        // null.
        if (ItemLocalEffectItemIntensitySetEnabled) {
          ItemLocalEffectItemInfoIdIcBeautyFilterCheckItemLocalEffectItemIntensitySetEnabledMboundView3AndroidDrawableIcBeautyFilterOriginalCheckItemLocalEffectItemIntensitySetEnabled = R.drawable.icon_beauty_filter_check;
        } else {
          ItemLocalEffectItemInfoIdIcBeautyFilterCheckItemLocalEffectItemIntensitySetEnabledMboundView3AndroidDrawableIcBeautyFilterOriginalCheckItemLocalEffectItemIntensitySetEnabled = R.drawable.icon_beauty_filter_original_check;
        }
        mboundView3AndroidListEmptyImageListFiltersIc = getDrawableFromResource(mboundView3, ItemLocalEffectItemInfoIdIcBeautyFilterCheckItemLocalEffectItemIntensitySetEnabledMboundView3AndroidDrawableIcBeautyFilterOriginalCheckItemLocalEffectItemIntensitySetEnabled);

        if (ItemLocalEffectItemInfo != null) {
          // read item.localEffectItem.info.name
          ItemLocalEffectItemInfoName = ItemLocalEffectItemInfo.name;
          // read item.localEffectItem.info.thumb
          ItemLocalEffectItemInfoThumb = ItemLocalEffectItemInfo.thumb;
          // read item.localEffectItem.info.id
          itemLocalEffectItemInfoId = ItemLocalEffectItemInfo.id;
        } else {
          ItemLocalEffectItemInfoName = null;
          ItemLocalEffectItemInfoThumb = null;
          itemLocalEffectItemInfoId = 0;
        }
      } else {
        mboundView3AndroidListEmptyImageListFiltersIc = null;
        ItemLocalEffectItemInfoName = null;
        ItemLocalEffectItemInfoThumb = null;
        itemLocalEffectItemInfoId = 0;
      }

      // read item.localEffectItem.isChecked
      ObservableBoolean IsChecked;
      if (ItemLocalEffectItem != null) {
        IsChecked = ItemLocalEffectItem.isChecked;
      } else {
        IsChecked = null;
      }
      // Points slot 0 at the current item's isChecked, so toggling that flag calls onFieldChange;
      // a different or null item replaces the earlier registration.
      updateRegistration(0, IsChecked);

      boolean isCheckedGetValue;
      if (IsChecked != null) {
        isCheckedGetValue = IsChecked.get();
      } else {
        isCheckedGetValue = false;
      }

      if ((dirtyFlags & 0x7L) != 0) {
        if (isCheckedGetValue) {
          dirtyFlags |= 0x10L;
        }
        else {
          dirtyFlags |= 0x8L;
        }
      }

      // read item.localEffectItem.isChecked ? View.VISIBLE : View.GONE
      if (!isCheckedGetValue) {
        ItemLocalEffectItemIsCheckedViewVISIBLEViewGONE = View.GONE;
      }

      // One listener instance is reused across rebinds and pointed at the new item; with a null
      // item the listener stays null and the root's click handler is cleared.
      if ((dirtyFlags & 0x6L) != 0 && Item != null) {
        ItemOnClickAndroidViewViewOnClickListener = mItemOnClickAndroidViewViewOnClickListener;
        if (ItemOnClickAndroidViewViewOnClickListener == null) {
          ItemOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
          mItemOnClickAndroidViewViewOnClickListener = ItemOnClickAndroidViewViewOnClickListener;
        }
        ItemOnClickAndroidViewViewOnClickListener = ItemOnClickAndroidViewViewOnClickListener.setValue(Item);
      }
    } else {
      ItemOnClickAndroidViewViewOnClickListener = null;
      mboundView3AndroidListEmptyImageListFiltersIc = null;
      ItemLocalEffectItemInfoName = null;
      ItemLocalEffectItemInfoThumb = null;
      itemLocalEffectItemInfoId = 0;
    }
    // batch finished
    if ((dirtyFlags & 0x6L) != 0) {
      FilterBindingAdapter.loadFilterImage(this.thumbnail, ItemLocalEffectItemInfoThumb, ItemLocalEffectItemInfoIdIcFilterDefault, 2, itemLocalEffectItemInfoId);
      TextViewBindingAdapter.setText(this.name, ItemLocalEffectItemInfoName);
      this.mboundView0.setOnClickListener(ItemOnClickAndroidViewViewOnClickListener);
      ImageViewBindingAdapter.setImageDrawable(this.mboundView3, mboundView3AndroidListEmptyImageListFiltersIc);
    }
    // Visibility depends on isChecked as well as the item, so it runs for any dirty bit, including
    // a bare 0x1.
    if ((dirtyFlags & 0x7L) != 0) {
      this.mboundView2.setVisibility(ItemLocalEffectItemIsCheckedViewVISIBLEViewGONE);
      this.mboundView3.setVisibility(ItemLocalEffectItemIsCheckedViewVISIBLEViewGONE);
    }
  }
  // Listener Stub Implementations
  public static class OnClickListenerImpl implements View.OnClickListener{
    private BeautyFilterItem value;
    /**
     * Returns null for a null item, so the view gets no listener rather than one whose value is
     * null.
     */
    public OnClickListenerImpl setValue(BeautyFilterItem value) {
      this.value = value;
      return value == null ? null : this;
    }
    @Override
    public void onClick(View arg0) {
      // Forwards the clicked view to the item's own handler; executeBindings only attaches this
      // listener after setValue received a non-null item.
      this.value.onItemClick(arg0);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): item.localEffectItem.isChecked
      flag 1 (0x2L): item
      flag 2 (0x4L): invalidate all
      flag 3 (0x8L): item.localEffectItem.isChecked is false
      flag 4 (0x10L): item.localEffectItem.isChecked is true
      flag 5 (0x20L): item.localEffectItem.intensitySetEnabled is false
      flag 6 (0x40L): item.localEffectItem.intensitySetEnabled is true
    flag mapping end*/
}
