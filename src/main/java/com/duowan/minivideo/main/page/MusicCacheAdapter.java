package com.duowan.minivideo.main.page;

import android.view.View;
import android.widget.Toast;

import com.duowan.minivideo.main.R;

/**
 * The hint under the feed's pull-down arrow: 0 the list sheet opens and reloads, 1 it is loaded,
 * 2 the pull was too short to open it.
 */
public class MusicCacheAdapter {
    private static final int[] HINTS = {R.string.recommend_sheet_hint_loading, R.string.recommend_sheet_hint_loaded,
            R.string.recommend_sheet_hint_pull};

    private final View arrowView;

    public MusicCacheAdapter(View arrowView) {
        this.arrowView = arrowView;
    }

    public void show(int hint) {
        if (hint >= 0 && hint < HINTS.length) {
            arrowView.setContentDescription(arrowView.getContext().getString(HINTS[hint]));
            Toast.makeText(arrowView.getContext(), HINTS[hint], Toast.LENGTH_SHORT).show();
        }
    }
}
