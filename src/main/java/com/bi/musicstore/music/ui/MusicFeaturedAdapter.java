/*
 * Shows a list of music items in a RecyclerView and drives each row's preview playback, download,
 * beat-config lookup and final selection. Rows are bound through bindItemView. Its click listeners
 * change fields on the shared MusicStoreInfoData objects, call IMusicStoreCore, and redraw the
 * affected rows. A download started here is tracked through pendingMusic and pendingAction until a
 * MusicStoreInfoMessage for that item reports FINISH or ERROR. Bus messages arrive through the
 * registration made in the constructor, which release() undoes. Selecting a music either crops it
 * first or returns it at once in an Intent, then finishes the hosting activity.
 */
package com.bi.musicstore.music.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseapi.statistics.IStatisticsService;
import com.bi.basesdk.util.NetworkUtils2;
import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.baseui.dialog.LoadingDialog;
import com.bi.baseui.dialog.ProgressLoadingDialog;
import com.bi.baseui.utils.NoDoubleClickListener;
import com.bi.baseui.utils.ToastUtil;
import com.bi.musicstore.R;
import com.bi.musicstore.music.IMusicStoreClient;
import com.bi.musicstore.music.IMusicStoreCore;
import com.bi.musicstore.music.MusicReporter;
import com.bi.musicstore.music.MusicStoreCodeMessage;
import com.bi.musicstore.music.MusicStoreInfoData;
import com.bi.musicstore.music.MusicStoreInfoMessage;
import com.bi.musicstore.music.event.SelectedInfoMessage;
import com.bi.musicstore.music.repo.MusicBeatConfig;
import com.bi.musicstore.music.repo.MusicDataRepositoryImpl;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.arch.observable.CallObservables;
import com.dralavo.commonutil.android.ResourceUtil;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.YYFileUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.core.sly.EventBus2;
import tv.athena.klog.api.KLog;

public class MusicFeaturedAdapter extends BaseQuickAdapter<MusicStoreInfoData, BaseViewHolder> {

    /**
     * Dialogs cast this to FragmentActivity and returnMusicResult casts it to BaseActivity, so it
     * must be such an activity for those paths.
     */
    private Context context;

    /**
     * Holds the beat-config disk read and the crop subscriptions so release() can dispose them
     * together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private ProgressLoadingDialog downloadDialog;
    private LoadingDialog loadingDialog;

    /**
     * The item whose download this adapter started and is waiting on; null when there is none.
     * Only MusicStoreInfoMessages with this id are acted on.
     */
    private MusicStoreInfoData pendingMusic;
    /**
     * 0 when idle. 1 when the download came from the action view, so the item is selected on
     * finish. 2 when it came from the shoot view, so SelectedInfoMessage is posted on finish.
     */
    private int pendingAction;
    /**
     * Set only when a streamed play starts, not a local-file play, so onMusicPrepareState knows
     * which row to redraw.
     */
    private MusicStoreInfoData playingMusic;

    private OnItemActionsListener actionsListener;

    //第几页
    private int pageIndex;

    //来源
    private String sourceFrom;
    /**
     * Passed as the crop length in onMusicSelected; cropping is skipped when this is not positive.
     */
    private int clipDuration;

    /**
     * 是搜索含有播放功能
     */
    public boolean isNeedShowPlaying;

    public MusicFeaturedAdapter(Context context) {
        super(R.layout.layout_music_item_v2);

        this.context = context;
        this.pageIndex = 0;

        // Without a MusicStoreActivity host, sourceFrom stays null and clipDuration stays 0, so
        // cropping never runs.
        if (this.context != null && this.context instanceof MusicStoreActivity) {
            sourceFrom = ((MusicStoreActivity) this.context).initHuaweiGestureBoost();
            clipDuration = ((MusicStoreActivity) this.context).dispatchInitialized();
        }

        mData = new ArrayList<>();
        // Registers with the bus so the @MessageBinding methods receive messages; release()
        // unregisters.
        EventBus2.SlyBus.register(this);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it follows the slot, not the music item.
        return position;
    }

    public void setActionsListener(OnItemActionsListener actionsListener) {
        this.actionsListener = actionsListener;
    }


