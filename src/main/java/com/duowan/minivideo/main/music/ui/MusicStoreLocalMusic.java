/*
 * Shows the local music list from MusicCoreService in a popup dialog. A tap hands the row to the
 * adapter, and a long press on a user-recorded row deletes it after confirmation. The title bar
 * opens a music picker or closes the dialog. The list is filled twice: initViews loads it straight
 * from the service and shows the loading view, then onLocalMusicListEvent replaces the rows and
 * hides that view. Row play state is reset to NORMAL by MusicPlaybackEvent and by onDestroy, and
 * onEventBind and onEventUnBind attach and detach the bus handlers.
 */
package com.duowan.minivideo.main.music.ui;

import com.duowan.baseui.basecomponent.BusEventBinder;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.duowan.minivideo.PluginBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.baseui.component.BasePopupComponent;
import com.bi.baseui.utils.dialog.DialogLinkManager.OkCancelDialogListener;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.edit.utils.CameraEditUtils;
import com.duowan.minivideo.main.events.LocalMusicDeletedEvent;
import com.duowan.minivideo.main.events.LocalMusicListEvent;
import com.duowan.minivideo.main.events.MusicPlaybackEvent;
import com.duowan.minivideo.main.music.MusicReportHelper;
import com.duowan.minivideo.main.music.core.IMusicStoreClient;
import com.duowan.minivideo.main.music.core.MusicCoreService;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

public class MusicStoreLocalMusic extends BasePopupComponent {

    private View mRootView;
    /**
     * True when the activity was in landscape at onCreate, which picks the full-screen style
     * instead of the translucent one.
     */
    protected boolean isLandscape;
    private ListView musicListView;
    private LocalMusicAdapter adapter;
    private EventBinder eventBinder;
    /**
     * Handed to the adapter only in initViews, so setKeyword must be called before the view is
     * created for it to take effect.
     */
    private String keyword;
    /**
     * Last value passed to setUserVisibleHint; onRefreshMusicState ignores events while it is
     * false.
     */
    private boolean userVisible;

