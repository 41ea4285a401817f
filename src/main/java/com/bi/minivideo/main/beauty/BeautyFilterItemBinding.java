/*
 * Binds one filter entry of the beauty panel. It exposes the thumbnail and name views of
 * layout_beauty_filter_item and the BeautyFilterItem they show. A subclass implementing setItem
 * does the actual binding. Callers get an instance through inflate, which goes through the
 * data-binding library rather than a public constructor.
 */
package com.bi.minivideo.main.beauty;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bi.baseui.imageview.XuanCircleImageView;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.beauty.model.BeautyFilterItem;

/**
 * Filter item for beauty panel
 */
public abstract class BeautyFilterItemBinding extends ViewDataBinding {
  @NonNull public final XuanCircleImageView thumbnail;

  @NonNull public final TextView name;

  /**
   * The current item, which may be null; only a subclass writes it, through setItem.
   */
  @Bindable protected BeautyFilterItem mItem;

  protected BeautyFilterItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                    XuanCircleImageView thumbnail, TextView name) {
    super(_bindingComponent, _root, _localFieldCount);
    this.thumbnail = thumbnail;
    this.name = name;
  }

  /**
   * Accepts null; the concrete binding decides how the views react to the new item.
   */
  public abstract void setItem(@Nullable BeautyFilterItem item);

  @NonNull
  public static BeautyFilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload, passing the default binding component held by
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BeautyFilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // Inflates layout_beauty_filter_item and returns the binding the library creates for it.
    return ViewDataBinding.<BeautyFilterItemBinding>inflateInternal(inflater, R.layout.layout_beauty_filter_item, root, attachToRoot, component);
  }
}
