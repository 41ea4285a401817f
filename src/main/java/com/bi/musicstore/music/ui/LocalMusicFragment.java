/*
 * Local music page: lists tracks from IMusicStoreCore in a ListView, where a click toggles
 * playback and a long press deletes a user recording. newInstance stores the source path, onCreate
 * reads it back, and onCreateView builds the list through initViews. initViews fills the adapter
 * with the list the core returns synchronously. A later InfoDataListMessage replaces that data
 * through onRequestLocalMusicList, and a FlagMessage can reset every play state through
 * refreshMuiscInfoState. onDestroy stops anything still playing before the adapter is disposed.
 */
package com.bi.musicstore.music.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.bi.baseui.basecomponent.BaseComponent;
import com.bi.baseui.utils.dialog.DialogLinkManager;
import com.bi.musicstore.R;
import com.bi.musicstore.music.IMusicStoreClient;
import com.bi.musicstore.music.IMusicStoreCore;
import com.bi.musicstore.music.MusicStoreInfoData;
import com.bi.musicstore.music.event.FlagMessage;
import com.bi.musicstore.music.event.InfoDataListMessage;
import com.dralavo.arch.ComponentRegistry;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.EventBus2;

/**
 * 本地音乐页。
 */
public class LocalMusicFragment extends BaseComponent {

    private static final String TAG = "LocalMusicFragment";

    private MusicStoreLocalMusicAdapter adapter;
    private ListView musicListView;
    private View loadingView;
    /**
     * Passed as the third argument of the first getLocalMusicList call, then cleared, so a view
     * recreated in the same instance requests with false.
     */
    private boolean firstLoad = true;
    private String musicPath;
    /**
     * Mirrors setUserVisibleHint; refreshMuiscInfoState ignores messages while this is false.
     */
    private boolean visibleToUser;
    private View rootView;


