package com.yy.bimodule.music.adapter;

import android.content.Context;

/**
 * The search screen's results: rows like a category page's.
 */
public class SearchResultAdapter extends MusicListRecyclerViewAdapter {
    public SearchResultAdapter(Context context) {
        super(context);
    }
}
