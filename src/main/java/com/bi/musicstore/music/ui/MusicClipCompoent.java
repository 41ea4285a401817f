/*
 * Bottom-sheet dialog that plays a track and lets the user drag a waveform to pick a window of
 * recordDuration seconds, then reports the chosen start to an OnMusicActionListener. onCreateView
 * reads the arguments stored by newInstance, wires the views, measures the track and starts
 * playback through the IMusicStoreCore component. MusicWaveLayout reports drags back through
 * onMusicScrolling and onMusicScrollDone, which keep startPosition and the time labels current. On
 * Done the track is either handed back directly or first cropped by MusicClipCall on an IO thread
 * behind a progress dialog; on Cancel the close callback fires instead, and each path stops
 * playback, dismisses and then drops the action listener. A download-finished InfoDataMessage
 * delivered through the generated binder swaps in the new file and measures it again.
 */
package com.bi.musicstore.music.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bi.basesdk.util.DensityUtil2;
import com.yy.bi.videoeditor.util.FileUtils2;
import com.bi.baseui.basecomponent.BaseDialogFragment;
import com.bi.baseui.dialog.ProgressLoadingDialog;
import com.bi.baseui.utils.SingleClickListener;
import com.bi.baseui.utils.ToastUtil;
import com.bi.musicstore.R;
import com.bi.musicstore.music.DialogDismissListener;
import com.bi.musicstore.music.IMusicStoreClient;
import com.bi.musicstore.music.IMusicStoreCore;
import com.bi.musicstore.music.MusicStoreInfoData;
import com.bi.musicstore.music.OnMusicActionListener;
import com.bi.musicstore.music.OnMusicClipListener;
import com.bi.musicstore.music.event.InfoDataMessage;
import com.bi.musicstore.music.repo.MusicBeatConfig;
import com.bi.musicstore.music.repo.MusicDataRepositoryImpl;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.arch.observable.CallObservables;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import tv.athena.annotation.MessageBinding;
import tv.athena.klog.api.KLog;

