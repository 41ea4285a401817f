/*
 * Shows the locally cached music list from MusicCoreService in a ListView through a
 * MusicStoreAdapter. The list is fetched in onCreate, bound to the adapter when the view is built,
 * and redrawn when a play-state reset arrives on the plugin bus. Bus events are bound in
 * onViewCreated and unbound in onDestroyView. On destroy, any item still playing is set back to
 * NORMAL and pushed to the service, and a playback event is posted before the adapter is
 * deactivated.
 */
package com.duowan.minivideo.main.music.ui;

import com.duowan.baseui.basecomponent.BusEventBinder;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.duowan.minivideo.PluginBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.baseui.basecomponent.BaseLinkFragment;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.events.MusicPlayStateEvent;
import com.duowan.minivideo.main.events.MusicPlaybackEvent;
import com.duowan.minivideo.main.music.core.IMusicStoreClient;
import com.duowan.minivideo.main.music.core.MusicCoreService;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.util.log.MLog;

import java.util.List;

/**
 * @Description: 本地音乐界面
 */
public class MusicStoreCacheFragment extends BaseLinkFragment {

    protected View mRootView;
    protected MusicStoreAdapter cacheAdapter;
    protected ListView cacheListView;
    protected List<MusicStoreInfoData> cachedMusicList;
    private EventBinder eventBinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched once per fragment instance, so a recreated view shows the same list object.
        cachedMusicList = ServiceLocator.getCore(MusicCoreService.class).getCachedMusicList();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_musiccache, container, false);
        initView();
        return mRootView;
    }

    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        if (eventBinder == null) {
            eventBinder = new BusEventBinder<>();
        }
        // Bound after initView has run, so handlers can use cacheAdapter; unbound in
        // onDestroyView.
        eventBinder.bindEvent(this);
        super.onViewCreated(root, savedInstanceState);
    }

    protected void initView() {
        cacheListView = (ListView) mRootView.findViewById(R.id.cache_muisc_list);
        cacheAdapter = new MusicStoreAdapter(getActivity());
        cacheAdapter.updateData(true, cachedMusicList);
        cacheListView.setAdapter(cacheAdapter);
        cacheAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is made only in initView, so there is nothing to reset if no view was ever
        // created.
        if (cacheAdapter == null) {
            return;
        }
        List<MusicStoreInfoData> musicStoreInfoDatas = cacheAdapter.getDataList();
        for (int i = 0; i < musicStoreInfoDatas.size(); i++) {
            MusicStoreInfoData musicInfo = musicStoreInfoDatas.get(i);
            // Each playing item is reset. playMusic then receives its path with false, because
            // playState was just set to NORMAL, and a playback event with true is posted per such
            // item.
            if (musicInfo.playState == IMusicStoreClient.PlayState.PLAY) {
                musicInfo.playState = IMusicStoreClient.PlayState.NORMAL;
                ServiceLocator.getCore(MusicCoreService.class).updateMusicInfo(musicInfo);
                ServiceLocator.getCore(MusicCoreService.class).playMusic(musicInfo.musicPath, musicInfo.playState == IMusicStoreClient.PlayState.PLAY);
                PluginBus.INSTANCE.get().post(new MusicPlaybackEvent(true));

            }
        }
        cacheAdapter.setActive(false);
        cacheAdapter.onDestroy();
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    public void onMusicPlaybackEvent(MusicPlaybackEvent event) {
        event.isRefresh();
        // Every playback event clears the status view, then shows the empty-list view only when
        // the adapter has no rows.
        hideStatusView();
        if (cacheAdapter != null) {
            if (cacheAdapter.getCount() == 0) {
                showNoData(R.drawable.none_list, getString(R.string.no_list_data));
            }
        }
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    public void onMusicStateReset(MusicPlayStateEvent musicStateResetEvent) {
        MLog.info("MusicStoreCacheFragment", "resetMusicState... musicId[" + musicStateResetEvent.getMusicId() + "], " +
                "playState[" + musicStateResetEvent.getPlayState() + "]");
        // Redraws the rows so they show the updated play state.
        cacheAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }
}
