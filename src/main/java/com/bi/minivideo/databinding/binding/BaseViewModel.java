/*
 * Base for list item view models: ObservableListAdapter inflates viewType as the row layout, sets
 * the item under variableId and calls bindingListener on each bind.
 */
package com.bi.minivideo.databinding.binding;

import androidx.databinding.ViewDataBinding;

public abstract class BaseViewModel extends androidx.databinding.BaseObservable {

    public int viewType;
    public int variableId;
    public OnAdapterListener bindingListener;

    public int getViewType(){
        return viewType;
    }

    public int getVariableId() {
        return variableId;
    }

    public interface OnAdapterListener<T>{
        void onBindingPosition(ViewDataBinding binding, T data, int position);
    }
}