    /**
     * Updates only the first item with musicId and redraws it with the "collection" payload. Its
     * adapter position is the data index plus the header count.
     */
    public void updateCollectState(long musicId, boolean isCollect) {
        if (null == mData || mData.isEmpty()) {
            return;
        }
        int size = mData.size();
        for (int i = 0; i < size; i++) {
            MusicStoreInfoData musicInfo = (MusicStoreInfoData) getItem(i);
            if (musicInfo != null && musicId == musicInfo.id) {
                musicInfo.isCollected = isCollect ? 1: 0;
                notifyItemChanged(i + getHeaderLayoutCount(), "collection");
                return;
            }
        }
    }

    /**
     * A null list is ignored. refresh true replaces the content and false appends to it; either
     * way the whole list is redrawn.
     */
    public void setMusicList(boolean refresh, List<MusicStoreInfoData> list) {
        if (null != list) {
            if (refresh) {
                mData.clear();
                mData.addAll(list);
            } else {
                mData.addAll(list);
            }
            notifyDataSetChanged();
        }
    }

    public List<MusicStoreInfoData> getMusicList() {
        return mData;
    }

    @Override
    protected void convert(BaseViewHolder helper, MusicStoreInfoData item) {
        bindMusicItem(helper, item);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        bindMusicItemPayload(holder, position, payloads);
    }

    /**
     * Reuses the ItemViewHolder stored in the view's tag, creating and tagging one on first bind,
     * so view lookups happen once per view.
     */
    protected void bindMusicItem(BaseViewHolder helper, final MusicStoreInfoData info) {
        int index = helper.getAdapterPosition();
        final View itemView = helper.getConvertView();

        ItemViewHolder holder = null;
        if (itemView.getTag() instanceof ItemViewHolder) {
            holder = (ItemViewHolder) itemView.getTag();
        } else {
            holder = new ItemViewHolder(itemView);
            itemView.setTag(holder);
        }
        bindItemView(holder, index, info, null);
    }

    /**
     * Only a "playprepar" payload takes the light path that refreshes the cover's play state;
     * every other payload, or none, is handed to the base adapter.
     */
    public void bindMusicItemPayload(@NonNull BaseViewHolder helper, int position, @NonNull List<Object> payloads) {
        if (payloads != null && payloads.contains("playprepar")) {
            int index = helper.getAdapterPosition();
            final View itemView = helper.getConvertView();
            ItemViewHolder holder = null;
            if (itemView.getTag() instanceof ItemViewHolder) {
                holder = (ItemViewHolder) itemView.getTag();
            } else {
                holder = new ItemViewHolder(itemView);
                itemView.setTag(holder);
            }
            MusicStoreInfoData info = mData.get(index);
            if (info != null) {
                holder.coverContainer.updatePlayState(info.imgUrl, info.prepareState, info.playState);
            }
        } else {
            super.onBindViewHolder(helper, position, payloads);
        }
    }

