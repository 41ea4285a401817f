/*
 * Shows music store tracks in a RecyclerView and handles each row's preview play, download,
 * collect and use actions. Row clicks change fields on the shared MusicStoreInfoData items, call
 * the IMusicStoreCore component to play or download, and refresh rows by payload or by index.
 * Download progress and results come back as Sly bus messages, which the adapter receives after
 * subscribing in its constructor. Only one download at a time is tracked, through downloadingInfo
 * and pendingAction. A finished download either completes the use flow (clipping first when
 * required) or posts a selection message. release() must be called to dispose pending Rx work and
 * to unsubscribe from the bus.
 */
package com.bi.musicstore.music.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseapi.statistics.IStatisticsService;
import com.bi.baseui.dialog.LoadingDialog;
import com.bi.baseui.dialog.ProgressLoadingDialog;
import com.bi.baseui.utils.NoDoubleClickListener;
import com.bi.baseui.utils.ToastUtil;
import com.bi.basesdk.util.NetworkUtils2;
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

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.core.sly.EventBus2;

public class MusicStoreInfoNewAdapter extends RecyclerView.Adapter<MusicStoreInfoNewAdapter
        .ItemViewHolder> {
    /**
     * Set by the owner. When true, bound items record their list position, and clicks send
     * search-specific reports instead of store reports.
     */
    public boolean isFromSearch;
    private String fromSource = "";
    private int clipDuration = 0; // 裁剪时长
    private Context context;
    private LayoutInflater inflater;
    private List<MusicStoreInfoData> dataList;
    private OnItemActionsListener actionsListener;
    /**
     * 加载等待的弹框
     */
    private LoadingDialog loadingDialog;

    // 下载对话框
    private ProgressLoadingDialog downloadDialog;
    /**
     * Item most recently started as a stream from its URL. onMusicPrepareState uses it to redraw
     * that row when preparation fails, and playing a local file clears it.
     */
    private MusicStoreInfoData playingInfo;
    /**
     * The single item whose download the dialog is tracking. Download messages for any other id
     * are ignored.
     */
    private MusicStoreInfoData downloadingInfo;
    /**
     * Tells what happens when downloadingInfo finishes. 1 continues the use flow through
     * chooseMusic, 2 posts a SelectedInfoMessage, and 0 means nothing is pending.
     */
    private int pendingAction;

    /**
     * Holds beat-config loads and clip jobs so that release() can dispose them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Used only as a string argument to the reporter calls.
     */
    private int sourcePosition = 0;


    /**
     * Source and clip duration are read from the context only when it is a MusicStoreActivity.
     * Otherwise they stay "" and 0, and a clip duration of 0 disables clipping. Subscribing here
     * means release() has to be called later.
     */
    public MusicStoreInfoNewAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        if (this.context != null && this.context instanceof MusicStoreActivity) {
            fromSource = ((MusicStoreActivity) this.context).initHuaweiGestureBoost();
            clipDuration = ((MusicStoreActivity) this.context).dispatchInitialized();
        }
        this.dataList = new ArrayList<MusicStoreInfoData>();
        EventBus2.SlyBus.subscribe(this);
    }

    /**
     * Takes the source and clip duration directly instead of reading them from the activity.
     */
    public MusicStoreInfoNewAdapter(Context context, String source, int duration) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        fromSource = source;
        clipDuration = duration;
        this.dataList = new ArrayList<MusicStoreInfoData>();
        EventBus2.SlyBus.subscribe(this);
    }

    public void setSourcePosition(int sourcePosition) {
        this.sourcePosition = sourcePosition;
    }

    public void setOnItemActionsListener(OnItemActionsListener listener) {
        this.actionsListener = listener;
    }

    /**
     * 更新收藏的状态
     *
     * @param id        目标音乐id
     * @param collected 是否收藏
     */
    public void updateCollectState(long id, boolean collected) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        // Only the first item with a matching id is updated. The "collection" payload makes
        // binding refresh just the collect icon.
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            MusicStoreInfoData info = dataList.get(i);
            if (info != null && id == info.id) {
                info.isCollected = collected ? 1 : 0;
                notifyItemChanged(i, "collection");
                break;
            }
        }
    }

    /**
     * A null list changes nothing. With clear the contents are replaced, otherwise items are
     * appended, and in both cases the whole list is redrawn.
     */
    public void updateData(boolean clear, List<MusicStoreInfoData> infoList) {
        if (infoList == null) {
            return;
        }
        if (clear) {
            dataList.clear();
            dataList.addAll(infoList);
        } else {
            dataList.addAll(infoList);
        }
        notifyDataSetChanged();
    }

    public void removeItem(long musicId) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        // Removes only the first item with this id, then redraws the whole list.
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            MusicStoreInfoData info = dataList.get(i);
            if (info != null && musicId == info.id) {
                dataList.remove(info);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 清除所有数据
     */
    public void clearData() {
        if (BlankUtil.isBlank(dataList)) {
            return;
        }
        dataList.clear();
        notifyDataSetChanged();
    }

    /**
     * 重置播放状态
     */
    public void resetPlayState() {
        if (dataList == null) {
            return;
        }
        // Every non-null item is set back to NORMAL and the whole list is redrawn, even when
        // nothing was playing.
        for (MusicStoreInfoData info : dataList) {
            if (info != null) {
                if (info.playState != IMusicStoreClient.PlayState.NORMAL) {
                    info.playState = IMusicStoreClient.PlayState.NORMAL;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes made through it are not announced to the RecyclerView.
     */
    public List<MusicStoreInfoData> getDataList() {
        return dataList;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    @NonNull
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position, List<Object> payloads) {
        bindItemWithPayloads(holder, position, payloads);
    }

    /**
     * The id is the position itself, so it changes whenever items shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    public ItemViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_music_item_v2, parent, false);
        return new ItemViewHolder(view);
    }

    public void bindItem(@NonNull ItemViewHolder holder, int position) {
        bindItemWithPayloads(holder, position, null);
    }

    public void bindItemWithPayloads(@NonNull ItemViewHolder holder, int position,
                                     List<Object> payloads) {
        // 以 adapter position 为准
        position = holder.getAdapterPosition();
        // The item is looked up by the holder's current adapter position, not by the position
        // argument.
        MusicStoreInfoData musicInfo = dataList.get(position);

        // A "collection" payload only toggles the collect icon and skips the rest of the bind.
        if (payloads != null && payloads.contains("collection")) {
            holder.collectView.setSelected(musicInfo.isCollected());
            return;
        }

        //设置是否播放中
        if (payloads != null && payloads.contains("play_prepare") && holder.coverContainer != null) {
            holder.coverContainer.updatePlayState(musicInfo.imgUrl, musicInfo.prepareState,
                    musicInfo.playState);
        }

        // The "play_prepare" payload above does not return, so the full bind still runs and
        // updateItemView redraws the cover again. The item's position is kept only for search
        // results; -1 marks a store list.
        if (isFromSearch) {
            musicInfo.position = position;
        } else {
            musicInfo.position = -1;
        }

        // Each clickable view carries the bound item as its tag, so the listeners below read
        // whichever item the recycled row holds now. The root view uses a keyed tag because its
        // plain tag already holds the ViewHolder.
        holder.containerView.setTag(R.id.music_store_info_container_clicked, musicInfo);
        holder.shootView.setTag(musicInfo);
        holder.collectView.setTag(musicInfo);
        holder.actionText.setTag(musicInfo);
        // The name is highlighted with the core's current search key.
        holder.nameText.setText(StringUtils
                .getHighlightText(musicInfo.name,
                        ComponentRegistry.getComponent(IMusicStoreCore.class)
                                .getMusicStoreSearchKey()));
        holder.timeText.setText(formatDuration(musicInfo.musicDuration));
        if (StringUtils.isEmpty(musicInfo.lyricUrl)) {
            holder.lyricText.setVisibility(View.GONE);
        } else {
            holder.lyricText.setVisibility(View.VISIBLE);
        }
        updateItemView(holder, musicInfo);
        holder.collectView.setOnClickListener(this::notifyCollected);
        // On a shoot click, a downloaded item with its file present is selected, and its preview
        // is stopped first. Otherwise a download starts with pendingAction 2, so
        // refreshMusicDownloadState posts the selection when it finishes.
        holder.shootView.setOnClickListener(new NoDoubleClickListener() {

            @Override protected void onNoDoubleClick(View v) {
                MusicStoreInfoData info = (MusicStoreInfoData) v.getTag();
                if (info == null) {
                    return;
                }

                MLog.info(TAG, "onNoDoubleClick : " + System.currentTimeMillis() + "," + "v : " + v);

                // The item needs both the FINISH state and its file on disk. A FINISH item whose
                // file is missing takes the download branch.
                if (IMusicStoreClient.DownLoadState.FINISH == info.state && FileUtil
                        .isFileExist(info.musicPath)) {

                    if (IMusicStoreClient.PlayState.PLAY == info.playState) {
                        //停止播放
                        togglePlay(info, false);
                    }
                    MusicBeatConfig
                            config = MusicDataRepositoryImpl.getInstance().getMusicBeatConfigFromCache(info.id);
                    // The beat config is loaded from disk only when it is not cached and a config
                    // path exists. In both the success and failure callbacks the loading dialog is
                    // dismissed and then the selection is posted.
                    if (config == null && !BlankUtil.isBlank(info.beatConfigPath)) {
                        showLoadingDialog();
                        Disposable disposable = MusicDataRepositoryImpl.getInstance().getMusicBeatConfigFromDisk(
                                info.id, info.beatConfigPath)
                                .subscribe(new Consumer<MusicBeatConfig>() {
                                    @Override
                                    public void accept(MusicBeatConfig musicBeatConfig) throws Exception {
                                        dismissLoadingDialog();
                                        EventBus2.SlyBus.postMessage(new SelectedInfoMessage(info));
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        MLog.error(TAG, "getMusicBeatConfig ", throwable);
                                        dismissLoadingDialog();
                                        EventBus2.SlyBus.postMessage(new SelectedInfoMessage(info));
                                    }
                                });
                        // Tracked so that release() can dispose a load that is still running.
                        disposables.add(disposable);
                    } else {
                        EventBus2.SlyBus.postMessage(new SelectedInfoMessage(info));
                    }
                } else {
                    // Returns before reporting when offline. checkNetwork has already shown the
                    // toast.
                    if (!checkNetwork()) {
                        return;
                    }
                    //下载
                    if (toggleDownload(holder, info)) {
                        ComponentRegistry.getComponent(IMusicStoreCore.class)
                                .startDownloadMusic(info, false);
                        downloadingInfo = info;
                        pendingAction = 2;
                        showDownloadDialog();
                    }
                }

                // Reported after both branches, including when a download was only reset.
                MusicReporter.reportMusicCutClick(fromSource, String.valueOf(sourcePosition), String.valueOf(info.id));
            }

            @Override protected void onDoubleClick() {

            }
        });

        //这里也可能是个顶层View
        holder.containerView.setOnClickListener(new NoDoubleClickListener() {

            @Override protected void onNoDoubleClick(View v) {

                MusicStoreInfoData info =
                        (MusicStoreInfoData) v.getTag(R.id.music_store_info_container_clicked);
                if (info == null) {
                    return;
                }
                // The network is checked only when the click would start streaming, that is, the
                // item is not playing and has no local file. Stopping a playing item works
                // offline.
                if (info.playState != IMusicStoreClient.PlayState.PLAY
                        && !FileUtil.isFileExist(info.musicPath)) {
                    if (!MusicStoreInfoNewAdapter.this.checkNetwork()) {
                        return;
                    }
                }

                // isCloud is true when no local file exists, so togglePlay streams musicUrl
                // instead of playing musicPath.
                togglePlay(info, !FileUtil.isFileExist(info.musicPath));
            }

            @Override protected void onDoubleClick() {

            }
        });

        // On a use click, a downloaded item goes straight to chooseMusic with the download dialog
        // shown. Otherwise a download starts with pendingAction 1, so chooseMusic runs when the
        // download finishes.
        holder.actionText.setOnClickListener(new NoDoubleClickListener() {

            @Override protected void onNoDoubleClick(View v) {

                MusicStoreInfoData info = (MusicStoreInfoData) v.getTag();
                if (info == null) {
                    return;
                }
                if (IMusicStoreClient.DownLoadState.FINISH == info.state && YYFileUtils
                        .isFileExisted(info.musicPath)) {
                    // 使用音乐
                    showDownloadDialog();
                    chooseMusic(info);
                } else {
                    if (!checkNetwork()) {
                        return;
                    }
                    //下载
                    if (toggleDownload(holder, info)) {
                        ComponentRegistry.getComponent(IMusicStoreCore.class)
                                .startDownloadMusic(info, false);
                        downloadingInfo = info;
                        pendingAction = 1;
                        showDownloadDialog();
                    }
                }
                // Reported whenever the item is not null and the network check passed or was not
                // needed.
                if (isFromSearch) {
                    MusicReporter
                            .reportSearchUseClick(fromSource, String.valueOf(info.id),
                                    String.valueOf(sourcePosition));
                } else {
                    MusicReporter
                            .reportMusicUseClick(fromSource, String.valueOf(info.id),
                                    String.valueOf(sourcePosition));
                }

            }

            @Override protected void onDoubleClick() {

            }
        });
    }

    /**
     * The tag is the item set during bind. With no listener set, the click does nothing.
     */
    private void notifyCollected(View v) {
        if (actionsListener != null) {
            actionsListener.onCollected((MusicStoreInfoData) v.getTag());
        }
    }

    private void showDownloadDialog() {
        // Built once and reused. Cancelling it sets the downloading item back to NORMAL and clears
        // the pending action.
        if (downloadDialog == null) {
            downloadDialog = new ProgressLoadingDialog.Builder()
                    .text(context.getString(R.string.loading))
                    .canceledOnTouchOutside(false)
                    .build();
            downloadDialog.setDialogListener(new ProgressLoadingDialog.DialogListener() {
                @Override public void onDismiss() {
                    MLog.debug(TAG, "onDismiss");
                }

                @Override public void onCancel() {
                    MLog.debug(TAG, "onCancel");
                    resetDownloading(downloadingInfo);
                    resetDownloadState();
                }
            });
        }

        // The context must be a FragmentActivity, or this cast throws.
        downloadDialog.showLoading((FragmentActivity) context, "MusicStore_download");
    }


    public void showLoadingDialog() {
        // An existing dialog is dismissed before it is shown again.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder().canceledOnTouchOutside(false)
                    .showFullScreen(true).build();
        }
        loadingDialog.show((FragmentActivity) context);
    }

    public synchronized void dismissLoadingDialog() {
        if (loadingDialog == null) {
            return;
        }
        // Dismisses only when the dialog is currently added, so calling this with no dialog
        // showing does nothing.
        if (loadingDialog.isAdded()) {
            loadingDialog.dismiss();
        }
    }


    /**
     * 选择音乐，需要时先裁剪
     */
    private void chooseMusic(MusicStoreInfoData info) {

        // Clipping runs only when the core asks for a real clip and clipDuration is positive. The
        // clip then starts at 0 and lasts clipDuration.
        if (ComponentRegistry.getComponent(IMusicStoreCore.class).isNeedRealClip() &&
                clipDuration > 0) {
            cropMusic(info, info.musicPath, 0, clipDuration);
        } else {
            selectMusicAndFinish(info);
        }
    }

    private void selectMusicAndFinish(final MusicStoreInfoData info) {
        ComponentRegistry.getComponent(IMusicStoreCore.class).checkBeatConfig(info);
        Intent intent = new Intent();
        intent.putExtra("music_info", info);
        intent.putExtra("music_start_time", 0);

        // The value is divided by 1000 for the extra, so it is treated as milliseconds; for
        // example, 15300 becomes 15.
        int duration = ComponentRegistry.getComponent(IMusicStoreCore.class).getDuration(info.musicPath);
        MLog.info(TAG, "musicDuration :" + duration);
        intent.putExtra("music_record_duration", duration / 1000);

        // From the main or push entry, the recording screen is opened with the result data. From
        // any other source, the data is returned to the caller as RESULT_OK. The current activity
        // finishes either way.
        if ("music_from_main".equals(fromSource) || "music_from_push".equals(fromSource)) {
            intent.setClassName(BasicConfig.getInstance().getAppContext(), "com.bi.minivideo.main.camera.record.RecordActivity");
            intent.putExtra("source_from", "99");
            context.startActivity(intent);
        } else {
            ((Activity) context).setResult(Activity.RESULT_OK, intent);
        }
        ((Activity) context).finish();
        // 收集音乐信息。
        IStatisticsService statisticsService = ServiceAxis.getService(IStatisticsService.class);
        // Statistics run after finish() and are skipped when the service is absent. A null source
        // is sent as an empty string.
        if (statisticsService != null) {
            statisticsService.collectMusicInfo(fromSource == null ? "" : fromSource, info.id);
            statisticsService.reportUserMusic(info.id);
        }
    }

    /**
     * 音乐预加载状态回调
     */
    @MessageBinding public void onMusicPrepareState(MusicStoreCodeMessage musicStoreCodeMessage) {
        // togglePlay sets prepareState 2 when streaming starts. Any code other than 2 sets
        // prepareState 1 on every item without notifying, then redraws only the playingInfo row. A
        // code of 2 leaves everything unchanged.
        if (2 != musicStoreCodeMessage.code) {
            //未完成预加载，回退预加载状态
            for (MusicStoreInfoData item : dataList) {
                item.prepareState = 1;
            }

            if (playingInfo != null) {
                updatePrepareState(playingInfo.id);
            }
        }
    }

    /**
     * Sets the first matching item to prepareState 1 and sends the "play_prepare" payload so that
     * binding refreshes its cover.
     */
    public void updatePrepareState(long musicId) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            MusicStoreInfoData info = dataList.get(i);
            if (info != null && musicId == info.id) {
                info.prepareState = 1;
                notifyItemChanged(i, "play_prepare");
                break;
            }
        }
    }

    /**
     * Acts only when count is 0, and only on the first item whose id equals timeMillis. Type 0
     * marks it collected and type 1 uncollected. Any other type leaves it unchanged but still
     * redraws the list.
     */
    @MessageBinding public void onMusicFavoriteEvent(MusicProgressEvent musicProgressEvent) {
        for (MusicStoreInfoData musicStoreInfoData : dataList) {
            if (musicProgressEvent.count == 0 && musicStoreInfoData.id == musicProgressEvent.timeMillis) {
                if (musicProgressEvent.type == 0) {
                    musicStoreInfoData.isCollected = 1;
                } else if (musicProgressEvent.type == 1) {
                    musicStoreInfoData.isCollected = 0;
                }
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 音乐下载状态通知
     */
    @MessageBinding public void refreshMusicDownloadState(MusicStoreInfoMessage message) {
        // A message is ignored unless a download is being tracked and the message carries the same
        // id.
        if (message.getMusicInfo() == null || downloadingInfo == null) {
            return;
        }
        if (message.getMusicInfo().id != downloadingInfo.id) {
            return;
        }
        // FINISH runs the pending action. 1 continues into chooseMusic. 2 stops the preview if it
        // is playing, posts the selection and checks the beat config. After FINISH or ERROR, the
        // tracked download is cleared and the dialog is closed.
        if (message.getMusicInfo().state == IMusicStoreClient.DownLoadState.FINISH) {
            if (pendingAction == 1) {
                chooseMusic(message.getMusicInfo());
            } else if (pendingAction == 2) {
                if (IMusicStoreClient.PlayState.PLAY == message.getMusicInfo().playState) {
                    togglePlay(message.getMusicInfo(), false);
                }
                EventBus2.SlyBus.postMessage(new SelectedInfoMessage(message.getMusicInfo()));
                ComponentRegistry.getComponent(IMusicStoreCore.class).checkBeatConfig(message.getMusicInfo());
            }
            resetDownloadState();
        } else if (message.getMusicInfo().state == IMusicStoreClient.DownLoadState.ERROR) {
            resetDownloadState();
        } else if (message.getMusicInfo().state == IMusicStoreClient.DownLoadState.DOWNLOADING) {
            if (downloadDialog != null && downloadDialog.isAdded()) {
                // Progress is read from the adapter's own downloadingInfo, not from the message,
                // and scaled from percent; for example, 45 becomes 0.45.
                downloadDialog.setProgress(downloadingInfo.musicProgress / 100f);
                downloadDialog.setMessage(ResourceUtil.getString(R.string.loading));
            }
        }
    }

    /**
     * Only a DOWNLOADING item is rolled back to NORMAL with zero progress and written to the core
     * cache. Items in any other state are left alone.
     */
    private void resetDownloading(MusicStoreInfoData musicStoreInfoData) {
        if (musicStoreInfoData == null) {
            return;
        }
        if (IMusicStoreClient.DownLoadState.DOWNLOADING == musicStoreInfoData.state) {
            musicStoreInfoData.state = IMusicStoreClient.DownLoadState.NORMAL;
            musicStoreInfoData.musicProgress = 0;
            ComponentRegistry.getComponent(IMusicStoreCore.class)
                    .updateCacheMusicInfoState(musicStoreInfoData);
        }
    }

    /**
     * Clears the tracked download so later download messages are ignored, then hides the dialog if
     * it is shown.
     */
    private void resetDownloadState() {
        downloadingInfo = null;
        pendingAction = 0;
        if (downloadDialog != null && downloadDialog.isAdded()) {
            downloadDialog.setProgress(0f);
            downloadDialog.dismissLoading();
        }
    }

    private void updateItemView(ItemViewHolder holder, MusicStoreInfoData musicStoreInfoData) {
        if (holder == null || musicStoreInfoData == null) {
            return;
        }
        // While the item is downloading, the visibility of the bottom area, shoot button and
        // singer line stays as the row already had it.
        if (musicStoreInfoData.state != IMusicStoreClient.DownLoadState.DOWNLOADING) {

            // NORMAL and any unlisted play state hide the bottom area. PLAY and STOP show it, plus
            // the singer line when an author name exists.
            if (IMusicStoreClient.PlayState.NORMAL == musicStoreInfoData.playState) {
                holder.bottomView.setVisibility(View.GONE);
                holder.shootView.setVisibility(View.GONE);
                holder.singerText.setVisibility(View.GONE);
            } else if (IMusicStoreClient.PlayState.PLAY == musicStoreInfoData.playState) {
                holder.bottomView.setVisibility(View.VISIBLE);
                holder.shootView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(musicStoreInfoData.authorName)) {
                    holder.singerText.setVisibility(View.VISIBLE);
                    holder.singerText.setText(
                            context.getString(R.string.upload_singer_name, musicStoreInfoData.authorName));
                }

            } else if (IMusicStoreClient.PlayState.STOP == musicStoreInfoData.playState) {
                holder.bottomView.setVisibility(View.VISIBLE);
                holder.shootView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(musicStoreInfoData.authorName)) {
                    holder.singerText.setVisibility(View.VISIBLE);
                    holder.singerText.setText(
                            context.getString(R.string.upload_singer_name, musicStoreInfoData.authorName));
                }
            } else {
                holder.bottomView.setVisibility(View.GONE);
                holder.shootView.setVisibility(View.GONE);
                holder.singerText.setVisibility(View.GONE);
            }
        }
        // The cover is refreshed in every state.
        holder.coverContainer.updatePlayState(musicStoreInfoData.imgUrl, musicStoreInfoData.prepareState,
                musicStoreInfoData.playState);


        MLog.debug(TAG, "info.state = " + musicStoreInfoData.state);
        // Only the row of the tracked download, while it is still DOWNLOADING, updates the
        // dialog's progress, as percent divided by 100.
        if (downloadingInfo != null && musicStoreInfoData.id == downloadingInfo.id
                && IMusicStoreClient.DownLoadState.DOWNLOADING == musicStoreInfoData.state) {
            if (downloadDialog != null && downloadDialog.isAdded()) {
                MLog.debug(TAG, "info.musicProgress = " + musicStoreInfoData.musicProgress);
                downloadDialog.setProgress(musicStoreInfoData.musicProgress / 100f);
                downloadDialog.setMessage(context.getString(R.string.loading));
            }
        }

        //设置已收藏状态
        if (holder.collectView != null) {
            holder.collectView.setSelected(musicStoreInfoData.isCollected());
        }
    }

    /**
     * Flips PLAY to STOP, and any other state to PLAY, with a play report. The new state goes to
     * the core cache before playback starts or stops, and to the local info after.
     */
    private void togglePlay(MusicStoreInfoData musicStoreInfoData, boolean isCloud) {
        if (IMusicStoreClient.PlayState.PLAY == musicStoreInfoData.playState) {
            musicStoreInfoData.playState = IMusicStoreClient.PlayState.STOP;
        } else {
            musicStoreInfoData.playState = IMusicStoreClient.PlayState.PLAY;
            if (isFromSearch) {
                MusicReporter.reportSearchPlayClick(fromSource, String.valueOf(musicStoreInfoData.id));
            } else {
                MusicReporter.reportMusicPlayClick(fromSource, String.valueOf(musicStoreInfoData.id));
            }
        }

        ComponentRegistry.getComponent(IMusicStoreCore.class)
                .updateCacheMusicInfoPlayState(musicStoreInfoData);
        // Streaming starts or stops musicUrl. When it starts, prepareState is set to 2 and the
        // item becomes playingInfo, so a failed-prepare message can roll it back. Local playback
        // uses musicPath and clears playingInfo.
        if (isCloud) {
            boolean isPlaying = musicStoreInfoData.playState == IMusicStoreClient.PlayState.PLAY;
            ComponentRegistry.getComponent(IMusicStoreCore.class)
                    .playMusic(musicStoreInfoData.musicUrl, isPlaying);
            if (musicStoreInfoData.playState == IMusicStoreClient.PlayState.PLAY) {
                musicStoreInfoData.prepareState = 2;
                playingInfo = musicStoreInfoData;
            }
        } else {
            playingInfo = null;
            ComponentRegistry.getComponent(IMusicStoreCore.class).playMusic(musicStoreInfoData.musicPath, musicStoreInfoData.playState == IMusicStoreClient.PlayState.PLAY);
        }
        ComponentRegistry.getComponent(IMusicStoreCore.class)
                .updateLocalMusicInfoPlayState(musicStoreInfoData);
        refreshPlayingState(musicStoreInfoData);
    }

    /**
     * 刷新播放状态
     *
     * @param playingItem 正在播放
     */
    private void refreshPlayingState(MusicStoreInfoData playingItem) {
        // Every other item that is not NORMAL is reset to NORMAL, so at most the toggled row stays
        // active. Those rows and the toggled item are then redrawn one by one.
        List<MusicStoreInfoData> list = new ArrayList<>();
        for (MusicStoreInfoData data : dataList) {
            if (data.id == playingItem.id) {
                continue;
            }
            if (data.playState != IMusicStoreClient.PlayState.NORMAL) {
                data.playState = IMusicStoreClient.PlayState.NORMAL;
                list.add(data);
            }
        }
        list.add(playingItem);
        notifyItemsChanged(list);
    }

    /**
     * 刷新Item
     */
    private void notifyItemsChanged(List<MusicStoreInfoData> changeItems) {
        // Each changed item is matched to a row by id with a linear scan. Only the first match is
        // notified, and ids with no row are skipped.
        if (FP.empty(changeItems)) {
            return;
        }
        for (MusicStoreInfoData data : changeItems) {
            long futureId = data.id;
            int count = getItemCount();
            for (int i = 0; i < count; i++) {
                MusicStoreInfoData item = dataList.get(i);
                if (item == null) {
                    continue;
                }
                long currentId = item.id;
                if (futureId == currentId) {
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Works as a toggle. A downloading item goes back to NORMAL with zero progress and false is
     * returned. Any other state becomes DOWNLOADING and true is returned, so the caller starts the
     * download. Both paths write the state to the core cache and redraw the holder.
     */
    public boolean toggleDownload(ItemViewHolder holder, MusicStoreInfoData musicStoreInfoData) {
        if (IMusicStoreClient.DownLoadState.DOWNLOADING == musicStoreInfoData.state) {
            musicStoreInfoData.state = IMusicStoreClient.DownLoadState.NORMAL;
            musicStoreInfoData.musicProgress = 0;
            ComponentRegistry.getComponent(IMusicStoreCore.class)
                    .updateCacheMusicInfoState(musicStoreInfoData);
            updateItemView(holder, musicStoreInfoData);
            return false;
        } else {
            musicStoreInfoData.state = IMusicStoreClient.DownLoadState.DOWNLOADING;
            ComponentRegistry.getComponent(IMusicStoreCore.class)
                    .updateCacheMusicInfoState(musicStoreInfoData);
            updateItemView(holder, musicStoreInfoData);
            return true;
        }
    }

    /**
     * Works only with a row's root view, whose plain tag the ItemViewHolder constructor sets to
     * the holder.
     */
    public void updateViewHolder(View v, MusicStoreInfoData musicStoreInfoData) {
        if (v != null && v.getTag() instanceof ItemViewHolder) {
            updateItemView((ItemViewHolder) v.getTag(), musicStoreInfoData);
        }
    }

    /**
     * 该对象被释放时，清理订阅和listener，避免内存泄漏
     */
    public void release() {
        // Disposes beat-config loads and clip jobs, then stops bus delivery. A disposed
        // CompositeDisposable also disposes anything added to it later.
        disposables.dispose();
        EventBus2.SlyBus.unSubscribe(this);
        if (actionsListener != null) {
            actionsListener = null;
        }
    }

    /**
     * Shows a toast when offline and returns the availability, so callers simply return on false.
     */
    public boolean checkNetwork() {
        boolean b = NetworkUtils2.isNetworkAvailable(context);

        if (!b) {
            ToastUtil.showToast(context.getString(R.string.str_network_not_capable));
        }

        return b;
    }

    /**
     * 格式化展示音乐时长, 只展示 mm:ss
     *
     * @param totalSecond 音乐时长, 单位秒
     */
    private String formatDuration(int totalSecond) {
        // For 125, minute is 2 and second is 125 % 120 = 5, shown as "02:05". For 45, minute is 0,
        // so second stays 45, shown as "00:45". %02d only pads, so 100 or more minutes print three
        // digits.
        int minute = totalSecond / 60;
        // 不足一分钟时, 秒数即总时长
        int second = totalSecond;
        if (minute > 0) {
            second = totalSecond % (minute * 60);
        }

        return String.format("%02d:%02d", minute, second);
    }

    private void cropMusic(MusicStoreInfoData musicInfo, String musicPath, int startTime,
                           int duration) {
        // The clip call runs on the io scheduler, and its results arrive on the main thread.
        CallObservables.fromAsyncMultiCall(new MusicClipCall(musicInfo, musicPath, startTime, duration))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    Disposable disposable;

                    @Override public void onNext(Object clipResult) {
                        handleClipResult((MusicClipCall.ClipResult) clipResult);
                    }

                    @Override public void onSubscribe(Disposable d) {
                        disposable = d;
                        disposables.add(d);
                    }

                    // Only a finished result selects the music and finishes the activity.
                    // CompositeDisposable.remove also disposes the subscription, so handling ends
                    // after this first result.
                    public void handleClipResult(MusicClipCall.ClipResult result) {
                        if (result != null && result.finished) {
                            final MusicStoreInfoData musicInfo = result.musicInfo;
                            selectMusicAndFinish(musicInfo);
                        }
                        disposables.remove(disposable);
                    }

                    // On failure a toast is shown, and the download dialog opened by the use click
                    // is reset and hidden.
                    @Override public void onError(Throwable e) {
                        ToastUtil.showToast(R.string.crop_music_fail);
                        if (downloadDialog != null && downloadDialog.isAdded()) {
                            downloadDialog.setProgress(0f);
                            downloadDialog.dismissLoading();
                        }
                        disposables.remove(disposable);
                    }

                    @Override public void onComplete() {

                    }
                });
    }

    /**
     * 音乐item
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        View containerView;
        MusicConverContainerLayout coverContainer;
        TextView nameText;
        TextView lyricText;
        ImageView shootView;
        ImageView collectView;
        TextView singerText;
        TextView timeText;
        TextView actionText;
        View bottomView;


        ItemViewHolder(View itemView) {
            super(itemView);
            coverContainer = (MusicConverContainerLayout) itemView.findViewById(R.id.music_cover_container);
            nameText = (TextView) itemView.findViewById(R.id.music_name);
            lyricText = (TextView) itemView.findViewById(R.id.music_lyric);
            shootView = (ImageView) itemView.findViewById(R.id.musicShoot);
            actionText = (TextView) itemView.findViewById(R.id.musicAction);
            bottomView = itemView.findViewById(R.id.musicBottom);
            collectView = (ImageView) itemView.findViewById(R.id.collect);
            timeText = (TextView) itemView.findViewById(R.id.music_time);
            singerText = (TextView) itemView.findViewById(R.id.upload_music_singer_tv);
            // The container is the root view, so its click covers the whole row. The root's plain
            // tag holds this holder for updateViewHolder, which is why the bound item goes into a
            // keyed tag.
            this.containerView = itemView;
            itemView.setTag(this);
        }
    }

    private static final String TAG = "MusicStoreInfoNewAdapter";

    /**
     * Implemented by the owner to handle a collect toggle. The adapter itself changes isCollected
     * only through updateCollectState or bus messages.
     */
    public interface OnItemActionsListener {

        /**
         * 处理收藏、取消收藏。
         */
        void onCollected(MusicStoreInfoData data);
    }

}
