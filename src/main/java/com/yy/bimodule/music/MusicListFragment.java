/*
 * A list of music for one category, with pull-to-refresh, load-more paging and per-row play and
 * action buttons. The host activity must implement ActivityHolder; the fragment uses it to play
 * music, read the current selection and report selections. The presenter loads pages.
 * prepareEntries sets each entry's download, apply and play state from files on disk, the download
 * manager and the player, and applyData then pushes the list into the adapter. Download progress
 * callbacks and bus events for playback and apply keep the rows current after loading.
 */
package com.yy.bimodule.music;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yy.bimodule.music.adapter.MusicListRecyclerViewAdapter;
import com.yy.bimodule.music.base.BaseSupportFragment;
import com.yy.bimodule.music.bean.MusicEntry;
import com.yy.bimodule.music.event.MusicApplyEvent;
import com.yy.bimodule.music.event.MusicPauseEvent;
import com.yy.bimodule.music.event.MusicPrepareEvent;
import com.yy.bimodule.music.event.MusicStartEvent;
import com.yy.bimodule.music.event.MusicUnApplyEvent;
import com.yy.bimodule.music.presenter.ListPresenter;
import com.yy.bimodule.music.request.CategoryLoadRequest;
import com.yy.bimodule.music.view.MusicListView2;
import com.yy.bimodule.music.widget.FixLinearLayoutManager;
import com.yy.bimodule.music.widget.MusicMultiStatusView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.List;

import tv.athena.annotation.MessageBinding;

