/*
 * Shows a bottom dialog where the user scrolls a waveform to pick the start of a fixed-length clip
 * from a track while the track plays. onCreateView reads the arguments set by newInstance, reads
 * the track's real duration from its file, loads beat data into the waveform, and starts playback.
 * The waveform reports back through onMusicScrolled, which tracks the start and the time labels,
 * and through onMusicStartPosition, which plays once and seeks. Done hands the start and duration
 * to the listener, and cancel stops playback. A finished-download bus event for the same track
 * swaps in the new file.
 */
package com.duowan.minivideo.main.music.ui;

import com.duowan.baseui.basecomponent.BusEventBinder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.component.BasePopupComponent;
import com.duowan.baseui.utils.OnSingleClickListener;
import com.duowan.basesdk.core.ServiceLocator;
import com.bi.basesdk.util.DensityUtil2;
import com.yy.mobile.util.FileUtil;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.events.MusicDownloadEvent;
import com.duowan.minivideo.main.camera.edit.music.MusicClipListener;
import com.duowan.minivideo.main.camera.record.RecordActivity;
import com.duowan.minivideo.main.camera.record.game.http.BeatConfigApi;
import com.duowan.minivideo.main.camera.record.game.http.MusicBeatConfig;
import com.duowan.minivideo.main.music.core.IMusicStoreClient;
import com.duowan.minivideo.main.music.core.MusicCoreService;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.util.log.MLog;

/**
 * Bottom dialog for choosing which part of a music track is used for recording.
 */
public class MusicClipCompoent extends BasePopupComponent implements MusicScrollListener, EventCompat {

    /**
     * Local file of the current track. Every play, stop and metadata read uses it, and it is
     * replaced when a finished download of the same track arrives.
     */
    private String musicPath  ;
    private MusicWaveLayout waveLayout;
    private TextView nameView;
    private TextView hintView;
    private MusicStoreInfoData musicInfo;
    private ImageView actionView;
    private ImageView cancelView;

    private TextView startTimeView;
    private TextView endTimeView;

    private BackPressListener clipListener;

    /**
     * Track length in milliseconds, read from the file's metadata. If reading fails it keeps its
     * previous value, which is zero at first.
     */
    private int mMusicDuration;
    /**
     * Clip length in seconds from the arguments. It is multiplied by 1000 wherever it meets
     * millisecond positions.
     */
    private int mRecordDuration;

    /**
     * Clip start in milliseconds. It comes from setStartPosition before display or from each
     * waveform scroll, and it is passed to the listener on Done.
     */
    private int startPosition;
    private EventBinder eventBinder;

    /**
     * Format string loaded from resources once, while attached, then reused by formatDuration.
     */
    private String durationFormat;

    /**
     * Set once playback has begun, so later seeks do not start the track again.
     */
    private boolean musicStarted;
    private MusicClipListener editMusicCallback;

    private io.reactivex.disposables.Disposable playDisposable, loadDisposable;

    public void setClipListener(BackPressListener clipListener) {
        this.clipListener = clipListener;
    }

    public void setEditMusicCallback(MusicClipListener editMusicCallback) {
        this.editMusicCallback = editMusicCallback;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public static MusicClipCompoent newInstance(MusicStoreInfoData model, int musicDuration, BackPressListener clipListener, boolean needBg, int tabId) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("constant_music_info", model);
        bundle.putInt("record_duration", musicDuration);
        bundle.putBoolean("need_bg", needBg);
        bundle.putInt("tab_id", tabId);
        MusicClipCompoent component = new MusicClipCompoent();
        component.setArguments(bundle);
        component.setClipListener(clipListener);
        return component;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a full-screen theme without a title; onCreateDialog then sizes the window and
        // anchors it to the bottom.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments come from newInstance. A track must be present, because its name is read
        // below.
        musicInfo = getArguments().getParcelable("constant_music_info");
        mRecordDuration = getArguments().getInt("record_duration");

        if (musicInfo != null) {
            musicPath = musicInfo.musicPath;
            MLog.info("MusicClipCompoent", "mMusicInfo [" + musicInfo.toString() + "], mRecordDuration [" + mRecordDuration + "]");
        }

        View content = inflater.inflate(R.layout.soda_music_clip_dialog, container, false);
        startTimeView = (TextView) content.findViewById(R.id.music_clip_start_time);
        endTimeView = (TextView) content.findViewById(R.id.music_clip_end_time);
        actionView = (ImageView) content.findViewById(R.id.music_clip_action);
        hintView = (TextView) content.findViewById(R.id.music_clip_text);
        nameView = (TextView) content.findViewById(R.id.music_clip_name);
        cancelView = (ImageView) content.findViewById(R.id.music_clip_cancel);
        waveLayout = (MusicWaveLayout) content.findViewById(R.id.music_wave_layout);
        waveLayout.setOnMusicScrollListener(this);
        // Gives the waveform the clip length and uses the screen width as one page.
        waveLayout.setCutMusicDuring(mRecordDuration);
        waveLayout.setOnePageWidth(DensityUtil2.getScreenWidth(getContext()));
        View rootView = content.findViewById(R.id.root_view);
        // Outside the record screen the root gets a fixed background color; inside it, the
        // layout's own background stays.
        if (!(getActivity() instanceof RecordActivity)) {
            rootView.setBackgroundColor(Color.parseColor("#EB000000"));
        }

        actionView.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (clipListener != null) {
                    MLog.info("MusicClipCompoent", "MusicClipComponent Done click %s", musicInfo);
                    // The duration handed on is the whole track in whole seconds; for example,
                    // 95400 ms gives 95.
                    int duration = mMusicDuration / 1000;
                    ServiceLocator.getService(MusicCoreService.class).stopMusic(musicPath);
                    int tabId = getArguments().getInt("tab_id", 0);
                    clipListener.onMusicSelected(musicInfo, startPosition, duration, tabId);
                }
            }

