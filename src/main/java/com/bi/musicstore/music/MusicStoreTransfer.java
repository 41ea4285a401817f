/*
 * Each load method builds a request from MusicDataRepositoryImpl, maps the store's types to the
 * chooser's beans, and passes it to deliver. deliver runs the request on the io scheduler and
 * hands the result back on the main thread. Categories keep only id and name, while tab lists and
 * search share TO_RESPONSE. onEvent only forwards to MusicReporter and keeps no state.
 */
package com.bi.musicstore.music;

import com.bi.musicstore.music.repo.MusicDataRepositoryImpl;
import com.yy.bimodule.music.bean.MusicCategory;
import com.yy.bimodule.music.bean.MusicEntry;
import com.yy.bimodule.music.bean.MusicResponse;
import com.yy.bimodule.music.bean.ResponseCode;
import com.yy.bimodule.music.net.callback.Callback;
import com.yy.bimodule.music.transfer.MusicTransfer;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * The music chooser (com.yy.bimodule.music) over the music store's backend: its menu is the
 * chooser's categories, its tab lists and search are the pages (nextBeginId is the store's next
 * cursor, 0 at the end), and the chooser's play, apply and search events go to the store's
 * reports. Answers come on the main thread.
 */
public class MusicStoreTransfer implements MusicTransfer {
    /**
     * Source tag given to the play and apply reports in onEvent; the search report does not take
     * it.
     */
    private static final String FROM = "music_chooser";

    @Override
    public void loadCategories(Callback<List<MusicCategory>> callback) {
        // Each nav entry's icon URL is dropped, and categories keep the repository's order.
        deliver(MusicDataRepositoryImpl.getInstance().requestNavData().map(new Function<List<MusicStoreNavInfo>, List<MusicCategory>>() {
            @Override
            public List<MusicCategory> apply(List<MusicStoreNavInfo> navInfos) {
                List<MusicCategory> categories = new ArrayList<>();
                for (MusicStoreNavInfo info : navInfos) {
                    categories.add(new MusicCategory(info.id, info.name));
                }
                return categories;
            }
        }), callback);
    }

    @Override
    public void loadMusicList(int cateId, long beginId, Callback<MusicResponse> callback) {
        deliver(MusicDataRepositoryImpl.getInstance().requestTabMusicListData(cateId, beginId).map(TO_RESPONSE), callback);
    }

    @Override
    public void searchMusic(String keyword, long beginId, Callback<MusicResponse> callback) {
        // Search pages go through the same TO_RESPONSE as tab lists, so their nextBeginId follows
        // the same end rule.
        deliver(MusicDataRepositoryImpl.getInstance().requestSearchMusicListData(keyword, beginId).map(TO_RESPONSE), callback);
    }

    @Override
    public void onEvent(String key, Object data) {
        // The name is read only when data is a MusicEntry; for any other data, play and apply are
        // reported with a null name.
        String name = data instanceof MusicEntry ? ((MusicEntry) data).getName() : null;
        if ("event_key_play_music".equals(key)) {
            MusicReporter.reportMusicPlayClick(FROM, name);
        } else if ("event_key_apply_music".equals(key)) {
            MusicReporter.reportMusicUseClick(FROM, name, "");
        } else if ("event_key_search".equals(key) && data instanceof String) {
            MusicReporter.reportSearchStart((String) data);
        }
    }

    private static final Function<MusicListData, MusicResponse> TO_RESPONSE = new Function<MusicListData, MusicResponse>() {
        @Override
        public MusicResponse apply(MusicListData listData) {
            MusicResponse response = new MusicResponse();
            // Example: a page with isEnd false and nextCursor 40 gives nextBeginId 40; with isEnd
            // true it gives 0 whatever nextCursor holds.
            response.nextBeginId = listData.isEnd ? 0 : listData.nextCursor;
            response.musicEntries = new ArrayList<>();
            // Each store item becomes one MusicEntry, in list order. An exception thrown inside
            // this mapping reaches deliver's error branch like a failed request.
            for (MusicStoreInfoData info : listData.getMusicList()) {
                MusicEntry entry = new MusicEntry();
                entry.setId(info.id);
                entry.setName(info.name);
                entry.setSinger(info.singer);
                entry.setPicUrl(info.imgUrl);
                entry.setMusicUrl(info.musicUrl);
                entry.setDuration(info.musicDuration);
                entry.setSize(info.musicSize);
                response.musicEntries.add(entry);
            }
            return response;
        }
    };

    /**
     * The request starts as soon as deliver is called, and the returned Disposable is not kept.
     * isViewDetached, checked on the main thread when the answer arrives, is what keeps answers
     * from a view that has gone.
     */
    private static <T> void deliver(Observable<T> request, final Callback<T> callback) {
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    if (!callback.isViewDetached()) {
                        callback.onSuccess(ResponseCode.SUCCESS, data, false);
                    }
                }, error -> {
                    if (!callback.isViewDetached()) {
                        // Every failure, whatever its cause, is reported as ERR_REQUEST with the
                        // throwable's message, which may be null.
                        callback.onError(ResponseCode.ERR_REQUEST, error.getMessage(), true);
                    }
                });
    }
}