    /**
     * With a "collection" payload only the collect icon is updated; otherwise the row is fully
     * rebound and its listeners replaced.
     */
    public void bindItemView(@NonNull ItemViewHolder holder, int index, final MusicStoreInfoData info, List<Object> payloads) {
        if (payloads != null && payloads.contains("collection")) {
            holder.collectView.setSelected(info.isCollected());
            return;
        }

        // The adapter position is stored in the item only when isNeedShowPlaying is set; otherwise
        // it is -1.
        if (isNeedShowPlaying) {
            info.position = index;
        } else {
            info.position = -1;
        }

        // The info goes under a keyed tag because the root view's plain tag already holds the
        // ItemViewHolder.
        holder.itemRoot.setTag(R.id.music_store_info_container_clicked, info);
        holder.shootView.setTag(info);
        holder.collectView.setTag(info);
        holder.actionView.setTag(info);

        // The name is highlighted with the current search key from IMusicStoreCore.
        holder.nameView.setText(StringUtils.getHighlightText(info.name, ComponentRegistry.getComponent(IMusicStoreCore.class).getMusicStoreSearchKey()));
        holder.timeView.setText(formatDuration(info.musicDuration));

        if (StringUtils.isEmpty(info.lyricUrl)) {
            holder.lyricView.setVisibility(View.GONE);
        } else {
            holder.lyricView.setVisibility(View.VISIBLE);
        }

        // Listeners are set anew at each bind. They read the item from the clicked view's tag, set
        // just above, rather than from this bind's variables.
        updateItemView(holder, info);
        holder.collectView.setOnClickListener(v -> onCollectClicked(v));
        holder.shootView.setOnClickListener(new NoDoubleClickListener() {

            @Override
            protected void onNoDoubleClick(View v) {
                final MusicStoreInfoData info = (MusicStoreInfoData) v.getTag();
                if (info == null) {
                    return;
                }
                MLog.info("MusicFeaturedAdapter", "onNoDoubleClick : " + System.currentTimeMillis() + ",v : " + v);

                // Shoot click: a finished download whose file is still on disk is used at once.
                // Otherwise it falls through to downloading, whether the download is unfinished or
                // the file has been removed.
                boolean needDownload = true;
                if (IMusicStoreClient.DownLoadState.FINISH == info.state) {
                    boolean isMusicFileExist = FileUtil.isFileExist(info.musicPath);
                    if (isMusicFileExist) {
                        needDownload = false;
                        // Stops a running preview before the item is handed on.
                        if (IMusicStoreClient.PlayState.PLAY == info.playState) {
                            togglePlay(info, false);
                        }

                        //前置判断配置是否存在,先拿缓存，再拿磁盘
                        MusicBeatConfig musicBeatConfig = MusicDataRepositoryImpl.getInstance().getMusicBeatConfigFromCache(info.id);
                        // Beat config is read from disk only when it is not cached and a config
                        // path exists. SelectedInfoMessage is posted in every case, after a disk
                        // failure too, once the loading dialog is dismissed.
                        if (musicBeatConfig == null && !BlankUtil.isBlank(info.beatConfigPath)) {
                            //需要查询磁盘
                            showLoadingDialog();
                            Disposable disposable = MusicDataRepositoryImpl.getInstance().getMusicBeatConfigFromDisk(info.id, info.beatConfigPath).subscribe(musicBeatConfig1 -> {
                                dismissLoadingDialog();
                                EventBus2.SlyBus.post(new SelectedInfoMessage(info));
                            }, throwable -> {
                                MLog.error("MusicFeaturedAdapter", "getMusicBeatConfig ", throwable);
                                dismissLoadingDialog();
                                EventBus2.SlyBus.post(new SelectedInfoMessage(info));
                            });
                            disposables.add(disposable);
                        } else {
                            EventBus2.SlyBus.post(new SelectedInfoMessage(info));
                        }
                    }
                }

                // With no network this returns before the click is reported.
                if (needDownload) {
                    // 当前无网络无法下载
                    if (!checkNetwork()) {
                        return;
                    }
                    // handleDownloadClick returns false when this click cancels a running
                    // download, so the dialog and pending state are set only for a new download.
                    boolean download = handleDownloadClick(holder, info);
                    if (download) {
                        ComponentRegistry.getComponent(IMusicStoreCore.class).startDownloadMusic(info,false);
                        pendingMusic = info;
                        // 2 makes refreshMusicDownloadState post SelectedInfoMessage once this
                        // download finishes.
                        pendingAction = 2;
                        showDownloadDialog();
                    }
                }

                // Reached on both the local and the download path, but not after an early return.
                MusicReporter.reportMusicCutClick(sourceFrom, String.valueOf(pageIndex), String.valueOf(info.id));
            }

            @Override
            protected void onReset() {

            }
        });
        holder.itemRoot.setOnClickListener(new NoDoubleClickListener() {

            @Override
            protected void onNoDoubleClick(View v) {
                final MusicStoreInfoData info = (MusicStoreInfoData) v.getTag(R.id.music_store_info_container_clicked);
                if (info == null) {
                    return;
                }

                // Short-circuits: a playing item can always be stopped and a local file plays
                // offline. Only when neither holds is the network checked, with a toast when it is
                // absent.
                if (IMusicStoreClient.PlayState.PLAY == info.playState || FileUtil.isFileExist(info.musicPath) || checkNetwork()) {
                    // Streams from musicUrl when no local file exists, else plays the file.
                    togglePlay(info, !FileUtil.isFileExist(info.musicPath));
                }
            }

            @Override
            protected void onReset() {

            }
        });
        holder.actionView.setOnClickListener(new NoDoubleClickListener() {

            @Override
            protected void onNoDoubleClick(View v) {
                final MusicStoreInfoData info = (MusicStoreInfoData) v.getTag();
                if (info == null) {
                    return;
                }

                // Action click: makes the same local-or-download choice as the shoot click, but a
                // usable file goes straight to onMusicSelected.
                boolean needDownload = true;
                if (IMusicStoreClient.DownLoadState.FINISH == info.state) {
                    boolean isMusicFileExist = YYFileUtils.isFileExisted(info.musicPath);
                    if (isMusicFileExist) {
                        needDownload = false;

                        //在选歌声片拍摄
                        showDownloadDialog();
                        onMusicSelected(info);
                    }
                }

                if (needDownload) {
                    // 当前无网络无法下载
                    if (!checkNetwork()) {
                        return;
                    }
                    boolean download = handleDownloadClick(holder, info);
                    if (download) {
                        ComponentRegistry.getComponent(IMusicStoreCore.class).startDownloadMusic(info,false);
                        pendingMusic = info;
                        // 1 makes refreshMusicDownloadState call onMusicSelected when this
                        // download finishes.
                        pendingAction = 1;
                        showDownloadDialog();
                    }
                }

                MusicReporter.reportMusicUseClick(sourceFrom, String.valueOf(info.id), String.valueOf(pageIndex));
            }

            @Override
            protected void onReset() {

            }
        });
    }

