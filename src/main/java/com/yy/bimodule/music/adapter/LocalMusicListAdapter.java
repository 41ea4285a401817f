/*
 * Binds locally stored music entries to rows that show the name, the singer, a fixed default
 * cover, a play, pause or loading control and a download progress view. Callers can update single
 * rows in place. matchesEntry picks the entries that a URL or path refers to, their fields are
 * changed, and findChildView locates the row's views so they can be repainted without a full
 * refresh. Rows that aren't attached are pulled from the RecyclerView's internal recycler, which
 * is read once by reflection and cached in mRecycler.
 */
package com.yy.bimodule.music.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yy.bimodule.music.R;
import com.yy.bimodule.music.bean.MusicEntry;
import com.dralavo.commonutil.util.HashUtil;
import com.yy.bimodule.music.widget.MusicDownloadProgressView;

import java.lang.reflect.Field;

/**
 * Music list adapter for local music list.
 */

public class LocalMusicListAdapter extends BaseQuickAdapter<MusicEntry, BaseViewHolder> {

    public LocalMusicListAdapter() {
        super(R.layout.local_music_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MusicEntry item) {
        bindMusicItem(helper, item);
    }

    /**
     * The cover is always set to the default drawable, because no per-entry picture is loaded
     * here. Tag 0 on the row area and tag 1 on the apply view go with the two child-click
     * registrations, so a click handler can tell the two targets apart.
     */
    protected void bindMusicItem(BaseViewHolder helper, MusicEntry item) {
        helper.setText(R.id.music_name, item.getName());
        helper.setText(R.id.music_author, item.getSinger());
        helper.setTag(R.id.music_lin, 0);
        helper.setTag(R.id.music_apply, 1);
        helper.addOnClickListener(R.id.music_apply);
        helper.addOnClickListener(R.id.music_lin);
        SimpleDraweeView mCoverImage = helper.getView(R.id.music_cover_sdv);
        mCoverImage.setActualImageResource(R.drawable.music_img_default);
        updateOperatorButton(helper.getView(R.id.music_operator_btn), helper.getView(R.id.music_loading_btn), item.getMusicState());
        MusicDownloadProgressView progressView = helper.getView(R.id.music_progress_view);
        progressView.setStatus(item.getState());
        progressView.setProgress(item.getProgress());
    }

    /**
     * Applies the play state to every matching entry, not just the first. A row is repainted only
     * when its stored state actually changes, so repeating a call with the same state touches no
     * views.
     */
    public void setMusicStateByUrl(String url, int state) {
        for (int i = 0; i < mData.size(); i++) {
            MusicEntry entry = mData.get(i);
            if (entry != null && matchesEntry(url, entry)) {
                if (entry.getMusicState() != state) {
                    entry.setMusicState(state);
                    updateOperatorButton(findChildView(i, R.id.music_operator_btn),
                            findChildView(i, R.id.music_loading_btn), state);
                }
            }
        }
    }

    /**
     * An exact match with the entry's music URL is true. An http or https url that failed that
     * test gives false. Any other string, such as a local path, matches when it contains the MD5
     * of the music URL. The MD5 is computed lazily and stored on the entry, so this static check
     * changes its argument. A null url matches only an entry whose music URL is also null.
     */
    public static boolean matchesEntry(String url, MusicEntry entry) {
        boolean matches;
        if (TextUtils.equals(url, entry.getMusicUrl())) {
            matches = true;
        } else if (URLUtil.isHttpUrl(url)
                || URLUtil.isHttpsUrl(url)) {
            matches = TextUtils.equals(url, entry.getMusicUrl());
        } else {
            if (entry.getMd5() == null) {
                entry.setMd5(HashUtil.md5(entry.getMusicUrl()));
            }
            matches = url != null && entry.getMd5() != null
                    && url.contains(HashUtil.md5(entry.getMusicUrl()));
        }
        return matches;
    }

    /**
     * On success an entry in state 2 moves to 4, and on failure an entry in state 4 returns to 2.
     * In both cases progress is set to 100. Entries in any other state are left unchanged.
     */
    public void updateDownloadState(String musicUrl, boolean downloadSuccess) {
        for (int i = 0; i < mData.size(); i++) {
            MusicEntry entry = mData.get(i);
            if (entry != null && matchesEntry(musicUrl, entry)) {
                if (downloadSuccess) {
                    if (entry.getState() == 2) {
                        entry.setState(4);
                        entry.setProgress(100);
                        MusicDownloadProgressView progressView = findChildView(i, R.id.music_progress_view);
                        if (progressView != null) {
                            progressView.setStatus(entry.getState());
                            progressView.setProgress(100);
                        }
                    }
                } else {
                    if (entry.getState() == 4) {
                        entry.setState(2);
                        entry.setProgress(100);
                        MusicDownloadProgressView progressView = findChildView(i, R.id.music_progress_view);
                        if (progressView != null) {
                            progressView.setStatus(entry.getState());
                            progressView.setProgress(100);
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds a child view of the item view at the given data position,
     * falling back to the RecyclerView's recycler when the item is not attached.
     */
    @SuppressWarnings("unchecked")
    protected <T> T findChildView(int position, int viewId) {
        T view = null;

        // Data indexes exclude headers but adapter positions include them: with one header, data
        // index 3 is looked up at position 4.
        position += getHeaderLayoutCount();
        view = (T) getViewByPosition(position, viewId);
        // The row isn't attached here, so a view for the position is requested from the recycler
        // instead; the result may still be null.
        if (view == null) {
            View viewForPosition = getViewForPosition(position);
            view = (viewForPosition == null)
                    ? null : (T) viewForPosition.findViewById(viewId);
        }

        return (view != null) ? view : null;
    }

    /**
     * State 0 shows the play drawable, state 1 shows the pause drawable, and any other value hides
     * the button and shows the spinner. Nothing changes if either view is missing.
     */
    private void updateOperatorButton(ImageView opButton, ProgressBar loading, int musicState) {
        if (opButton != null && loading != null) {
            if (musicState == 0) {
                loading.setVisibility(View.GONE);
                opButton.setVisibility(View.VISIBLE);
                opButton.setImageResource(R.drawable.music_play_btn);
            } else if (musicState == 1) {
                loading.setVisibility(View.GONE);
                opButton.setVisibility(View.VISIBLE);
                opButton.setImageResource(R.drawable.music_pause_btn);
            } else {
                loading.setVisibility(View.VISIBLE);
                opButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Filled by getRecycler on the first lookup that returns a non-null recycler.
     */
    private RecyclerView.Recycler mRecycler;

    private View getViewForPosition(int position) {
        RecyclerView.Recycler recycler = getRecycler();
        if (recycler != null) {
            // Any exception from the recycler is printed and becomes a null result, so callers
            // simply skip the repaint.
            try {
                return recycler.getViewForPosition(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads the private mRecycler field of the RecyclerView returned by getRecyclerView() through
     * reflection. A null value is not cached, so the lookup runs again on later calls. Reflection
     * errors are printed and give null.
     */
    private RecyclerView.Recycler getRecycler() {
        if (mRecycler != null) {
            return mRecycler;
        }
        Class recyclerClass = RecyclerView.class;
        try {
            Field recyclerField = recyclerClass.getDeclaredField("mRecycler");
            if (recyclerField != null) {
                recyclerField.setAccessible(true);
                Object mRecyclerObject = recyclerField.get(getRecyclerView());
                if (mRecyclerObject != null) {
                    mRecycler = (RecyclerView.Recycler) mRecyclerObject;
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return mRecycler;
    }
}