public class MusicListFragment extends BaseSupportFragment implements BaseQuickAdapter.RequestLoadMoreListener,
        DownloadManager.DownloadListener2, MusicListView2 {

    private static final String TAG = "MusicListFragment";
    private ActivityHolder activityHolder;
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView mRecyclerView;
    private MusicMultiStatusView statusView;
    private MusicListRecyclerViewAdapter adapter;
    private int cateId;
    private String cateName;

    /**
     * The category key and name are stored as arguments and read back in initView.
     */
    public static MusicListFragment newInstance(int catekey, String cateName) {
        MusicListFragment musicList = new MusicListFragment();
        Bundle args = new Bundle();
        args.putInt("arg_cate_key", catekey);
        args.putString("arg_cate_name", cateName);
        musicList.setArguments(args);
        return musicList;
    }

    @Override
    public ListPresenter createPresenter() {
        return new ListPresenter(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails fast if the host cannot act as ActivityHolder, because every row action goes
        // through it.
        if (getActivity() instanceof ActivityHolder) {
            activityHolder = (ActivityHolder) getActivity();
        } else {
            throw new IllegalArgumentException("activity need implements IActivityHolder");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.music_list_fragment;
    }

    @Override
    public void initView(View view, Bundle bundle) {
        if (getArguments() != null) {
            // Without arguments, cateId stays 0 and cateName null.
            cateId = getArguments().getInt("arg_cate_key");
            cateName = getArguments().getString("arg_cate_name");
        }
        refreshLayout = view.findViewById(R.id.ptr_frame_layout);
        mRecyclerView = view.findViewById(R.id.recycler_view);

        // Used as the adapter's empty view; status 1 matches what onLoadingState sets during
        // loads.
        statusView = new MusicMultiStatusView(mRecyclerView.getContext());
        statusView.setStatus(1);
        statusView.setEmptyText(getString(R.string.str_null_data));
        statusView.setErrorText(getString(R.string.str_load_fail_and_retry));

        adapter = new MusicListRecyclerViewAdapter(getActivity());
        adapter.setOnItemChildClickListener(itemChildClickListener);
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setEmptyView(statusView);
        mRecyclerView.setLayoutManager(new FixLinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);

        // A pull gesture reloads from the first page, the same as the lazy-init and retry paths.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                ((ListPresenter) mPresenter).loadData(true);
            }
        });

        ((ListPresenter) mPresenter).load(new CategoryLoadRequest(cateId));
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // The first data load and the download-listener registration wait for lazy init; the
        // listener is removed in onDestroy.
        super.onLazyInitView(savedInstanceState);
        statusView.setOnClickListener(clickListener);
        ((ListPresenter) mPresenter).loadData(true);
        DownloadManager.getInstance().addListener(this);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == statusView) {
                ((ListPresenter) mPresenter).loadData(true);
            }
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addListener call in onLazyInitView.
        DownloadManager.getInstance().removeListener(this);
    }

    @Override
    public void onLoadMoreRequested() {
        ((ListPresenter) mPresenter).loadData(false);
    }

    private BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // The clicked child's Integer tag picks the action: 0 plays the entry and 1 runs its
            // state action. Other values and non-Integer tags are ignored.
            Object data = view.getTag();
            if (data instanceof Integer) {
                int viewId = (Integer) data;
                MusicEntry entry = (MusicEntry) MusicListFragment.this.adapter.getItem(position);
                if (entry != null) {
                    if (viewId == 0) {
                        playEntry(entry);
                    } else if (viewId == 1) {
                        onItemAction(entry);
                    }
                }
            }

        }
    };

    private void onItemAction(MusicEntry entry) {
        if (entry != null) {
            // States 0 and 3 start a download. State 2 reports the entry to the host, which
            // applies it and closes the picker if resumed. State 4 asks for confirmation and then
            // reports null, which un-applies the current music.
            switch (entry.getState()) {
                case 0:
                case 3:
                    //开始下载
                    DownloadManager.getInstance().startDownload(entry);
                    break;
                case 2:
                    //应用音乐
                    activityHolder.onEntrySelected(entry);
                    break;
                case 4:
                    FragmentActivity activity = getActivity();
                    // The dialog needs an attached activity; when detached, nothing happens.
                    if (activity == null) {
                        return;
                    }
                    new AlertDialog.Builder(activity)
                            .setMessage(R.string.ms_are_you_sure_to_unapply)
                            .setPositiveButton(R.string.ms_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //取消应用音乐
                                    activityHolder.onEntrySelected(null);
                                }
                            })
                            .setNegativeButton(R.string.ms_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create().show();
                    break;
                default:
                    break;
            }
        }
    }

    private void playEntry(MusicEntry entry) {
        String musicUrl = entry.getMusicUrl();
        // Entries in state 2 or 4 play from the local file instead of the remote URL.
        if (entry.getState() == 2 ||
                entry.getState() == 4) {
            musicUrl = entry.getLocalPath();
        }

        // The play event is posted unless this exact URL is already playing. For example, if the
        // host is playing "x" and the entry resolves to "x", no event is sent, yet playMusic is
        // still called. A null URL also skips the event.
        if (musicUrl != null && (!musicUrl.equals(activityHolder.getPlayingUrl()) || !activityHolder.isPlaying())) {
            if (MusicEventHub.getInstance() != null) {
                MusicEventHub.getInstance().post("event_key_play_music", entry);
            }
        }
        activityHolder.playMusic(musicUrl);
    }

    @Override
    public void onLoadingState(boolean ptrEnable) {
        // During a pull refresh (true) load-more is turned off so the two loads do not overlap.
        adapter.setEnableLoadMore(!ptrEnable);
        statusView.setStatus(1);
    }

    @Override
    public void onRefreshComplete(boolean isPtrComplete) {
        adapter.setEnableLoadMore(true);
        // true ends the pull-to-refresh header, false ends the load-more footer; load-more is
        // re-enabled either way.
        if (isPtrComplete) {// 停止下拉
            Log.d(TAG, "停止下拉数据" + isPtrComplete);
            refreshLayout.refreshComplete();
        } else {// 停止加载更多
            Log.d(TAG, "停止上拉数据" + isPtrComplete);
            adapter.loadMoreComplete();
        }
        statusView.setStatus(0);
    }

    @Override
    public void loadMoreEnd() {// 显示没有更多
        adapter.loadMoreEnd();
    }

    @Override
    public void showToast(String msg, boolean isLong) {
        if (getContext() != null) {
            Toast.makeText(getContext(), msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showToast(int msgResId, boolean isLong) {
        if (getContext() != null) {
            Toast.makeText(getContext(), msgResId, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showErrorView(boolean savedDataEmpty) {
        Log.d(TAG, "showErrorView" + savedDataEmpty);
        // With no data, the empty view shows status 2 and can be tapped to retry; otherwise only
        // the load-more footer shows a failure.
        if (savedDataEmpty) {
            statusView.setStatus(2);
        } else {
            adapter.loadMoreFail();
        }
    }

    @Override
    public void prepareEntries(List<MusicEntry> objects, boolean isCachedData, boolean
            isRefresh) {
        String playingUrl = MusicEventHub.getInstance().getCurrentPath();
        // States are updated in place only when the hub reports a non-empty current path;
        // otherwise the entries keep whatever state they arrived with.
        if (objects != null && !TextUtils.isEmpty(playingUrl)) {
            // The host's selected entry is updated too, since it may be inserted into the list
            // below.
            updateEntryState(activityHolder.getSelectedEntry());
            for (MusicEntry entry : objects) {
                updateEntryState(entry);
            }
        }

        if (isRefresh) {
            MusicEntry applyEntry = activityHolder.getSelectedEntry();
            //把已选音乐放到列表首位
            if (cateId == 1 && applyEntry != null) {
                if (objects != null) {
                    if (objects.contains(applyEntry)) {
                        int index = objects.indexOf(applyEntry);
                        if (index != -1) {
                            objects.remove(index);
                        }
                    }
                    objects.add(0, applyEntry);
                } else {
                    objects.add(applyEntry);
                }
            }
        }

    }

    @Override
    public void applyData(List<MusicEntry> objects, boolean isCachedData,boolean isRefresh) {
        // A refresh replaces the adapter data and turns off load-more when the first page does not
        // fill the screen; other loads append.
        if (isRefresh) {
            adapter.setNewData(objects);
            adapter.disableLoadMoreIfNotFullPage();
        } else {
            adapter.addData(objects);
        }
    }

    public void updateEntryState(MusicEntry entry){
        if (entry == null) {
            return;
        }
        // A downloaded file at the URL's local path means the entry is ready: state 4 if it
        // matches the applied selection's path, otherwise 2, with progress 100 in both cases.
        String path = DownloadManager.getLocalFilePath(entry.getMusicUrl());
        File file = new File(path);
        if (file.exists()) {
            MusicEntry selectedEntry = activityHolder.getSelectedEntry();
            String selectedPath = selectedEntry != null ? selectedEntry.getLocalPath() : "";
            boolean applied = !TextUtils.isEmpty(selectedPath) && MusicListRecyclerViewAdapter.matchesEntry(selectedPath,
                    entry);
            if (applied) {
                entry.setState(4);
                entry.setProgress(100);
                entry.setLocalPath(path);
            } else {
                entry.setState(2);
                entry.setProgress(100);
                entry.setLocalPath(path);
            }
        } else {
            // Without a file, state and progress are copied from an in-flight download for the
            // same URL, if there is one.
            MusicEntry downloadEntry = DownloadManager.getInstance().getDownloadEntry(entry.getMusicUrl());
            if (downloadEntry != null) {
                entry.setProgress(downloadEntry.getProgress());
                entry.setState(downloadEntry.getState());
            }
        }

        String playingUrl = activityHolder.getPlayingUrl();
        // Marks the row as playing (1) only when the player is active on a matching URL;
        // musicState is never reset here.
        if (!TextUtils.isEmpty(playingUrl) && MusicListRecyclerViewAdapter.matchesEntry(playingUrl, entry) &&
                activityHolder.isPlaying()) {
            entry.setMusicState(1);
        }
    }

    @Override
    public void onDownloadStart(MusicEntry entry) {
        adapter.updateEntry(entry);
    }

    @Override
    public void onDownloadFailed(MusicEntry entry, String url) {
        adapter.updateEntry(entry);
    }

    @Override
    public void onDownloadProgress(MusicEntry entry, int progress) {
        adapter.updateEntry(entry);
    }

    @Override
    public void onDownloadComplete(MusicEntry entry, String url) {
        // A finished download is applied at once, so it closes the picker if the host is resumed.
        activityHolder.onEntrySelected(entry);
        adapter.updateEntry(entry);
    }

    @MessageBinding
    public void onMusicPrepareEvent(MusicPrepareEvent event) {
        if (adapter != null && event != null && !TextUtils.isEmpty(event.musicUrl)) {
            // Player events set the matching row's music state: prepare to 2, start to 1 and pause
            // to 0.
            adapter.setMusicStateByUrl(event.musicUrl, 2);
        }
    }

    @MessageBinding
    public void onMusicStartEvent(MusicStartEvent event) {
        if (adapter != null && event != null && !TextUtils.isEmpty(event.musicUrl)) {
            adapter.setMusicStateByUrl(event.musicUrl, 1);
        }
    }

    @MessageBinding
    public void onMusicPauseEvent(MusicPauseEvent event) {
        if (adapter != null && event != null && !TextUtils.isEmpty(event.musicUrl)) {
            adapter.setMusicStateByUrl(event.musicUrl, 0);
        }
    }

    @MessageBinding
    public void onMusicApplyEvent(MusicApplyEvent appliedEvent) {
        if (adapter != null && appliedEvent != null && !TextUtils.isEmpty(appliedEvent.mMusicPath)) {
            // Apply and un-apply events flip the matching row's download state between applied
            // (true) and not applied (false).
            adapter.updateDownloadState(appliedEvent.mMusicPath, true);
        }
    }

    @MessageBinding
    public void onMusicUnApplyEvent(MusicUnApplyEvent canceledEvent) {
        if (adapter != null&& canceledEvent != null && !TextUtils.isEmpty(canceledEvent.mMusicPath)) {
            adapter.updateDownloadState(canceledEvent.mMusicPath, false);
        }
    }
}