    /**
     * Does nothing when no listener is set; the info comes from the collect view's tag, set in
     * bindItemView.
     */
    private void onCollectClicked(View v) {
        if (null != actionsListener) {
            MusicStoreInfoData info = (MusicStoreInfoData) v.getTag();
            actionsListener.onCollected(info);
        }
    }

    @Override
    public int getItemCount() {
        // Headers come before the data, which is why notifications add getHeaderLayoutCount() to
        // data indexes.
        return getHeaderLayoutCount() + mData.size();
    }

    /**
     * Built once and reused. Cancelling it rolls the pending item back from DOWNLOADING to NORMAL
     * and clears the pending tracking.
     */
    private void showDownloadDialog() {
        if (downloadDialog == null) {
            downloadDialog = new ProgressLoadingDialog.Builder()
                    .text(context.getString(R.string.loading))
                    .canceledOnTouchOutside(false)
                    .build();
            downloadDialog.setDialogListener(new ProgressLoadingDialog.DialogListener() {
                @Override
                public void onDismiss() {
                    MLog.debug("MusicFeaturedAdapter", "onDismiss");
                }

                @Override
                public void onCancel() {
                    MLog.debug("MusicFeaturedAdapter", "onCancel");
                    resetDownloadingState(pendingMusic);
                    resetDownloadState();
                }
            });
        }
        downloadDialog.showLoading(((FragmentActivity) context), "MusicStore_download");
    }

