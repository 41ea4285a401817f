/*
 * Binds remote music entries to rows that show a cover loaded from the entry's picture URL, the
 * name, the singer, a play, pause or loading control and a download progress view. Rows are
 * updated in place as playback and downloads change. Updates find entries either by equals
 * (updateEntry) or by URL or path through matchesEntry, change the entry's fields, then locate the
 * row's views through findChildView and repaint them without a full refresh. Views for rows that
 * aren't attached come from the RecyclerView's internal recycler, which is read once by reflection
 * and cached in mRecycler.
 */
package com.yy.bimodule.music.adapter;

import android.content.Context;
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
import com.yy.bimodule.music.util.MusicImageLoader;
import com.dralavo.commonutil.util.HashUtil;
import com.yy.bimodule.music.widget.MusicDownloadProgressView;

import java.lang.reflect.Field;

public class MusicListRecyclerViewAdapter extends BaseQuickAdapter<MusicEntry, BaseViewHolder> {

    private Context mContext;

    public MusicListRecyclerViewAdapter(Context context) {
        super(R.layout.music_list_item);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MusicEntry item) {
        bindMusicItem(helper, item);
    }

    /**
     * Each bind reloads the cover from picUrl and repaints the control and the progress view from
     * the entry, so a reused row always reflects its current data. Tag 0 on the row area and tag 1
     * on the apply view go with the two child-click registrations, so a click handler can tell the
     * two targets apart.
     */
    protected void bindMusicItem(BaseViewHolder helper, MusicEntry item) {
        SimpleDraweeView mCoverImage;
        mCoverImage = helper.getView(R.id.music_cover_sdv);
        MusicImageLoader.loadImage(mCoverImage, item.getPicUrl());
        helper.setText(R.id.music_name, item.getName());
        helper.setText(R.id.music_author, item.getSinger());
        updateOperatorButton(helper.getView(R.id.music_operator_btn),
                helper.getView(R.id.music_loading_btn), item.getMusicState());
        MusicDownloadProgressView progressView = helper.getView(R.id.music_progress_view);
        progressView.setStatus(item.getState());
        progressView.setProgress(item.getProgress());
        helper.setTag(R.id.music_lin, 0);
        helper.setTag(R.id.music_apply, 1);
        helper.addOnClickListener(R.id.music_apply);
        helper.addOnClickListener(R.id.music_lin);
    }

    /**
     * Copies state and progress from newEntry onto every entry that MusicEntry.equals reports as
     * equal, then repaints each such row's progress view if it can be found. The local path is
     * copied only when the new state is 2, so other updates keep the existing path.
     */
    public void updateEntry(MusicEntry newEntry) {
        int startPos = 0;
        int endPos = 0;
        for (int i = 0; i < mData.size(); i++) {
            MusicEntry entry = mData.get(i);
            if (entry != null && entry.equals(newEntry)) {
                startPos = Math.min(startPos, i);
                endPos = Math.max(endPos, i);
                entry.setState(newEntry.getState());
                entry.setProgress(newEntry.getProgress());
                if (newEntry.getState() == 2) {
                    entry.setLocalPath(newEntry.getLocalPath());
                }
                MusicDownloadProgressView progressView = findChildView(i, R.id.music_progress_view);
                if (progressView != null) {
                    progressView.setStatus(entry.getState());
                    progressView.setProgress(entry.getProgress());
                }
            }
        }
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
     * An entry whose local path equals its music URL never matches. TextUtils.equals treats two
     * nulls as equal, so an entry with both null never matches either. Otherwise an http or https
     * url must equal the music URL exactly. Any other string, such as a local path, matches when
     * it contains the MD5 of the music URL, which is computed lazily and stored on the entry.
     */
    public static boolean matchesEntry(String url, MusicEntry musicEntry) {
        if (TextUtils.equals(musicEntry.getLocalPath(), musicEntry.getMusicUrl())) {
            return false;
        }
        boolean matches;
        if (URLUtil.isHttpUrl(url)
                || URLUtil.isHttpsUrl(url)) {
            matches = TextUtils.equals(url, musicEntry.getMusicUrl());
        } else {
            if (musicEntry.getMd5() == null) {
                musicEntry.setMd5(HashUtil.md5(musicEntry.getMusicUrl()));
            }
            matches = url != null && musicEntry.getMd5() != null
                    && url.contains(HashUtil.md5(musicEntry.getMusicUrl()));
        }
        return matches;
    }

    /**
     * On success an entry in state 2 moves to 4, and on failure an entry in state 4 returns to 2.
     * In both cases progress is set to 100. Entries in any other state are left unchanged, so the
     * call does nothing for rows that aren't in the expected state.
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

        // Data indexes exclude headers but adapter positions include them: with two headers, data
        // index 0 is looked up at position 2.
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
     * the button and shows the spinner. Nothing changes if either view is missing, for example
     * when the row can't be located.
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
     * Filled by getRecycler on the first lookup that returns a non-null recycler, then reused by
     * every later lookup.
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
