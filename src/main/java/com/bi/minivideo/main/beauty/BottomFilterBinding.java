/*
 * Abstract binding for layout_fragment_bottom_filter. It holds the bindable view model and final
 * references to the seven views a subclass passes to its constructor. The static inflate methods
 * inflate the layout through ViewDataBinding.inflateInternal and cast the result to this type; the
 * subclass implements setViewModel.
 */
package com.bi.minivideo.main.beauty;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public abstract class BottomFilterBinding extends ViewDataBinding {

    //填充根布局
    @NonNull
    public static BottomFilterBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates using DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }

    //填充根布局
    @Deprecated
    @NonNull
    public static BottomFilterBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup root, boolean attachToRoot,
                                          @Nullable Object component) {
        // The cast fails if the binding created for this layout is not a BottomFilterBinding.
        return (BottomFilterBinding)ViewDataBinding.inflateInternal(inflater,
                R.layout.layout_fragment_bottom_filter, root, attachToRoot, component);
    }

    /**
     * Written by FilterTabBinding's setViewModel and read during its rebinds and by its inverse
     * listener at the time it fires.
     */
    @Bindable
    protected BeautyViewModel viewModel;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView filterRecyclerView;
    @NonNull
    public final com.bi.baseui.seekbar.InheritedSeekBar intensitySeekBar;
    @NonNull
    public final View selectArea;
    @NonNull
    public final View tabFilter;
    @NonNull
    public final TextView tabFilterText;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline topBottomGuideline;
    @NonNull
    public final View topTransparentMask;


    /**
     * _localFieldCount is the number of observer slots the subclass uses, passed straight to
     * ViewDataBinding; the views are stored exactly as given.
     */
    protected BottomFilterBinding(Object _bindingComponent, View _root, int _localFieldCount,
                               RecyclerView filterRecyclerView, InheritedSeekBar intensitySeekBar,
                               View selectArea, View tabFilter, TextView tabFilterText,
                               Guideline topBottomGuideline, View topTransparentMask) {
        super(_bindingComponent, _root, _localFieldCount);
        this.filterRecyclerView = filterRecyclerView;
        this.intensitySeekBar = intensitySeekBar;
        this.selectArea = selectArea;
        this.tabFilter = tabFilter;
        this.tabFilterText = tabFilterText;
        this.topBottomGuideline = topBottomGuideline;
        this.topTransparentMask = topTransparentMask;
    }

    public abstract void setViewModel(@Nullable BeautyViewModel beautyViewModel);

}
