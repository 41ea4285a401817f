/*
 * Shows search history strings one per row, writing each string into the row's text view.
 */
package com.yy.bimodule.music.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yy.bimodule.music.R;

import java.util.List;

public class SearchHistoryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindHistoryItem(helper, item);
    }

    /**
     * The given list backs the rows, and each row is inflated from music_search_history_item.
     */
    public SearchHistoryAdapter(@Nullable List data) {
        super(R.layout.music_search_history_item, data);
    }

    protected void bindHistoryItem(BaseViewHolder helper, String item) {
        TextView mTextView = helper.getView(R.id.tv);
        mTextView.setText(item);
    }
}
