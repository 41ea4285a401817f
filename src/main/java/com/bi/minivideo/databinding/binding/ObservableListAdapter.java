package com.bi.minivideo.databinding.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.f;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

/**
 * Adapter over an ObservableList of BaseViewModel subclasses. Each item's view type is handed to
 * f.a when inflating, and the item is bound under its own variable id.
 */
public class ObservableListAdapter<T> extends RecyclerView.a_2 {

    private ObservableList<T> items;
    private LayoutInflater inflater;
    private ListChangedCallback listCallback;
    private boolean fullRefreshOnInsert;

    @Override
    public void onBindViewHolder(RecyclerView.o holder, int position) {
        bindViewHolder((BindingViewHolder) holder, position);
    }

    @Override
    public RecyclerView.o onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent, viewType);
    }

    /**
     * Unhooks the list listener when the RecyclerView lets go of this adapter.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (items != null) {
            items.removeOnListChangedCallback(listCallback);
        }
    }

    public BindingViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // One inflater is created on first use from the first parent's context and reused for
        // every later view type.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        ViewDataBinding binding = f.a(inflater, viewType, parent, false);
        return new BindingViewHolder(binding);
    }

    /**
     * items must be non-null here. getItemCount reports 0 for a null list, so no bind happens in
     * that case.
     */
    public void bindViewHolder(BindingViewHolder viewHolder, int position) {
        T item = items.get(position);
        viewHolder.binding.a(((BaseViewModel) (item)).getVariableId(), item);
        viewHolder.binding.f().setTag(-124, item);
        // The listener runs after the item variable is set, so it sees the binding already holding
        // this item.
        if (((BaseViewModel) item).bindingListener != null){
            ((BaseViewModel) item).bindingListener.onBindingPosition(viewHolder.binding, item, position);
        }
        viewHolder.binding.a();
    }

    @Override
    public int getItemViewType(int position) {
        // An item that is not a BaseViewModel fails here with a ClassCastException.
        return ((BaseViewModel)items.get(position)).getViewType();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Each handler re-reads adapterRef and skips the notification once the adapter has been
     * collected.
     */
    private class ListChangedCallback<T> extends ObservableList.a_2{

        private WeakReference<ObservableListAdapter<T>> adapterRef;
        ObservableListAdapter adapter;

        @Override
        public void a(ObservableList list) {
            RecyclerView.a_2 adapter = adapterRef.get();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void a(ObservableList list, int positionStart, int itemCount) {
            RecyclerView.a_2 adapter = adapterRef.get();
            if (adapter != null) {
                adapter.notifyItemRangeChanged(positionStart + 1, itemCount);
            }
        }

        @Override
        public void b(ObservableList list, int positionStart, int itemCount) {
            RecyclerView.a_2 adapter = adapterRef.get();
            if (adapter != null) {
                // this.adapter is read only when positionStart is 0, and it must be set by then.
                if (positionStart == 0 && !this.adapter.fullRefreshOnInsert){
                    adapter.notifyDataSetChanged();
                }else {
                    adapter.notifyItemRangeInserted(positionStart + 1, itemCount);

                }
            }
        }

        @Override
        public void a(ObservableList list, int fromPosition, int toPosition, int itemCount) {
            RecyclerView.a_2 adapter = adapterRef.get();
            if (adapter != null) {
                adapter.notifyItemMoved(fromPosition, toPosition);
            }
        }

        @Override
        public void c(ObservableList list, int positionStart, int itemCount) {
            RecyclerView.a_2 adapter = adapterRef.get();
            if (adapter != null) {
                adapter.notifyItemRangeRemoved(positionStart, itemCount);
            }
        }
    }

    /**
     * A RecyclerView.o that contains a ViewDataBinding.
     */
    public static class BindingViewHolder extends RecyclerView.o {

        /**
         * Kept on the holder so bindViewHolder can reach the binding when a view is recycled.
         */
        public ViewDataBinding binding;

        BindingViewHolder(ViewDataBinding binding) {
            super(binding.f());
            this.binding = binding;
        }
    }
}
