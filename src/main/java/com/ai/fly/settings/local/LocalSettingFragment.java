/*
 * One tab page that lists either countries (type 0) or languages (any other type). It takes the
 * activity-scoped view model shared with the sibling page, observes the matching LiveData list and
 * asks the view model to load it. A tap on a row or on its radio button calls selectItem, and the
 * reload that follows the save reposts the list with the new selection.
 */
package com.ai.fly.settings.local;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.settings.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class LocalSettingFragment extends Fragment {

    private LocalSettingViewModel viewModel;
    /**
     * Read from the arguments in onViewCreated; 0 selects the country list, and any other value
     * selects the language list.
     */
    private int type;

    private RecyclerView recyclerView;
    private LocalSettingAdapter adapter;

    /**
     * Stores the type in the arguments bundle rather than a field, so the value is restored when
     * the framework recreates the fragment.
     */
    public static LocalSettingFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        LocalSettingFragment fragment = new LocalSettingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.local_setting_fragment, null);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Assumes the fragment was built through newInstance; without arguments getArguments() is
        // null and this line throws.
        type = getArguments().getInt("type");

        recyclerView = view.findViewById(R.id.content_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        adapter = new LocalSettingAdapter();
        recyclerView.setAdapter(adapter);

        // Scoped to the activity, so both pager pages get the same view model instance and its two
        // lists.
        viewModel = ViewModelProviders.of(getActivity()).get(LocalSettingViewModel.class);
        if (type == 0) {
            // Updates are delivered only while this fragment is at least started, with the
            // fragment itself as lifecycle owner.
            viewModel.countryList.observe(this, dataObserver);
        } else {
            viewModel.languageList.observe(this, dataObserver);
        }

        LocalSettingFragment fragment = this;
        // Row taps and radio-button taps both end in viewModel.selectItem for the tapped item.
        adapter.setOnItemClickListener((adapter, innerView, position) -> fragment.onItemClick(adapter, innerView, position));
        adapter.setOnItemChildClickListener((adapter, innerView, position) -> fragment.onItemChildClick(adapter, innerView, position));

        // Runs after the observer is registered; the view model's setValue stores the list, and
        // the observer receives it once the fragment is active.
        loadData();
    }

    /**
     * Created with the fragment but reads the adapter field only inside onChanged; onViewCreated
     * assigns the adapter before it starts observing.
     */
    private Observer<List<LocalSettingItem>> dataObserver = new Observer<List<LocalSettingItem>>() {
        @Override
        public void onChanged(List<LocalSettingItem> localSettingItems) {
            submitList(localSettingItems);
        }

        public void submitList(List<LocalSettingItem> localSettingItems) {
            // Replaces the adapter's whole data set with the new list, so every row's checked
            // state is rebound.
            adapter.setNewData(localSettingItems);
        }
    };

    private void onItemClick(BaseQuickAdapter adapter, View innerView, int position) {
        // Reads from the adapter field, not the parameter of the same name, to get the tapped item
        // by position.
        LocalSettingItem item = (LocalSettingItem) this.adapter.getItem(position);
        viewModel.selectItem(item);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View innerView, int position) {
        LocalSettingItem item = (LocalSettingItem) this.adapter.getItem(position);
        viewModel.selectItem(item);
    }

    private void loadData() {
        if (type == 0) {
            viewModel.loadCountries();
        } else {
            viewModel.loadLanguages();
        }
    }

}