            @Override
            protected void onRepeatClick() {
            }
        });

        nameView.setText(musicInfo.name);
        cancelView.setOnClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                MLog.info("MusicClipCompoent", "MusicClipComponent cancel click %s", musicInfo);
                ServiceLocator.getService(MusicCoreService.class).stopMusic(musicPath);
                // Hides the dialog first, then reports the track with its full length in seconds
                // as the current item.
                hide();

                if (clipListener != null) {
                    clipListener.onMusicItemChanged(musicInfo, mMusicDuration / 1000);
                }
            }

            @Override
            protected void onRepeatClick() {
            }
        });
        // true marks the first build, so the waveform animation is not stopped.
        initMusicUI(true);

        // Registers this track as the service's current one before loadBeatConfig starts playback.
        ServiceLocator.getService(MusicCoreService.class).setCurrentMusic(musicInfo);

        // Runs after initMusicUI, so the waveform already has its duration and clip length when
        // beat data and playback arrive.
        loadBeatConfig();
        return content;
    }

    private void initMusicUI(boolean isFromStart) {
        // On a reload, the running waveform animation is stopped before the new duration is
        // applied.
        if (!isFromStart) {
            waveLayout.stopAnimation(false);
        }

        try {
            // Reads the duration from the file itself. The retriever is released even when reading
            // fails, and any failure, such as a missing file or a non-numeric value, is logged and
            // leaves mMusicDuration unchanged.
            MediaMetadataRetriever metadata = new MediaMetadataRetriever();
            try {
                metadata.setDataSource(musicPath);
                String mDurationStr = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                mMusicDuration = Integer.parseInt(mDurationStr);
            } finally {
                metadata.release();
            }
        } catch (Exception e) {
            MLog.error("MusicClipCompoent", "initMusicUI error=" + e.toString());
        }

        startTimeView.setText(formatDuration(0));
        // The first window runs from 0 to the clip length; for a 15 s clip the labels show 0 and
        // 15 seconds.
        endTimeView.setText(formatDuration(mRecordDuration * 1000));

        // A track shorter than the clip cannot be scrolled, so a different hint is shown; with a
        // 15 s clip, a 12000 ms track takes the refused branch.
        if (mMusicDuration < mRecordDuration * 1000) {
            hintView.setText(getResources().getString(R.string.string_music_clip_refused_scrolled));
        } else {
            hintView.setText(getResources().getString(R.string.string_music_clip_can_scrolled));
        }

        waveLayout.setMusicDurtion(mMusicDuration);
    }

    /**
     * 获取音乐波形数据
     */
    private void loadBeatConfig() {
        // Without a track, no beat data is set and playback never starts.
        if (musicInfo == null) {
            return;
        }
        MusicBeatConfig musicBeatConfig = BeatConfigApi.getInstance().getBeatConfig(musicInfo.id);
        // Beat data is optional: a config's mPcmInfos go to the waveform, and otherwise null is
        // passed. Playback starts in both cases.
        if (musicBeatConfig != null) {
            MLog.debug(TAG, "MusicBeatConfig id %s name %s has beat config", musicInfo.id, musicInfo.name);
            waveLayout.setBeatData(musicBeatConfig.mPcmInfos);


            startPlayback();
        } else {
            MLog.warn(TAG, "MusicBeatConfig id %s name %s no beat config", musicInfo.id, musicInfo.name);
            waveLayout.setBeatData(null);

            startPlayback();
        }
    }

    private void startPlayback() {
        // A saved start is applied by scrolling the waveform, and nothing is played here, so
        // playback waits for onMusicStartPosition. From zero, the track plays at once and the
        // animation starts at the left.
        if (startPosition > 0) {
            waveLayout.postScrollTo(startPosition);
        } else {
            ServiceLocator.getService(MusicCoreService.class).playMusic(musicPath, true);
            musicStarted = true;
            waveLayout.startAnimation(0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Taps outside do not close the dialog. The window is full width, 195 dp tall, anchored to
        // the bottom and dims what is behind it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, (int) DensityUtil2.dip2px(195, getContext()));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // The window starts out not focusable; onStart clears that flag once the dialog is
        // showing.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        updateImmersiveMode();
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window win = getDialog().getWindow();
        if (win != null) {
            WindowManager.LayoutParams attr = win.getAttributes();
            // The dim level depends on the host: lighter over the record screen, stronger
            // elsewhere, and none when the caller asked for no background.
            if (getArguments().getBoolean("need_bg", true)) {
                attr.dimAmount = getActivity() instanceof RecordActivity ? 0.2f : 0.6f;
            } else {
                attr.dimAmount = 0.0f;
            }
            win.setAttributes(attr);
            win.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling, such as with back, also stops playback.
        ServiceLocator.getService(MusicCoreService.class).stopMusic(musicPath);
    }

    @Override
    public void onDestroy() {
        if (playDisposable != null && !playDisposable.isDisposed()) {
            playDisposable.dispose();
            playDisposable = null;
        }
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
        // Removes pending waveform callbacks before the fragment is destroyed.
        waveLayout.clearCallbacks();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        waveLayout.resume();
        super.onResume();
        if ((BaseActivity) getActivity() != null) {
            try {
                ((BaseActivity) getActivity()).enterImmersiveMode();
            } catch (Exception e) {
                e.printStackTrace();
                MLog.error("MusicClipCompoent", "onResume ClassCastException", e);
            }
        }
        updateImmersiveMode();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the waveform animation when the dialog is no longer visible; onResume calls resume
        // on the waveform again.
        waveLayout.stopAnimation(true);
    }

    /**
     * 结束下载刷新UI
     */
    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    public void onMusicDownloadFinished(MusicDownloadEvent event) {
        // Only a finished download of this track whose file exists replaces it and reloads the
        // UI.
        MusicStoreInfoData model = event.getMusicInfo();
        if (model != null && musicInfo != null && model.id == musicInfo.id
                && model.state == IMusicStoreClient.DownLoadState.FINISH
                && FileUtil.isFileExist(model.musicPath)) {
            MLog.info(TAG, "playMusicRefresh : " + model.toString());
            musicInfo = model;
            musicPath = musicInfo.musicPath;
            initMusicUI(false);
        }
    }

    private static final String TAG = "MusicClipCompoent";

    @Override
    public void onMusicScrolled(int position) {
        // position is in milliseconds and the end label adds the clip length, so a scroll to 30000
        // with a 15 s clip shows 30 s to 45 s.
        this.startPosition = position;
        startTimeView.setText(formatDuration(position));
        endTimeView.setText(formatDuration(position + mRecordDuration * 1000));
    }

    @Override
    public void onMusicStartPosition(int musicPosition, int viewPosition) {
        MLog.info(TAG, " onMusicStartPosition startMusicPosition : " + musicPosition + ", startPosition : " + viewPosition);

        // Starts playback only on the first call; later calls only seek.
        if (!musicStarted) {
            ServiceLocator.getService(MusicCoreService.class).playMusic(musicPath, true);
            musicStarted = true;
        }
        // Seeks to the music position the waveform reported, restarts the animation from the
        // matching view position, then tells the editor a seek happened.
        ServiceLocator.getService(MusicCoreService.class).seekTo(musicPosition);
        waveLayout.startAnimation(viewPosition);
        if (editMusicCallback != null) {
            editMusicCallback.onMusicSeek();
        }
    }

    private String formatDuration(int millis) {
        // The format is loaded only while the fragment is attached, because getResources needs an
        // attached host.
        if (isAdded() && TextUtils.isEmpty(durationFormat)) {
            durationFormat = getResources().getString(R.string.string_music_duration);
        }
        // Splits milliseconds into minutes and leftover seconds. Since min is seconds / 60,
        // seconds % (min * 60) equals seconds minus min * 60, so 150000 ms gives 2 and 30.
        int seconds = millis / 1000;
        int min = seconds / 60;
        int restSeconds;
        if (min > 0) {
            restSeconds = seconds % (min * 60);
        } else {
            restSeconds = seconds;
        }
        return String.format(durationFormat, min, restSeconds);
    }

    @Override
    public void onEventBind() {
        super.onEventBind();
        // The binder is created once and reused across bind and unbind cycles.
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
