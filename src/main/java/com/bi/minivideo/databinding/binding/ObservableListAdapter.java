/*
 * Feeds a RecyclerView from an ObservableList whose items extend BaseViewModel, casting each item
 * to read its layout id, variable id and listener. Creating a holder inflates a data binding for
 * that layout. Binding sets the item into it, runs the item's listener with the position and
 * flushes pending bindings. The inner callback turns list change events into matching adapter
 * notifications through a weak reference, and is removed when the adapter leaves its RecyclerView.
 */
package com.bi.minivideo.databinding.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

/**
 * Adapter over an ObservableList of BaseViewModel subclasses. Each item's view type is handed to
 * DataBindingUtil.inflate when inflating, and the item is bound under its own variable id.
 */
public class ObservableListAdapter<T> extends RecyclerView.Adapter {

    private ObservableList<T> items;
    private LayoutInflater inflater;
    private ListChangedCallback listCallback;
    /**
     * Read by the insert callback: an insert at position 0 triggers a full refresh only while this
     * flag is false.
     */
    private boolean fullRefreshOnInsert;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBindingViewHolder((BindingViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBindingViewHolder(parent, viewType);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Unhooks the list callback so the list stops notifying an adapter that is no longer
        // attached.
        if (items != null) {
            items.removeOnListChangedCallback(listCallback);
        }
    }

    public BindingViewHolder createBindingViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        // viewType is the layout resource id from getItemViewType. attachToParent is false because
        // RecyclerView attaches the row itself.
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, viewType, parent, false);
        return new BindingViewHolder(binding);
    }

    public void bindBindingViewHolder(BindingViewHolder viewHolder, int position) {
        T item = items.get(position);
        viewHolder.binding.setVariable(((BaseViewModel) (item)).getVariableId(), item);
        // The item is also stored as a keyed tag on the root view, so code holding only the view
        // can get its item back.
        viewHolder.binding.getRoot().setTag(-124, item);
        if (((BaseViewModel) item).bindingListener != null){
            ((BaseViewModel) item).bindingListener.onBindingPosition(viewHolder.binding, item, position);
        }
        // Applies the new values now rather than on the next frame, so a recycled row never shows
        // the previous item's data.
        viewHolder.binding.executePendingBindings();
    }

    @Override
    public int getItemViewType(int position) {
        return ((BaseViewModel)items.get(position)).getViewType();
    }

    @Override
    public int getItemCount() {
        // Returns zero while no list is set, so no bind or view-type lookup runs against a null
        // list.
        return items == null ? 0 : items.size();
    }

    private class ListChangedCallback<T> extends ObservableList.OnListChangedCallback<ObservableList<T>> {

        /**
         * Held weakly so a list that outlives the adapter does not keep it in memory. Every
         * callback checks for null and does nothing once the reference is cleared.
         */
        private WeakReference<ObservableListAdapter<T>> adapterRef;
        ObservableListAdapter adapter;

        @Override
        public void onChanged(ObservableList<T> list) {
            RecyclerView.Adapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onItemRangeChanged(ObservableList<T> list, int positionStart, int itemCount) {
            RecyclerView.Adapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.notifyItemRangeChanged(positionStart, itemCount);
            }
        }

        @Override
        public void onItemRangeInserted(ObservableList<T> list, int positionStart, int itemCount) {
            RecyclerView.Adapter adapter = adapterRef.get();
            if (adapter != null) {
                // Example: positionStart 0 with the flag false redraws the whole list, while
                // positionStart 3, or any start with the flag true, notifies only the inserted
                // range.
                if (positionStart == 0 && !this.adapter.fullRefreshOnInsert){
                    adapter.notifyDataSetChanged();
                }else {
                    adapter.notifyItemRangeInserted(positionStart, itemCount);

                }
            }
        }

        @Override
        public void onItemRangeMoved(ObservableList<T> list, int fromPosition, int toPosition, int itemCount) {
            RecyclerView.Adapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.notifyItemMoved(fromPosition, toPosition);
            }
        }

        @Override
        public void onItemRangeRemoved(ObservableList<T> list, int positionStart, int itemCount) {
            RecyclerView.Adapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.notifyItemRangeRemoved(positionStart, itemCount);
            }
        }
    }

    /**
     * A RecyclerView.ViewHolder that contains a ViewDataBinding.
     */
    public static class BindingViewHolder extends RecyclerView.ViewHolder {

        /**
         * Kept on the holder so bindBindingViewHolder can reach the binding when a view is recycled.
         */
        public ViewDataBinding binding;

        BindingViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