    /**
     * The path is stored under "key_music_path", the key onCreate reads; a fragment built without
     * this factory keeps musicPath null, and that null reaches adapter.setSourceFrom.
     */
    public static LocalMusicFragment newInstance(String musicPath) {
        LocalMusicFragment localMusicFragment = new LocalMusicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_music_path", musicPath);
        localMusicFragment.setArguments(bundle);
        return localMusicFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            musicPath = getArguments().getString("key_music_path");
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_local_music_store, container, false);
        initViews(rootView);
        return rootView;
    }

    void initViews(View rootView) {
        musicListView = rootView.findViewById(R.id.local_muisc_list);
        adapter = new MusicStoreLocalMusicAdapter(getContext());
        // 设置本地音乐来源
        adapter.setSourceFrom(musicPath);
        musicListView.setAdapter(adapter);


        // The adapter is filled from this synchronous result; the same first two arguments are
        // used again in the delete path and the reload listener.
        List<MusicStoreInfoData> musicList = ComponentRegistry.getComponent(IMusicStoreCore.class).getLocalMusicList(5000L, Long.MAX_VALUE, firstLoad);
        firstLoad = false;
        loadingView = rootView.findViewById(R.id.loading_text);
        // showLoading and hideLoading both check for null, so they only take effect once
        // loadingView is assigned on the line above.
        showLoading();

        // 获取全民K歌音乐
        List<MusicStoreInfoData> kSongMusicList = createUserTalkSongList();
        // createUserTalkSongList always returns a new empty list, so the core is handed no entries
        // here.
        ComponentRegistry.getComponent(IMusicStoreCore.class).addUserTalkSongMusicToList(kSongMusicList);


        adapter.setData(musicList);
        // 点击播放
        musicListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MLog.info(TAG, "onItemClick");
                // getMusicInfo can return null for a position, which is why both listeners check
                // before using the item.
                MusicStoreInfoData musicInfo = adapter.getMusicInfo(position);
                if (musicInfo != null) {
                    adapter.togglePlay(musicInfo);
                }
            }
        });
        // 长按删除
        musicListView.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                MLog.info(TAG, "onItemLongClick");
                final MusicStoreInfoData musicInfo = adapter.getMusicInfo(position);
                // Only user recordings offer deletion. Other items return false, so their long
                // press is reported as not consumed.
                if (null == musicInfo || !musicInfo.isUserRecord) {
                    // Returning false leaves the long press unconsumed, so no delete dialog opens
                    // for tracks that are not user recordings.
                    return false;
                }
                showDeleteConfirm(musicInfo);
                return true;
            }
        });

    }


    /**
     * 隐藏加载动画
     */
    @Override
    public synchronized void hideLoading() {
        super.hideLoading();
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示加载动画
     */
    @Override
    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 删除之前的确认
     */
    private void showDeleteConfirm(final MusicStoreInfoData musicInfo) {


        getDialogLinkManager().showOkCancelDialog(getString(R.string.music_confirm_deletion),
                getString(R.string.confirm_deletion), getString(R.string.think_a_little), true, true, new DialogLinkManager.OkCancelDialogListener() {
            @Override
            public void onOk() {
                // The steps run in order: post the event, drop the item from the adapter and from
                // the core list, stop its playback, then delete the file; an exception at any step
                // skips the remaining steps and is only logged.
                try {
                    EventBus2.SlyBus.post(new MusicStoreInfoEvent(musicInfo));
                    adapter.getData().remove(musicInfo);
                    adapter.notifyDataSetChanged();
                    // 同步数据源
                    ComponentRegistry.getComponent(IMusicStoreCore.class).getLocalMusicList(5000L, Long.MAX_VALUE).remove(musicInfo);
                    // 停止播放被删除的音乐
                    ComponentRegistry.getComponent(IMusicStoreCore.class).playMusic(musicInfo.musicPath, false);
                    // The file is deleted only after playback of that path is stopped; a false
                    // result is logged and nothing else.
                    boolean ret = FileUtil.delete(musicInfo.musicPath);
                    MLog.info(TAG, "delete file ret =" + ret);
                } catch (Throwable e) {
                    MLog.error(TAG, "ex=" + e);
                }
            }

            @Override
            public void onCancel() {

            }
        });

    }

    @MessageBinding
    public void onRequestLocalMusicList(InfoDataListMessage infoDataListMessage) {
        // The list is only touched while the fragment is attached; otherwise the message is just
        // logged.
        if (!isDetached() && isAdded()) {
            List<MusicStoreInfoData> list = infoDataListMessage.getInfoDataList();
            hideLoading();
            if (adapter != null) {
                // The message list replaces the adapter data; for example, an empty list gives
                // getCount() 0, so the no-data view is shown with the empty-music image.
                adapter.setData(list);
                if (adapter.getCount() == 0) {
                    showNoData(rootView, R.drawable.bg_null_music,
                            getString(R.string.music_local_no_data));
                }
            }
        } else {
            Log.w(TAG, "onRequestLocalMusicList: isDetached");
        }


    }

    /**
     * 处理界面刷新消息
     *
     * @param flagMessage 是否为本地音乐
     */
    @MessageBinding(scheduler = 2)
    public void refreshMuiscInfoState(FlagMessage flagMessage) {
        // Unlike onRequestLocalMusicList, only isDetached is checked here, not isAdded.
        if (isDetached()) {
            Log.w(TAG, "refreshMuiscInfoState: isDetached");
            return;
        }

        boolean isLocal = flagMessage.isEnabled();
        MLog.info(TAG, "refreshMuiscInfoState isLocal = %b, visibleToUser = %b", isLocal, visibleToUser);
        // 重置全部的播放按钮的状态为播放
        if (!visibleToUser) {
            return;
        }
        // Only a false flag resets states: with isLocal false, every item becomes NORMAL and the
        // list redraws; with true, the states stay as they are.
        if (adapter != null && !isLocal) {
            List<MusicStoreInfoData> list = adapter.getData();
            for (MusicStoreInfoData musicInfo : list) {
                musicInfo.playState = IMusicStoreClient.PlayState.NORMAL;
            }
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public View.OnClickListener getReloadClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reload always passes true and ignores the returned list, so the adapter
                // changes only if the result comes back as an InfoDataListMessage.
                ComponentRegistry.getComponent(IMusicStoreCore.class).getLocalMusicList(5000L, Long.MAX_VALUE, true);
            }
        };
    }

    /**
     * 创建全民K歌的列表
     *
     * @return 空列表
     */
    private List<MusicStoreInfoData> createUserTalkSongList() {
        List<MusicStoreInfoData> musicInfoList = new ArrayList<>();
        return musicInfoList;
    }

    @Override
    public void onDestroy() {
        // Playback is stopped before super.onDestroy, and the adapter is disposed only after it.
        if (adapter != null) {
            List<MusicStoreInfoData> musicStoreInfoDataList = adapter.getData();
            for (int i = 0; i < musicStoreInfoDataList.size(); i++) {
                MusicStoreInfoData musicStoreInfoData = musicStoreInfoDataList.get(i);
                // Each item in PLAY is set back to NORMAL and its path is stopped through the
                // core; items in any other state are left alone.
                if (musicStoreInfoData.playState == IMusicStoreClient.PlayState.PLAY) {
                    // 标记为非播放状态
                    musicStoreInfoData.playState = IMusicStoreClient.PlayState.NORMAL;
                    // 主动停止播放
                    ComponentRegistry.getComponent(IMusicStoreCore.class).playMusic(musicStoreInfoData.musicPath, false);
                }
            }
        }

        super.onDestroy();
        if (adapter != null) {
            adapter.dispose();
        }
    }
}