public class MusicClipCompoent extends BaseDialogFragment
        implements OnMusicScrollListener {


    private static final String TAG = "MusicClipCompoent";
    /**
     * Bundle keys for the arguments newInstance stores; onCreateView, onStart and the Done
     * handlers read them back.
     */
    private static final String ARGS_ARRAY_MUSIC_INFO = "constant_music_info";
    private static final String ARGS_ARRAY_RECORD_DURATION = "record_duration";
    private static final String ARGS_ARRAY_NEED_BG = "need_bg";
    private static final String ARGS_ARRAY_TAB_ID = "tab_id";
    private static final String ARGS_ARRAY_FROM_PATH = "from_path";
    private TextView startTimeView;
    private TextView endTimeView;
    private ImageView actionView;
    private OnMusicActionListener actionListener;
    private ImageView cancelView;
    private MusicWaveLayout waveLayout;
    private TextView tipView;
    private TextView nameView;
    private Disposable beatSubscription;
    private Disposable musicSubscription;
    private Disposable cropSubscription;
    private MusicStoreInfoData musicInfo;
    /**
     * Track length in milliseconds, read from the file's metadata; it keeps its previous value (0
     * at first) when the metadata cannot be read.
     */
    private int musicDuration;
    /**
     * Clip window length in seconds; it is multiplied by 1000 wherever it is compared with or
     * added to millisecond positions.
     */
    private int recordDuration;
    private String durationFormat;
    private String musicPath;
    /**
     * Becomes true once playMusic is called, so onMusicScrollDone starts playback only if
     * startPlayback merely seeked.
     */
    private boolean playStarted;
    /**
     * Start of the chosen window in milliseconds, set by setStartPosition before showing or by
     * drags on the waveform.
     */
    private int startPosition;
    private OnMusicClipListener clipListener;
    private ProgressLoadingDialog loadingDialog;
    private String fromPath;
    private DialogDismissListener dismissListener;


    public void setDismissListener(DialogDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setActionListener(OnMusicActionListener onMusicActionListener) {
        this.actionListener = onMusicActionListener;
    }

    public void setClipListener(OnMusicClipListener clipListener) {
        this.clipListener = clipListener;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    /**
     * Without a from path, onCreateView reads fromPath as an empty string. The listener is set on
     * the instance rather than in the arguments, so a fragment that Android re-creates from its
     * arguments has none.
     */
    public static MusicClipCompoent newInstance(
            MusicStoreInfoData infoData,
            int recordDuration,
            OnMusicActionListener onMusicActionListener
            , boolean needBg, int tabId) {
        Bundle args = new Bundle();
        args.putParcelable(ARGS_ARRAY_MUSIC_INFO, infoData);
        args.putInt(ARGS_ARRAY_RECORD_DURATION, recordDuration);
        args.putBoolean(ARGS_ARRAY_NEED_BG, needBg);
        args.putInt(ARGS_ARRAY_TAB_ID, tabId);
        MusicClipCompoent fragment = new MusicClipCompoent();
        fragment.setArguments(args);
        fragment.setActionListener(onMusicActionListener);
        return fragment;
    }

    /**
     * Same as the other factory, but also stores fromPath in the arguments.
     */
    public static MusicClipCompoent newInstance(
            MusicStoreInfoData infoData,
            int recordDuration,
            OnMusicActionListener onMusicActionListener
            , boolean needBg, int tabId, String fromPath) {
        Bundle args = new Bundle();
        args.putParcelable(ARGS_ARRAY_MUSIC_INFO, infoData);
        args.putInt(ARGS_ARRAY_RECORD_DURATION, recordDuration);
        args.putBoolean(ARGS_ARRAY_NEED_BG, needBg);
        args.putInt(ARGS_ARRAY_TAB_ID, tabId);
        args.putString(ARGS_ARRAY_FROM_PATH, fromPath);
        MusicClipCompoent fragment = new MusicClipCompoent();
        fragment.setArguments(args);
        fragment.setActionListener(onMusicActionListener);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Normal style with the light no-title theme; onCreateDialog then sizes and places the
        // window.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar);
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Precondition: the fragment was built by newInstance, because the arguments are read
        // without a null check.
        Bundle args = getArguments();
        musicInfo = args.getParcelable(ARGS_ARRAY_MUSIC_INFO);
        recordDuration = args.getInt(ARGS_ARRAY_RECORD_DURATION);
        fromPath = args.getString(ARGS_ARRAY_FROM_PATH,"");
        // With no music info, musicPath stays null and only the UI is built.
        if (musicInfo != null) {
            musicPath = musicInfo.musicPath;
            MLog.info(TAG, "mMusicInfo [" + musicInfo.toString()
                    + "], mRecordDuration [" + recordDuration + "]");
        }
        View rootView = inflater.inflate(R.layout.layout_music_clip_dialog, container, false);
        startTimeView = rootView.findViewById(R.id.music_clip_start_time);
        endTimeView = rootView.findViewById(R.id.music_clip_end_time);
        actionView = rootView.findViewById(R.id.music_clip_action);
        tipView = rootView.findViewById(R.id.music_clip_text);
        nameView = rootView.findViewById(R.id.music_clip_name);
        cancelView = rootView.findViewById(R.id.music_clip_cancel);
        waveLayout = rootView.findViewById(R.id.music_wave_layout);
        waveLayout.setOnMusicScrollListener(this);
        waveLayout.setCutMusicDuring(recordDuration);
        waveLayout.setOnePageWidth(DensityUtil2.getScreenWidth(getContext()));
        rootView.findViewById(R.id.root_view);
        actionView.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onRepeatClick() {
            }

            @Override
            protected void onSingleClick(View view) {
                if (actionListener != null) {
                    MLog.info(TAG, "MusicClipComponent Done click %s", musicInfo);
                    // Converted to whole seconds, e.g. a 185432 ms track reports 185.
                    int musicDuring = musicDuration / 1000;

                    // Playback stops before either branch, so the track does not keep playing
                    // during the crop or after dismissal.
                    ComponentRegistry.getComponent(IMusicStoreCore.class).stopMuicByPath(musicPath);

                    // When the core requires a real clip, the file is cut first, and the callback,
                    // dismissal and listener reset then happen in handleClipResult instead.
                    if (ComponentRegistry.getComponent(IMusicStoreCore.class).isNeedRealClip()) {
                        cropMusic(musicPath, startPosition, recordDuration);
                        return;
                    }
                    Bundle args = getArguments();
                    int tabId = args.getInt(ARGS_ARRAY_TAB_ID, 0);
                    if (actionListener != null) {
                        actionListener.onMusicActionDone(musicInfo, startPosition, musicDuring, tabId);
                    }
                    // Guarded because dismiss() needs the fragment to still be added.
                    if (isAdded()) {
                        dismiss();
                    }
                    // Cleared after use, so no later click or crop result on this instance can
                    // call it again.
                    clearActionListener();
                }
            }
        });
        cancelView.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onRepeatClick() {
            }

            @Override
            protected void onSingleClick(View view) {
                MLog.info(TAG, "MusicClipComponent cancel click %s", musicInfo);
                ComponentRegistry.getComponent(IMusicStoreCore.class).stopMuicByPath(musicPath);
                // Cancel dismisses before the close callback, which receives the track length in
                // seconds.
                dismiss();
                if (actionListener != null) {
                    actionListener.onMusicActionClose(musicInfo, musicDuration / 1000);
                }
                clearActionListener();
            }
        });
        // Order matters: the duration and labels are set up first, then the beat config is
        // requested and read, and that read starts playback.
        initMusicUI(true);
        // The config is requested just before updateBeatConfig reads the cache; if it is not
        // cached by then, playback starts without beat data.
        ComponentRegistry.getComponent(IMusicStoreCore.class).checkBeatConfig(musicInfo);
        updateBeatConfig();
        return rootView;
    }

    private void initMusicUI(boolean isInit) {

        // A refresh stops the waveform animation before the new file is measured; the first load
        // does not.
        if (!isInit)
            waveLayout.stopAnimation(false);
        try {
            // Reads the duration in ms from the file's metadata. A missing file or a missing
            // duration (parseInt of null throws) is logged and leaves musicDuration unchanged.
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            try {
                retr.setDataSource(musicPath);
                String time = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                musicDuration = Integer.parseInt(time);
            } finally {
                retr.release();
            }
        } catch (Exception e) {
            MLog.error(TAG, "initMusicUI error=" + e.toString());
        }
        startTimeView.setText(formatDuration(0));
        // The end label shows the window length, e.g. recordDuration 15 gives 15000 ms, labelled
        // as 0 minutes 15 seconds.
        endTimeView.setText(formatDuration(recordDuration * 1000));

        // Tracks shorter than the window get the cannot-scroll text, e.g. a 10000 ms track against
        // a 15 s window.
        if (musicDuration < recordDuration * 1000) {
            tipView.setText(getResources().getString(R.string.string_music_clip_refused_scrolled));
        } else {
            tipView.setText(getResources().getString(R.string.string_music_clip_can_scrolled));
        }
        waveLayout.setMusicDurtion(musicDuration);
    }

    private void updateBeatConfig() {
        if (musicInfo == null) {
            return;
        }
        MusicDataRepositoryImpl musicDataRepository = MusicDataRepositoryImpl.getInstance();
        // The cache is keyed by the music id.
        MusicBeatConfig beatConfig = musicDataRepository.getMusicBeatConfigFromCache(musicInfo.id);
        // Both branches start playback; only the beat data differs, and null clears any earlier
        // beats.
        if (beatConfig != null) {
            MLog.debug(TAG, "MusicBeatConfig id %s name %s has beat config", musicInfo.id, musicInfo.name);
            waveLayout.setBeatData(beatConfig.mPcmInfos);
            startPlayback();
        } else {
            MLog.warn(TAG, "MusicBeatConfig id %s name %s no beat config", musicInfo.id, musicInfo.name);
            waveLayout.setBeatData(null);
            startPlayback();
        }
    }

    private void startPlayback() {
        // A preset start only seeks the waveform and leaves playStarted false, so playback begins
        // when onMusicScrollDone runs. From zero, playback and the animation start at once.
        if (startPosition > 0) {
            waveLayout.seekTo(startPosition);
        } else {
            ComponentRegistry.getComponent(IMusicStoreCore.class).playMusic(musicPath, true);
            playStarted = true;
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
        Dialog rs = super.onCreateDialog(savedInstanceState);
        // Touches outside do not cancel; the Cancel button or the back key closes the dialog.
        rs.setCanceledOnTouchOutside(false);
        rs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rs.getWindow().setWindowAnimations(R.style.DialogAnimation);
        rs.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Dimming is enabled here; onStart chooses its amount from the need_bg argument.
        rs.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        rs.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                (int) DensityUtil2.dip2px(172.0F, getContext()));
        rs.getWindow().setGravity(Gravity.BOTTOM);
        // The window starts non-focusable, and onStart clears this flag again.
        rs.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        applyWindowConfig();
        return rs;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Dims at 0.7 when the argument is missing.
            if (getArguments().getBoolean(ARGS_ARRAY_NEED_BG, true))
                params.dimAmount = 0.7f;
            else {
                params.dimAmount = 0f;
            }
            window.setAttributes(params);
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back cancels without going through the Cancel button, so playback is stopped here as
        // well; no action listener callback fires on this path.
        ComponentRegistry.getComponent(IMusicStoreCore.class).stopMuicByPath(musicPath);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Fires on every dismissal, whether it comes from Done, Cancel, a crop result or back.
        if (dismissListener != null) dismissListener.onDisMiss();
    }

    @Override
    public void onDestroy() {

        // Disposing the crop subscription keeps handleClipResult from running after the fragment
        // is destroyed.
        if (beatSubscription != null && !beatSubscription.isDisposed()) {
            beatSubscription.dispose();
            beatSubscription = null;
        }
        if (musicSubscription != null && !musicSubscription.isDisposed()) {
            musicSubscription.dispose();
            musicSubscription = null;
        }
        if (cropSubscription != null && !cropSubscription.isDisposed()) {
            cropSubscription.dispose();
            cropSubscription = null;
        }
        waveLayout.cancelPending();
        clearActionListener();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        waveLayout.resume();
        super.onResume();
        applyWindowConfig();
    }

    @Override
    public void onStop() {
        super.onStop();
        waveLayout.stopAnimation(true);
    }


    /**
     * Acts only on a finished download of this music whose file exists. It swaps in the new info
     * and path and reloads the duration, but does not restart playback itself.
     */
    @MessageBinding(scheduler = 2)
    public void playMusicRefresh(final InfoDataMessage userListFeedBackMsgList) {
        MusicStoreInfoData infoData = userListFeedBackMsgList.getInfoData();
        // Matches by id, so a finished download of a different track is ignored.
        if (infoData != null && musicInfo != null && infoData.id == musicInfo.id
                && infoData.state == IMusicStoreClient.DownLoadState.FINISH
                && FileUtils2.fileExists(infoData.musicPath)) {
            MLog.info(TAG, "playMusicRefresh : " + infoData.toString());
            musicInfo = infoData;
            musicPath = musicInfo.musicPath;
            initMusicUI(false);
        }
    }


    @Override
    public void onMusicScrolling(int startPosition) {
        // Drag positions are in ms, e.g. a start of 30000 with a 15 s window labels 0 min 30 s to
        // 0 min 45 s.
        this.startPosition = startPosition;
        startTimeView.setText(formatDuration(startPosition));
        endTimeView.setText(formatDuration(startPosition + recordDuration * 1000));
    }

    @Override
    public void onMusicScrollDone(int musicPosition, int startPosition) {

        MLog.info(TAG, " onMusicStartPosition startMusicPosition : " + musicPosition
                + ", startPosition : " + startPosition);

        // The first drag end starts playback if startPlayback only seeked; later drags only seek.
        if (!playStarted) {
            ComponentRegistry.getComponent(IMusicStoreCore.class).playMusic(musicPath, true);
            playStarted = true;
        }
        ComponentRegistry.getComponent(IMusicStoreCore.class).seekMusic(musicPosition);
        waveLayout.startAnimation(startPosition);

        if (clipListener != null) {
            clipListener.onMusicStart();
        }
    }


    /**
     * Formats milliseconds as minutes and seconds using a pattern that is loaded once while the
     * fragment is attached and then reused.
     */
    private String formatDuration(int duration) {
        if (isAdded() && TextUtils.isEmpty(durationFormat)) {
            durationFormat = getResources().getString(R.string.string_music_duration);
        }
        // Example: 125000 ms gives 125 s and minute 2, and 125 % 120 leaves 5 seconds.
        duration /= 1000;
        int minute = duration / 60;
        if (minute > 0) {
            duration = duration % (minute * 60);
        }
        return String.format(durationFormat, minute, duration);
    }

    private void cropMusic(String musicPath, int start,int duration) {


        final int durXtion = duration;
        MusicClipCall musicClipCall =
                new MusicClipCall(musicInfo, musicPath, start,durXtion);
        // The crop runs on an IO thread and results arrive on the main thread, so the UI calls in
        // the observer run on the main thread.
        CallObservables.fromAsyncMultiCall(musicClipCall)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The disposable is kept so onDestroy can stop a crop that is still
                        // running.
                        cropSubscription = d;
                        showLoadingDialog();
                    }

                    @Override
                    public void onNext(Object result) {
                        // Each emission is either a progress update or the final result.
                        handleClipResult((MusicClipCall.ClipResult) result);
                    }

                    private void handleClipResult(MusicClipCall.ClipResult clipResult) {
                        // Unfinished results only move the progress bar; null results are ignored.
                        if (clipResult != null && !clipResult.finished) {
                            if (loadingDialog != null && loadingDialog.isAdded()) {
                                loadingDialog.setProgress(clipResult.progress);
                            }
                        } else if (clipResult != null && clipResult.finished) {
                            dismissLoadingDialog();
                            Bundle args = getArguments();
                            int tabId = args.getInt(ARGS_ARRAY_TAB_ID, 0);
                            int musicDuring = musicDuration / 1000;
                            if (actionListener != null) {
                                // Reports the info carried by the clip result rather than the
                                // original musicInfo.
                                actionListener.onMusicActionDone(clipResult.musicInfo, startPosition, musicDuring, tabId);
                            }
                            if (isAdded()) {
                                dismiss();
                            }
                            clearActionListener();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed crop shows a toast and closes the dialog without calling the
                        // done callback.
                        ToastUtil.showToast(R.string.crop_music_fail);
                        if (loadingDialog != null && loadingDialog.isAdded()) {
                            loadingDialog.dismissLoading();
                        }
                        if (isAdded()) {
                            dismiss();
                        }
                        clearActionListener();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void showLoadingDialog() {
        if (loadingDialog == null) {
            // Built once and reused by later crops.
            loadingDialog = new ProgressLoadingDialog.Builder()
                    .text(getActivity().getString(R.string.loading))
                    .canceledOnTouchOutside(false)
                    .build();
        }
        loadingDialog.showLoading((FragmentActivity) getActivity(), "MusicStore_clip");
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isAdded()) {
            // Progress is reset so the reused dialog starts at zero the next time it is shown.
            loadingDialog.setProgress(0.0F);
            loadingDialog.dismissLoading();
        }
    }

    private void clearActionListener() {
        if (actionListener != null) {
            KLog.info(TAG, "onDestory onMusicActionListener");
            actionListener = null;
        }
    }



    /**
     * Keeps the dialog a 172dp strip along the bottom of the screen; showing and resuming may reset
     * the window's layout.
     */
    private void applyWindowConfig() {
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        // Does nothing before the dialog exists or once the fragment has no context.
        if (window == null || getContext() == null) {
            return;
        }
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, (int) DensityUtil2.dip2px(172.0F, getContext()));
        window.setGravity(Gravity.BOTTOM);
    }
}
