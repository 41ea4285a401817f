/*
 * Binds the main page of the bottom beauty panel to a BeautyViewModel. It exposes the panel's
 * buttons, four InheritedSeekBar sliders, the filter RecyclerView, tab views, labels and two
 * guidelines as public fields. The subclass implementing setViewModel performs the binding.
 * Instances come from inflate, which goes through the data-binding library using
 * layout_fragment_bottom_beauty_main.
 */
package com.bi.minivideo.main.beauty;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseui.seekbar.InheritedSeekBar;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.beauty.viewmodel.BeautyViewModel;

/**
 * Main page of the bottom beauty panel
 */
public abstract class BottomBeautyMainBinding extends ViewDataBinding {
  @NonNull public final ImageView backButton;

  @NonNull public final ImageView resetButton;

  @NonNull public final ImageView confirmButton;

  @NonNull public final InheritedSeekBar beautySeekBar;

  @NonNull public final InheritedSeekBar skinSeekBar;

  @NonNull public final InheritedSeekBar whitenSeekBar;

  @NonNull public final RecyclerView filterList;

  @NonNull public final InheritedSeekBar intensitySeekBar;

  @NonNull public final Guideline topGuideline;

  @NonNull public final View beautyTab;

  @NonNull public final View filterTab;

  @NonNull public final TextView beautyLabel;

  @NonNull public final View divider;

  @NonNull public final TextView filterLabel;

  @NonNull public final Guideline bottomGuideline;

  @NonNull public final View panelBackground;

  /**
   * The current view model, which may be null; only a subclass writes it, through setViewModel.
   */
  @Bindable protected BeautyViewModel mViewModel;

  protected BottomBeautyMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                    ImageView backButton, ImageView resetButton,
                                    ImageView confirmButton, InheritedSeekBar beautySeekBar,
                                    InheritedSeekBar skinSeekBar, InheritedSeekBar whitenSeekBar,
                                    RecyclerView filterList, InheritedSeekBar intensitySeekBar,
                                    Guideline topGuideline, View beautyTab, View filterTab,
                                    TextView beautyLabel, View divider, TextView filterLabel,
                                    Guideline bottomGuideline, View panelBackground) {
    // Each view reference is assigned once here and never changes afterwards, since every view
    // field is final.
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.resetButton = resetButton;
    this.confirmButton = confirmButton;
    this.beautySeekBar = beautySeekBar;
    this.skinSeekBar = skinSeekBar;
    this.whitenSeekBar = whitenSeekBar;
    this.filterList = filterList;
    this.intensitySeekBar = intensitySeekBar;
    this.topGuideline = topGuideline;
    this.beautyTab = beautyTab;
    this.filterTab = filterTab;
    this.beautyLabel = beautyLabel;
    this.divider = divider;
    this.filterLabel = filterLabel;
    this.bottomGuideline = bottomGuideline;
    this.panelBackground = panelBackground;
  }

  /**
   * Accepts null; the concrete binding decides how the panel's views react to the model.
   */
  public abstract void setViewModel(@Nullable BeautyViewModel viewModel);

  @NonNull
  public static BottomBeautyMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload, passing whatever default binding component
    // DataBindingUtil currently holds.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomBeautyMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // Inflates the panel layout and returns its binding; as with LayoutInflater, attachToRoot true
    // adds the inflated view to root.
    return ViewDataBinding.<BottomBeautyMainBinding>inflateInternal(inflater, R.layout.layout_fragment_bottom_beauty_main, root, attachToRoot, component);
  }
}
