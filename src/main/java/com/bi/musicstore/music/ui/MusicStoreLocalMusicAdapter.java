/*
 * Binds locally stored music entries to list rows and turns a row's action into a chosen track
 * handed back to the calling screen. Choosing a track either returns it at once or first clips it
 * with MusicClipCall, while a progress dialog is shown. The clip call's results arrive on the main
 * thread, and the finished result leads to the same return path. Play toggling updates the shared
 * play state in the music core, redraws the list and posts bus events. Clip subscriptions are
 * collected in one CompositeDisposable that the owner releases through dispose.
 */
package com.bi.musicstore.music.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.baseui.dialog.ProgressLoadingDialog;
import com.bi.baseui.utils.BaseClickListener;
import com.bi.musicstore.R;
import com.bi.musicstore.music.IMusicStoreClient;
import com.bi.musicstore.music.IMusicStoreCore;
import com.bi.musicstore.music.MusicReporter;
import com.bi.musicstore.music.MusicStoreInfoData;
import com.bi.musicstore.music.event.FlagMessage;
import com.bi.musicstore.music.event.SelectedInfoMessage;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.arch.observable.CallObservables;
import com.zalsaza.toolbox.file.FileUtils;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import tv.athena.core.sly.EventBus2;

import java.util.ArrayList;
import java.util.List;

public class MusicStoreLocalMusicAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<MusicStoreInfoData> musicList;
    private String sourceFrom;
    /**
     * Clip length taken from MusicStoreActivity; it stays 0 for any other context, which turns off
     * clipping in onMusicSelected.
     */
    private int clipDuration;

    /**
     * Holds in-flight clip subscriptions; each is removed when its clip finishes or fails.
     */
    private CompositeDisposable disposables;
    /**
     * Created on first use and reused for later clips.
     */
    private ProgressLoadingDialog loadingDialog;

    public MusicStoreLocalMusicAdapter(Context context) {
        disposables = new CompositeDisposable();
        inflater = LayoutInflater.from(context);
        this.context = context;
        musicList = new ArrayList<>();
        if (null != this.context && this.context instanceof MusicStoreActivity) {
            clipDuration = ((MusicStoreActivity) this.context).dispatchInitialized();
        }
    }

    public void setData(List<MusicStoreInfoData> dataList) {
        // A null or blank list is ignored, so this method cannot empty the list; the previous rows
        // stay.
        if (!BlankUtil.isBlank(dataList)) {
            musicList.clear();
            musicList.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    public List<MusicStoreInfoData> getData() {
        return musicList;
    }

    @Override
    public int getCount() {
        return musicList.size();
    }

    @Override
    public Object getItem(int position) {
        return getMusicInfo(position);
    }

    public MusicStoreInfoData getMusicInfo(int pos) {
        return musicList.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view without a ViewHolder tag is treated like a fresh one and inflated again.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.layout_music_item_v2, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.coverContainer = convertView.findViewById(R.id.music_cover_container);
            viewHolder.actionView = convertView.findViewById(R.id.musicAction);
            viewHolder.nameView = convertView.findViewById(R.id.music_name);
            viewHolder.singerView = convertView.findViewById(R.id.music_singer);
            viewHolder.shootView = convertView.findViewById(R.id.musicShoot);
            viewHolder.timeView = convertView.findViewById(R.id.music_time);
            convertView.findViewById(R.id.collect).setVisibility(View.GONE);
            viewHolder.bottomView = convertView.findViewById(R.id.musicBottom);
            viewHolder.root = convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final MusicStoreInfoData info = musicList.get(position);
        // Listeners are replaced on every bind so that each one captures the info of the row being
        // shown, not of the row that was recycled.
        viewHolder.actionView.setOnClickListener(new BaseClickListener() {
            @Override
            protected void onViewClick(View view) {
                onMusicSelected(info);
            }

            @Override
            protected void onIgnoredClick() {

            }
        });
        viewHolder.nameView.setText(info.name);
        viewHolder.singerView.setText(info.singer);
        viewHolder.timeView.setText(formatDuration(info.musicDuration));
        viewHolder.shootView.setOnClickListener(new BaseClickListener() {
            @Override
            protected void onViewClick(View view) {
                if (info != null) {
                    // If the row is playing and its file exists, playback is toggled off before
                    // the selection is posted.
                    if (IMusicStoreClient.PlayState.PLAY == info.playState && FileUtils.exists(info.musicPath)) {
                        togglePlay(info);
                    }
                    SelectedInfoMessage mSelectedInfoMessage = new SelectedInfoMessage(info);
                    EventBus2.SlyBus.post(mSelectedInfoMessage);
                }
            }

            @Override
            protected void onIgnoredClick() {

            }
        });

        bindViewHolder(viewHolder, info);
        return convertView;
    }

    private void onMusicSelected(MusicStoreInfoData info) {
        IMusicStoreCore mMusicStoreCore = ComponentRegistry.getComponent(IMusicStoreCore.class);
        // Clipping runs only when the core requires real clips and a positive clip length came
        // from the activity; it always starts at 0.
        if (mMusicStoreCore.isNeedRealClip() && clipDuration > 0) {
            showLoadingDialog();
            clipMusic(info, info.musicPath, 0, clipDuration);
        } else {
            finishWithMusic(info);
        }
    }

    private void finishWithMusic(MusicStoreInfoData info) {
        // An empty path with false stops any preview playback before leaving the screen.
        ComponentRegistry.getComponent(IMusicStoreCore.class).playMusic("", false);
        Intent data = new Intent();
        info.isFromLocal = true;
        data.putExtra("music_info", info);
        data.putExtra("music_start_time", 0);
        // The core's duration for the path is divided by 1000, e.g. 183000 becomes 183.
        data.putExtra("music_record_duration", ComponentRegistry.getComponent(IMusicStoreCore.class).getDuration(info.musicPath) / 1000);

        // Nothing is started or returned unless the context is a BaseActivity; the report below is
        // sent in every case.
        if (null != context && context instanceof BaseActivity) {
            // Entry from main or push opens the recording screen directly, and any other source
            // returns the info as an activity result.
            if (null != sourceFrom && (sourceFrom.equals("music_from_main") || sourceFrom.equals("music_from_push"))) {
                data.setClassName(BasicConfig.getInstance().getAppContext(), "com.bi.minivideo.main.camera.record.RecordActivity");
                data.putExtra("source_from", "99");//拍摄源
                ((BaseActivity) context).startActivity(data);
                ((BaseActivity) context).finish();
            } else {
                ((BaseActivity) context).setResult(Activity.RESULT_OK, data);
                ((BaseActivity) context).finish();
            }
        }
        MusicReporter.reportMusicSelected(sourceFrom, info.name);
    }

    /**
     * Flips between PLAY and STOP; any other state becomes PLAY. The new state is pushed to both
     * core stores before the list is redrawn and playback is started or stopped to match.
     */
    public void togglePlay(MusicStoreInfoData info) {
        if (IMusicStoreClient.PlayState.PLAY == info.playState) {
            info.playState = IMusicStoreClient.PlayState.STOP;
        } else {
            info.playState = IMusicStoreClient.PlayState.PLAY;
        }
        ComponentRegistry.getComponent(IMusicStoreCore.class).updateLocalMusicInfoPlayState(info);
        ComponentRegistry.getComponent(IMusicStoreCore.class).updateCacheMusicInfoPlayState(info);
        notifyDataSetChanged();
        ComponentRegistry.getComponent(IMusicStoreCore.class).playMusic(info.musicPath, IMusicStoreClient.PlayState.PLAY == info.playState);
        FlagMessage mFlagMessage = new FlagMessage(true);
        EventBus2.SlyBus.post(mFlagMessage);
    }

    public void bindViewHolder(ViewHolder holder, MusicStoreInfoData info) {
        // The bottom bar and shoot button show only for PLAY or STOP; every other state hides
        // them.
        if (info.playState == IMusicStoreClient.PlayState.PLAY || info.playState == IMusicStoreClient.PlayState.STOP) {
            holder.bottomView.setVisibility(View.VISIBLE);
            holder.shootView.setVisibility(View.VISIBLE);
        } else {
            holder.bottomView.setVisibility(View.GONE);
            holder.shootView.setVisibility(View.GONE);
        }
        holder.coverContainer.updatePlayState(info.imgUrl, info.prepareState, info.playState);
    }

    private String formatDuration(int duration) {
        // Input is milliseconds. For example, 125000 gives 125 s, min 2 and sec 125 % 120 = 5;
        // 59000 gives min 0 and sec 59.
        duration = duration / 1000;
        String durationStr = context.getResources().getString(R.string.string_music_duration);
        int min = duration / 60;
        int sec = duration;
        if (min > 0) {
            sec = duration % (60 * min);
        }
        return String.format(durationStr, min, sec);
    }

    public void setSourceFrom(String sourceFrom) {
        this.sourceFrom = sourceFrom;
    }

    public static class ViewHolder {
        MusicConverContainerLayout coverContainer;
        TextView actionView;
        TextView nameView;
        TextView singerView;
        ImageView shootView;
        View bottomView;
        View root;
        TextView timeView;
    }

    private void showLoadingDialog() {
        if (null == loadingDialog) {
            loadingDialog = new ProgressLoadingDialog.Builder()
                    .text(context.getString(R.string.loading))
                    .canceledOnTouchOutside(false).build();
            loadingDialog.setDialogListener(new ProgressLoadingDialog.DialogListener() {
                @Override
                public void onDismiss() {
                    MLog.debug("MusicStoreLocalMusicAdapter", "onDismiss");
                }

                @Override
                public void onCancel() {
                    MLog.debug("MusicStoreLocalMusicAdapter", "onCancel");
                }
            });
        }
        // Requires the context to be a FragmentActivity, because of this cast.
        loadingDialog.showLoading((FragmentActivity) context, "MusicStore_download");
    }

    @SuppressLint("CheckResult")
    private void clipMusic(MusicStoreInfoData info, String srcPath, int starTime, int seconds) {
        CallObservables.fromAsyncMultiCall(new MusicClipCall(info, srcPath, starTime, seconds))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MusicClipCall.ClipResult>() {
            Disposable disposable;

            @Override
            public void onSubscribe(Disposable disposable) {
                this.disposable = disposable;
                disposables.add(disposable);
            }

            @Override
            public void onNext(MusicClipCall.ClipResult clipResult) {
                handleResult(clipResult);
            }

            public void handleResult(MusicClipCall.ClipResult clipResult) {
                // Progress results only update the dialog, and only while it is attached; they
                // return before the subscription is removed.
                if (clipResult != null && !clipResult.finished) {
                    if (loadingDialog != null && loadingDialog.isAdded()) {
                        loadingDialog.setProgress(clipResult.progress);
                    }
                    return;
                }
                if (clipResult != null && clipResult.finished) {
                    // The clipped info, with its clip path set, goes down the same return path as
                    // an unclipped selection.
                    finishWithMusic(clipResult.musicInfo);
                }
                disposables.remove(disposable);
            }

            @Override
            public void onError(Throwable throwable) {
                MLog.error("MusicStoreLocalMusicAdapter", "clip music failed: " + throwable);
                // The dialog is dismissed with state loss allowed, so a failure arriving after the
                // activity saved its state does not throw.
                if (loadingDialog != null && loadingDialog.isAdded()) {
                    loadingDialog.dismissAllowingStateLoss();
                }
                disposables.remove(disposable);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Cancels every clip still pending. With RxJava's CompositeDisposable, any subscription added
     * after this is disposed at once.
     */
    public void dispose() {
        disposables.dispose();
    }
}