    public static MusicStoreLocalMusic newInstance() {
        return new MusicStoreLocalMusic();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLandscape = getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fullscreen_micgragment);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.translucent_micgragment);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isUserVisibleHint) {
        super.setUserVisibleHint(isUserVisibleHint);
        this.userVisible = isUserVisibleHint;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_musicstore_localmusic, container, false);
        initViews(mRootView);
        return mRootView;
    }

    /**
     * Called from onCreateView after mRootView is assigned, because the title bar lookups and
     * click listeners use mRootView rather than the view argument.
     */
    void initViews(View view) {
        mRootView.findViewById(R.id.titlebar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });

        musicListView = (ListView) view.findViewById(R.id.local_muisc_list);
        adapter = new LocalMusicAdapter(getContext());
        adapter.setKeyword(keyword);
        musicListView.setAdapter(adapter);
        // The list returned here fills the adapter at once, and a later LocalMusicListEvent
        // replaces it.
        List<MusicStoreInfoData> musicList = ServiceLocator.getService(MusicCoreService.class).getLocalMusicList(2000l, Long.MAX_VALUE);
        // The loading view stays up until onLocalMusicListEvent calls hideLoading, even though
        // rows were already set from the direct call above.
        showLoading(true);
        // Replaces the service's cached list with a new empty list before the adapter is filled.
        ServiceLocator.getService(MusicCoreService.class).setCachedMusicList(createEmptyList());
        adapter.setData(musicList);
        musicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MLog.info("MusicStoreLocalMusic", "onItemClick");
                // getMusicInfo may return null for the position, and then the tap is ignored.
                MusicStoreInfoData musicInfo = adapter.getMusicInfo(i);
                if (null != musicInfo) {
                    adapter.onItemClicked(musicInfo);
                }
            }
        });
        musicListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                MLog.info("MusicStoreLocalMusic", "onItemLongClick");
                final MusicStoreInfoData musicInfo = adapter.getMusicInfo(i);
                if (null != musicInfo) {
                    // Only rows recorded by the user can be deleted; returning true marks the long
                    // press as consumed, and every other row returns false.
                    if (musicInfo.isUserRecord) {
                        deleteMusic(musicInfo);
                        return true;
                    }
                }
                return false;
            }
        });
        mRootView.findViewById(R.id.titlebar_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraEditUtils.openMusicPicker((FragmentActivity) mContext);
                MusicReportHelper.reportMusicPickerClick();
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Asks for confirmation first. Cancel does nothing, and OK runs the removal steps below in
     * order.
     */
    private void deleteMusic(final MusicStoreInfoData musicInfo) {
        getDialogManager().showOkCancelDialog(getString(R.string.music_confirm_deletion),
                getString(R.string.confirm_deletion),
                getString(R.string.think_a_little),
                true,
                true,
                new OkCancelDialogListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onOk() {
                        // The delete event is posted and the row leaves both lists before the file
                        // is touched, so a failed delete still leaves the row gone from the
                        // screen; any Throwable is only logged.
                        try {
                            PluginBus.INSTANCE.get().post(new LocalMusicDeletedEvent(musicInfo));
                            adapter.getDataList().remove(musicInfo);
                            adapter.notifyDataSetChanged();
                            ServiceLocator.getService(MusicCoreService.class).getLocalMusicList(2000l, Long.MAX_VALUE).remove(musicInfo);
                            // playMusic is called with false for the path being removed, the same
                            // call onDestroy uses to mark a path not playing, before the file is
                            // deleted below.
                            ServiceLocator.getService(MusicCoreService.class).playMusic(musicInfo.musicPath, false);
                            // The boolean result is only logged, so a failed delete does not bring
                            // the row back.
                            boolean ret = FileUtil.delete(musicInfo.musicPath);
                            MLog.info("MusicStoreLocalMusic", "delete file ret =" + ret);
                        } catch (Throwable t) {
                            MLog.error("MusicStoreLocalMusic", "ex=" + t);
                        }
                    }
                });
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1)
    public void onLocalMusicListEvent(LocalMusicListEvent event) {
        List<MusicStoreInfoData> localMusicList = event.getMusicList();
        hideLoading();
        if (null != adapter) {
            adapter.setData(localMusicList);
            int musicCount = adapter.getCount();
            if(musicCount == 0) {
                showNoDataInView(mRootView, R.drawable.none_list, getString(R.string.music_local_no_data));
            }
        }
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    public void onRefreshMusicState(MusicPlaybackEvent event) {
        boolean isLocal = event.isRefresh();
        MLog.info("MusicStoreLocalMusic", "xiaoming-musicstore refreshMuiscInfoState isLocal = %b, visibleToUser = %b", isLocal, userVisible);
        if (userVisible) {
            if (null != adapter) {
                if (!isLocal) {
                    List<MusicStoreInfoData> dataList = adapter.getDataList();
                    for (MusicStoreInfoData result : dataList) {
                        result.playState = IMusicStoreClient.PlayState.NORMAL;
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public View.OnClickListener getRetryClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceLocator.getService(MusicCoreService.class).getLocalMusicList(2000l, Long.MAX_VALUE);
            }
        };
    }

    /**
     * 创建空的数据集合
     */
    private List<MusicStoreInfoData> createEmptyList() {
        return new ArrayList<>();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Any row still playing is set back to NORMAL and its path is marked not playing.
     */
    @Override
    public void onDestroy() {
        // Before the view is created adapter is null, and the empty list makes the loop a no-op.
        List<MusicStoreInfoData> dataList = null != adapter ? adapter.getDataList() : createEmptyList();
        for (int i = 0; i < dataList.size(); i++) {
            MusicStoreInfoData data = dataList.get(i);
            if (data.playState == IMusicStoreClient.PlayState.PLAY) {
                data.playState = IMusicStoreClient.PlayState.NORMAL;
                ServiceLocator.getService(MusicCoreService.class).playMusic(data.musicPath, false);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onEventBind() {
        super.onEventBind();
        if (eventBinder == null) {
            eventBinder = new BusEventBinder<>();
        }
        eventBinder.bindEvent(this);

    }

    @Override
    public void onEventUnBind() {
        super.onEventUnBind();
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }
}