    /**
     * A dialog already shown is dismissed before being shown again; the dialog itself is built
     * only once.
     */
    public void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder()
                    .canceledOnTouchOutside(false)
                    .showFullScreen(true).build();
        }
        loadingDialog.show((FragmentActivity) context);
    }

    /**
     * Does nothing when the dialog was never built or is not added.
     */
    public synchronized void dismissLoadingDialog() {
        if (loadingDialog == null) {
            return;
        }
        if (loadingDialog.isAdded()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Crops from time 0 first only when IMusicStoreCore asks for a real clip and clipDuration is
     * positive; otherwise the file is returned as is.
     */
    private void onMusicSelected(MusicStoreInfoData info) {
        if (ComponentRegistry.getComponent(IMusicStoreCore.class).isNeedRealClip() && clipDuration > 0) {
            cropMusic(info, info.musicPath, 0, clipDuration);
        } else {
            returnMusicResult(info);
        }
    }

    /**
     * Caches the beat config, then puts the item, start time 0 and the file's duration into an
     * Intent.
     */
    private void returnMusicResult(MusicStoreInfoData info) {

        //缓存beat config
        ComponentRegistry.getComponent(IMusicStoreCore.class).checkBeatConfig(info);

        Intent intent = new Intent();
        intent.putExtra("music_info", info);
        intent.putExtra("music_start_time", 0);

        int musicDuration = ComponentRegistry.getComponent(IMusicStoreCore.class).getDuration(info.musicPath);
        MLog.info("MusicFeaturedAdapter", "musicDuration :" + musicDuration);
        // Integer division by 1000 truncates; for example, 15500 becomes 15.
        intent.putExtra("music_record_duration", musicDuration / 1000);

        // For the main or push sources the record screen is started with the Intent; for any other
        // source the Intent is set as the result. The activity finishes in both cases.
        if ("music_from_main".equals(sourceFrom) || "music_from_push".equals(sourceFrom)) {
            intent.setClassName(BasicConfig.getInstance().getAppContext(), "com.bi.minivideo.main.camera.record.RecordActivity");
            intent.putExtra("source_from", "99");
            context.startActivity(intent);
        } else {
            ((BaseActivity) context).setResult(Activity.RESULT_OK, intent);
        }
        ((BaseActivity) context).finish();

        // Statistics are sent after finish(). A missing service skips them, and a null sourceFrom
        // is reported as "".
        IStatisticsService statisticsService = ServiceAxis.AxisServices.getService(IStatisticsService.class);
        if (statisticsService != null) {
            statisticsService.collectMusicInfo(sourceFrom == null ? "" : sourceFrom, info.id);
            statisticsService.reportUserMusic(info.id);
        }


    }

    /**
     * Any code other than 2 sets prepareState to 1 on every item, then redraws only the streamed
     * item held in playingMusic, if there is one.
     */
    @MessageBinding
    public void onMusicPrepareState(MusicStoreCodeMessage message) {
        if (2 != message.code) {

            for (MusicStoreInfoData info : mData) {
                info.prepareState = 1;
            }

            if (playingMusic != null) {
                refreshPreparingState(playingMusic.id);
            }
        }
    }

    /**
     * Marks the first item with musicId and redraws it; a failing notify is logged instead of
     * thrown.
     */
    public void refreshPreparingState(long musicId) {
        if (null == mData || mData.isEmpty()) {
            return;
        }
        int size = mData.size();
        for (int i = 0; i < size; i++) {
            MusicStoreInfoData musicInfo = mData.get(i);
            if (musicInfo != null && musicId == musicInfo.id) {
                musicInfo.prepareState = 1;
                try {
                    // This payload is not "playprepar", so bindMusicItemPayload hands it to the
                    // base adapter.
                    notifyItemChanged(i + getHeaderLayoutCount(), "PAYLOAD_PLAYPARTION");
                } catch (Exception e) {
                    KLog.e("MusicFeaturedAdapter", "fresh fail");
                    e.printStackTrace();
                }

                return;
            }
        }
    }

    /**
     * Updates the collected state of the matching item.
     */
    @MessageBinding
    public void onMusicFavoriteEvent(MusicProgressEvent message) {
        // Acts only when message.count is 0, on the first item whose id equals message.timeMillis.
        // Type 0 marks it collected and type 1 uncollected; other types change nothing but still
        // redraw the list.
        for (MusicStoreInfoData info : mData) {
            if (message.count == 0 && info.id == message.timeMillis) {
                if (message.type == 0) {
                    info.isCollected = 1;
                } else if (message.type == 1) {
                    info.isCollected = 0;
                }
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Ignores messages for any item other than pendingMusic. FINISH runs the pendingAction
     * follow-up, ERROR only resets, and DOWNLOADING updates the dialog.
     */
    @MessageBinding
    public void refreshMusicDownloadState(MusicStoreInfoMessage message) {
        if (null != message.getMusicInfo() && null != pendingMusic
                && message.getMusicInfo().id == pendingMusic.id) {
            // After FINISH the pending item and action are cleared and the dialog dismissed,
            // whichever action ran.
            if (message.getMusicInfo().state == IMusicStoreClient.DownLoadState.FINISH) {
                if (pendingAction == 1) {
                    // 选歌
                    onMusicSelected(message.getMusicInfo());
                } else if (pendingAction == 2) {
                    // 试听
                    if (IMusicStoreClient.PlayState.PLAY == message.getMusicInfo().playState) {
                        // Stops a running preview before the item is posted, as a direct shoot
                        // click does.
                        togglePlay(message.getMusicInfo(), false);
                    }

                    EventBus2.SlyBus.post(new SelectedInfoMessage(message.getMusicInfo()));

                    //请求远端的配置
                    ComponentRegistry.getComponent(IMusicStoreCore.class).checkBeatConfig(message.getMusicInfo());
                }
                //重置状态
                resetDownloadState();
            } else if (message.getMusicInfo().state == IMusicStoreClient.DownLoadState.ERROR) {
                resetDownloadState();
            } else if (message.getMusicInfo().state == IMusicStoreClient.DownLoadState.DOWNLOADING) {
                if (downloadDialog != null && downloadDialog.isAdded()) {
                    // Progress is read from pendingMusic, not from the message's copy, and divided
                    // by 100.0f; for example, 45 gives 0.45.
                    downloadDialog.setProgress(pendingMusic.musicProgress / 100.0f);
                    downloadDialog.setMessage(ResourceUtil.getString(R.string.loading));
                }
            }
        }
    }

    /**
     * Only an item still in DOWNLOADING is rolled back to NORMAL with zero progress and written to
     * the cache; null and other states are left alone.
     */
    private void resetDownloadingState(MusicStoreInfoData pendingMusic) {
        if (null == pendingMusic) {
            return;
        }
        if (IMusicStoreClient.DownLoadState.DOWNLOADING == pendingMusic.state) {
            pendingMusic.state = IMusicStoreClient.DownLoadState.NORMAL;
            pendingMusic.musicProgress = 0;
            ComponentRegistry.getComponent(IMusicStoreCore.class).updateCacheMusicInfoState(pendingMusic);
        }
    }

    /**
     * Clears the pending download tracking, so later download messages are ignored, and dismisses
     * the dialog if it is shown.
     */
    private void resetDownloadState() {
        pendingMusic = null;
        pendingAction = 0;
        if (downloadDialog != null && downloadDialog.isAdded()) {
            downloadDialog.setProgress(0);
            downloadDialog.dismissLoading();
        }
    }

    /**
     * Does nothing unless every required view was found. Row visibility changes only when the item
     * is not downloading, so a downloading row keeps its previous layout.
     */
    private void updateItemView(ItemViewHolder holder, MusicStoreInfoData info) {
        if (null == holder || null == info || !holder.isAllViewsReady()) {
            return;
        }

        if (info.state != IMusicStoreClient.DownLoadState.DOWNLOADING) {
            if (IMusicStoreClient.PlayState.NORMAL == info.playState) {
                holder.bottomView.setVisibility(View.GONE);
                holder.shootView.setVisibility(View.GONE);
                holder.singerView.setVisibility(View.GONE);
            } else if (IMusicStoreClient.PlayState.PLAY == info.playState) {
                holder.bottomView.setVisibility(View.VISIBLE);
                holder.shootView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(info.authorName)) {
                    holder.singerView.setVisibility(View.VISIBLE);
                    holder.singerView.setText(context.getString(R.string.upload_singer_name, info.authorName));
                }
            } else if (IMusicStoreClient.PlayState.STOP == info.playState) {
                holder.bottomView.setVisibility(View.VISIBLE);
                holder.shootView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(info.authorName)) {
                    holder.singerView.setVisibility(View.VISIBLE);
                    holder.singerView.setText(context.getString(R.string.upload_singer_name, info.authorName));
                }
            } else {
                holder.bottomView.setVisibility(View.GONE);
                holder.shootView.setVisibility(View.GONE);
                holder.singerView.setVisibility(View.GONE);
            }
        }
        // The cover's play state is refreshed in every state, downloading included.
        holder.coverContainer.updatePlayState(info.imgUrl, info.prepareState, info.playState);


        MLog.debug("MusicFeaturedAdapter", "info.state = " + info.state);

        // Only the row of the pending download feeds the dialog's progress.
        if (null != pendingMusic && info.id == pendingMusic.id) {
            if (IMusicStoreClient.DownLoadState.DOWNLOADING == info.state) {
                if (downloadDialog != null && downloadDialog.isAdded()) {
                    MLog.debug("MusicFeaturedAdapter", "info.musicProgress = " + info.musicProgress);
                    downloadDialog.setProgress(info.musicProgress / 100.0f);
                    downloadDialog.setMessage(context.getString(R.string.loading));
                }
            }
        }

        if (holder.collectView != null) {
            holder.collectView.setSelected(info.isCollected());
        }
    }

    /**
     * Any state other than PLAY becomes PLAY, and PLAY becomes STOP; play clicks are reported only
     * on a start.
     */
    private void togglePlay(MusicStoreInfoData info, boolean streamPlay) {
        if (IMusicStoreClient.PlayState.PLAY == info.playState) {
            info.playState = IMusicStoreClient.PlayState.STOP;
        } else {
            info.playState = IMusicStoreClient.PlayState.PLAY;

            if (isNeedShowPlaying) {
                MusicReporter.reportSearchPlayClick(sourceFrom, String.valueOf(info.id));
            } else {
                MusicReporter.reportMusicPlayClick(sourceFrom, String.valueOf(info.id));
            }
        }
        ComponentRegistry.getComponent(IMusicStoreCore.class).updateCacheMusicInfoPlayState(info);

        // A streamed start sets prepareState to 2 and remembers the item in playingMusic; a local
        // play clears playingMusic.
        if (streamPlay) {
            ComponentRegistry.getComponent(IMusicStoreCore.class).playMusic(info.musicUrl, IMusicStoreClient.PlayState.PLAY == info.playState);
            if (info.playState == IMusicStoreClient.PlayState.PLAY) {
                info.prepareState = 2;
                playingMusic = info;
            }
        } else {
            playingMusic = null;
            ComponentRegistry.getComponent(IMusicStoreCore.class).playMusic(info.musicPath, IMusicStoreClient.PlayState.PLAY == info.playState);
        }

        ComponentRegistry.getComponent(IMusicStoreCore.class).updateLocalMusicInfoPlayState(info);

        // Resets every other playing item last and redraws the affected rows.
        resetOtherPlaying(info);
    }

    /**
     * Every other item not already NORMAL is set to NORMAL, and those items plus the current one
     * are redrawn. Items are compared by id, so entries sharing the current id are left as they
     * are.
     */
    private void resetOtherPlaying(final MusicStoreInfoData currentInfo) {
        List<MusicStoreInfoData> notifys = new ArrayList<>();
        for (MusicStoreInfoData info : mData) {
            if (info.id != currentInfo.id) {
                if (info.playState != IMusicStoreClient.PlayState.NORMAL) {
                    info.playState = IMusicStoreClient.PlayState.NORMAL;
                    notifys.add(info);
                }
            }
        }
        notifys.add(currentInfo);
        notifyItemsChanged(notifys);
    }

    /**
     * For each given item, the first mData row with the same id is redrawn at its adapter
     * position; notify failures are printed and skipped.
     */
    private void notifyItemsChanged(List<MusicStoreInfoData> playPartitionList) {
        if (!FP.empty(playPartitionList)) {
            for (MusicStoreInfoData musicInfo : playPartitionList) {
                long musicId = musicInfo.id;
                int size = mData.size();
                for (int i = 0; i < size; i++) {
                    MusicStoreInfoData listItem = mData.get(i);
                    if (listItem != null && musicId == listItem.id) {
                        try {
                            notifyItemChanged(i + getHeaderLayoutCount());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Acts as a toggle. Clicking a downloading item cancels it, setting NORMAL and progress 0, and
     * returns false. Any other state becomes DOWNLOADING and returns true. Both paths write the
     * state to the cache and redraw the row.
     */
    public boolean handleDownloadClick(ItemViewHolder holder, MusicStoreInfoData info) {
        if (IMusicStoreClient.DownLoadState.DOWNLOADING == info.state) {
            info.state = IMusicStoreClient.DownLoadState.NORMAL;
            info.musicProgress = 0;
            ComponentRegistry.getComponent(IMusicStoreCore.class).updateCacheMusicInfoState(info);
            updateItemView(holder, info);
            return false;
        }

        info.state = IMusicStoreClient.DownLoadState.DOWNLOADING;
        ComponentRegistry.getComponent(IMusicStoreCore.class).updateCacheMusicInfoState(info);
        updateItemView(holder, info);
        return true;
    }

    /**
     * Refreshes the given item view with the state of the model.
     *
     * @param item the corresponding view.
     * @param info the model.
     */
    public void refreshItemState(View item, MusicStoreInfoData info) {
        // Views without an ItemViewHolder tag are ignored.
        if (item != null && item.getTag() instanceof ItemViewHolder) {
            ItemViewHolder holder = (ItemViewHolder) item.getTag();
            updateItemView(holder, info);
        }
    }

    /**
     * Disposes the subscriptions and unregisters from the bus. A CompositeDisposable that has been
     * disposed also disposes anything added to it later.
     */
    public void release() {
        disposables.dispose();
        EventBus2.SlyBus.unregister(this);
        if (null != actionsListener) {
            actionsListener = null;
        }
    }

    /**
     * Check network connect.
     *
     * @return true is connect network, false otherwise
     */
    public boolean checkNetwork() {
        // Shows a toast when offline, so callers need not.
        boolean isNetworkCapable = NetworkUtils2.isNetworkAvailable(context);
        if (!isNetworkCapable) {
            ToastUtil.showToast(context.getString(R.string.str_network_not_capable));
        }
        return isNetworkCapable;
    }

    /**
     * Splits duration into m = duration / 60 and the remainder. For example, 125 gives m 2 and s
     * 125 % 120 = 5, so "02:05"; 59 gives "00:59".
     */
    private String formatDuration(int duration) {
        int m = duration / 60;
        int s = 0;
        if (m > 0) {
            s = duration % (m * 60);
        } else {
            s = duration;
        }
        return String.format("%02d:%02d", m, s);
    }

    /**
     * Caches the row's views. The constructor tags the item view with the holder itself, which
     * bindMusicItem relies on to reuse it.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        MusicConverContainerLayout coverContainer;
        TextView nameView;
        TextView lyricView;
        ImageView shootView;
        TextView actionView;
        View bottomView;
        ImageView collectView;
        TextView timeView;
        TextView singerView;

        View itemRoot;


        ItemViewHolder(View itemView) {
            super(itemView);

            coverContainer = itemView.findViewById(R.id.music_cover_container);
            nameView = itemView.findViewById(R.id.music_name);
            lyricView = itemView.findViewById(R.id.music_lyric);
            shootView = itemView.findViewById(R.id.musicShoot);
            actionView = itemView.findViewById(R.id.musicAction);
            bottomView = itemView.findViewById(R.id.musicBottom);
            collectView = itemView.findViewById(R.id.collect);
            timeView = itemView.findViewById(R.id.music_time);
            singerView = itemView.findViewById(R.id.upload_music_singer_tv);

            itemRoot = itemView;

            itemView.setTag(this);
        }

        /**
         * Checks every view field except lyricView.
         */
        public boolean isAllViewsReady() {
            return null != coverContainer
                    && null != nameView
                    && null != shootView
                    && null != actionView
                    && null != bottomView
                    && null != collectView
                    && null != timeView
                    && null != singerView
                    && null != itemRoot;
        }
    }

    interface OnItemActionsListener {
        void onCollected(MusicStoreInfoData info);
    }

    /**
     * Runs MusicClipCall on the io scheduler and handles results on the main thread; the
     * subscription is kept so release() can dispose it.
     */
    private void cropMusic(MusicStoreInfoData info, String path, int startTime, int duration) {
        Disposable disposable = CallObservables.fromAsyncMultiCall(new MusicClipCall(info, path, startTime, duration))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        clipResult -> onCropSuccess(clipResult),
                        throwable -> onCropFailure(throwable)
                );
        disposables.add(disposable);
    }

    /**
     * Results that are null or not finished are ignored; a finished clip is returned through
     * returnMusicResult.
     */
    private void onCropSuccess(MusicClipCall.ClipResult clipResult) throws Exception {
        if (clipResult != null && clipResult.finished) {
            KLog.i("MusicFeaturedAdapter", "clipmsuicsuccess===" + clipResult.musicInfo.id);
            //剪辑成功，返回一个音乐剪辑结果
            returnMusicResult(clipResult.musicInfo);
        }
    }

    /**
     * Shows a toast and closes the download dialog; pendingMusic and pendingAction are not changed
     * here.
     */
    private void onCropFailure(Throwable throwable) throws Exception {
        ToastUtil.showToast(R.string.crop_music_fail);
        if (downloadDialog != null && downloadDialog.isAdded()) {
            downloadDialog.setProgress(0);
            downloadDialog.dismissLoading();
        }
    }
}
