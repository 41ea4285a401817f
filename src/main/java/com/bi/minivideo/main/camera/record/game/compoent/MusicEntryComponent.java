/*
 * Runs the music entry button on the recording screen: it reflects music-download progress from
 * bus messages, opens the music store or an action menu on click, and writes the chosen track into
 * the shared recordModel. The constructor subscribes to EventBus2 and onDestroy unsubscribes; show
 * and hide loading messages set a flag that makes progress messages be ignored. applyMusic is
 * where a track is installed: it derives mCaptureMaxTime, resets the RecordProgressBar component,
 * refreshes the title and parses a beat config if there is one, and clearMusicState undoes those
 * fields. Views are looked up in setView, so the methods that touch them need it to have run.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bi.basesdk.util.StringUtils2;
import com.bi.baseui.utils.ToastUtil;
import com.bi.baseui.widget.ButtonItem;
import com.duowan.minivideo.main.music.ui.RoundProgressbarWithProgress;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.component.RecordComponent;
import com.bi.minivideo.main.camera.record.component.material.NewMaterialMvEntryComponent;
import com.bi.minivideo.main.camera.record.component.progressbar.RecordProgressBarComponent;
import com.bi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.bi.minivideo.main.camera.record.game.event.HideLoadingMessage;
import com.bi.minivideo.main.camera.record.game.event.MusicDownloadErrorMessage;
import com.bi.minivideo.main.camera.record.game.event.MusicInfoIndexMessage;
import com.bi.minivideo.main.camera.record.game.event.MusicInfoMessage;
import com.bi.minivideo.main.camera.record.game.event.MusicInfoSelectMessage;
import com.bi.minivideo.main.camera.record.game.event.ShowLoadingMessage;
import com.bi.minivideo.main.camera.record.game.http.MusicBeatConfig;
import com.bi.minivideo.main.camera.statistic.RecordStatisticReporter;
import com.bi.minivideo.main.event.ExpressionVisibilityEvent;
import com.bi.minivideo.navigation.VideoNavigator;
import com.bi.minivideo.widget.ShenquDialogManager;
import com.bi.musicstore.music.IMusicStoreCore;
import com.bi.musicstore.music.IMusicStoreService;
import com.bi.musicstore.music.MusicStoreInfoData;
import com.bi.musicstore.music.OnMusicActionListener;
import com.dralavo.arch.ComponentRegistry;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.util.ArrayList;
import java.util.List;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.EventBus2;
import tv.athena.klog.api.KLog;

/**
 * 音乐Component
 **/
public class MusicEntryComponent extends RecordComponent implements View.OnClickListener {

    private static final String TAG = "MusicEntryComponent";
    private FrameLayout entryLayout;
    private RoundProgressbarWithProgress progressBar;
    private ObjectAnimator alphaAnimator;
    private ImageView musicBtnIcon;
    private TextView musicTitle;

    /**
     * Set by ShowLoadingMessage and cleared by HideLoadingMessage; while it is true,
     * onProgressUpdate discards progress values.
     */
    private boolean loading = false;
    private boolean enabled = false;
    /**
     * Created lazily by getDialogManager.
     */
    public ShenquDialogManager dialogManager;
    /**
     * Kept so that onMusicActionDone can dismiss the clip dialog once the user finishes in it.
     */
    private DialogFragment clipDialog;

    public MusicEntryComponent() {
        EventBus2.subscribe(this);
    }

    @Override
    public String getComponentName() {
        return TAG;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void setView(View view) {
        super.setView(view);

        entryLayout = view.findViewById(R.id.layout_music_entry);
        musicTitle = view.findViewById(R.id.music_title);
        musicBtnIcon = view.findViewById(R.id.bg_music_btn);
        progressBar = view.findViewById(R.id.prog_music_download);
        // The component is its own click listener, so a tap on the entry goes to onClick.
        setEntryClickListener(this);
    }

    /**
     * 点击进入音乐库
     *
     * @param enable
     */
    public void setEntryClickable(boolean enable) {
        if (entryLayout != null) {
            entryLayout.setClickable(enable);
        }
    }

    /**
     * 显示/消失，透明度变化
     *
     * @param alpha
     */
    public void setEntryAlpha(float alpha) {
        if (entryLayout != null) {
            entryLayout.setAlpha(alpha);
        }
    }

    /**
     * 下载进度
     *
     * @param progress
     */
    public void setDownloadProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * 下载进度显示出隐藏
     *
     * @param visibility
     */
    public void setDownloadVisibility(int visibility) {
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }

    /**
     * 音乐库入口显示/隐藏
     *
     * @param visibility
     */
    public void setEntryVisibility(int visibility) {
        if (entryLayout != null) {
            entryLayout.setVisibility(visibility);
        }
    }

    @Override
    public void onResetCaptureUI() {
        if (entryLayout != null) {
            // A visible entry is only re-enabled and set fully opaque. This includes an entry
            // hidden by showAddMusicHint, which sets alpha to 0 but leaves the entry VISIBLE.
            if (entryLayout.getVisibility() == View.VISIBLE) {
                entryLayout.setEnabled(true);
                entryLayout.setAlpha(1.0f);
            } else {
                entryLayout.setVisibility(View.VISIBLE);
                // The entry stays disabled during the fade so taps are ignored until
                // onAnimationEnd enables it.
                entryLayout.setEnabled(false);
                float v = entryLayout.getAlpha();
                // The fade runs from 0 up to the alpha the entry had before, for example 0 to 0.4
                // if a download had dimmed it, and not up to 1.
                alphaAnimator = ObjectAnimator.ofFloat(entryLayout, "alpha", 0f, v);
                alphaAnimator.setDuration(1000);
                alphaAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (entryLayout != null) {
                            entryLayout.setEnabled(true);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                alphaAnimator.start();
            }
        }
    }

    public void setEntryClickListener(View.OnClickListener clickListener) {
        if (entryLayout != null) {
            entryLayout.setOnClickListener(clickListener);
        }
    }


    /**
     * 开始下载音乐
     *
     * @param musicInfoMessage
     */
    @MessageBinding
    public void onDownloadStart(MusicInfoMessage musicInfoMessage) {
        MLog.info(TAG, "onDownloadStart");
        if (progressBar == null || musicInfoMessage == null || musicInfoMessage.musicInfo == null) {
            return;
        }
        // Only the first start message, while the bar is hidden, shows the bar, dims the entry to
        // 0.4 and zeroes the progress; repeated starts don't reset it.
        if (!progressBar.isShown()) {
            setDownloadVisibility(View.VISIBLE);
            setEntryAlpha(0.4f);
            setDownloadProgress(0);
        }
    }

    /**
     * 下载进度
     *
     * @param musicInfoIndexMessage
     */
    @MessageBinding
    public void onProgressUpdate(MusicInfoIndexMessage musicInfoIndexMessage) {

        if (progressBar == null || musicInfoIndexMessage == null || musicInfoIndexMessage.musicInfo == null) {
            return;
        }

        // Progress is dropped while loading is true, so the bar does not move between
        // ShowLoadingMessage and HideLoadingMessage.
        if (loading) {
            return;
        }
        // A progress message can come before any start message; it shows the bar and dims the
        // entry but does not zero the progress.
        if (!progressBar.isShown()) {
            setDownloadVisibility(View.VISIBLE);
            setEntryAlpha(0.4f);
        }
        // The index is passed straight to the bar; completion later forces 100.
        setDownloadProgress(musicInfoIndexMessage.index);
    }

    /**
     * 下载成功
     *
     * @param musicInfoSelectMessage
     */
    @MessageBinding
    public void onDownloadComplete(MusicInfoSelectMessage musicInfoSelectMessage) {
        MLog.info(TAG, "onDownloadComplete");
        if (progressBar == null || musicInfoSelectMessage == null || musicInfoSelectMessage.musicInfo == null) {
            return;
        }
        MusicStoreInfoData musicInfo = musicInfoSelectMessage.musicInfo;
        // Completion hides the bar and restores full opacity, whatever progress was reached.
        setDownloadVisibility(View.GONE);
        setEntryAlpha(1.0f);
        setDownloadProgress(100);
        // With an empty image URL the model's icon URL is left unchanged and the title is not
        // refreshed.
        if (!FP.empty(musicInfo.imgUrl)) {
            recordModel.mMusicBtnIconUrl = musicInfo.imgUrl;
            refreshMusicTitle();
        }
    }

    /**
     * 下载音乐错误
     *
     * @param musicDownloadErrorMessage
     */
    @MessageBinding
    public void onDownloadErr(MusicDownloadErrorMessage musicDownloadErrorMessage) {
        MLog.info(TAG, "onDownloadErr");
        // Unlike the other handlers, this one does not need musicInfo, so any error message hides
        // the bar and zeroes it.
        if (progressBar == null || musicDownloadErrorMessage == null) {
            return;
        }
        setDownloadVisibility(View.GONE);
        setEntryAlpha(1.0f);
        setDownloadProgress(0);
    }

    // ---- music ----------

    /**
     * 隐藏音乐入口并显示添加音乐提示
     */
    public void showAddMusicHint() {
        // The entry stays VISIBLE at alpha 0 and becomes unclickable; restoreMusicConfig makes it
        // clickable again.
        setEntryAlpha(0);
        setEntryClickable(false);
        // Unlike the setters above, musicTitle is not null-checked, so this needs setView to have
        // run.
        musicTitle.setText(activity.getResources().getString(R.string.add_music_tips));
    }

    /**
     * 更新音乐显示，显示音乐名称
     */
    private void refreshMusicTitle() {
        // mMusicBtnIconUrl may be null here. The icon URL acts as the selected-music marker:
        // a null or empty URL shows the add-music hint even when musicInfo is set.
        if (TextUtils.isEmpty(recordModel.mMusicBtnIconUrl) || recordModel.musicInfo == null) {
            // This is the branch taken after clearMusicState, which nulls musicInfo, and after
            // updateMusicIcon(null, ...), which empties the URL.
            musicTitle.setText(activity.getResources().getString(R.string.add_music_tips));
        } else {
            musicTitle.setText(recordModel.musicInfo.name);
        }
    }

    /**
     * 恢复model数据中的音乐配置
     */
    public void restoreMusicConfig() {
        // When musicBtnEnable is false the entry is left as it is.
        if (!recordModel.musicBtnEnable) {
            return;
        }
        setEntryAlpha(1.0f);
        setEntryClickable(true);
        // The track is re-applied only if musicInfo has a non-blank path that differs from
        // mMusicPath; if the paths already match, the current model state is kept.
        if (recordModel.musicInfo != null &&
                !BlankUtil.isBlank(recordModel.musicInfo.musicPath) &&
                !recordModel.musicInfo.musicPath.equals(recordModel.mMusicPath)) {
            applyMusic(recordModel.musicInfo, recordModel.musicInfoStartTime, recordModel.musicInfoDuration);
        }
    }

    /**
     * 更新音乐图标
     *
     * @param musicInfo
     * @param hasBackground
     */
    public void updateMusicIcon(MusicStoreInfoData musicInfo, boolean hasBackground) {
        // A null track stores an empty URL, so refreshMusicTitle shows the add-music hint.
        // hasBackground is not read.
        if (musicInfo == null) {
            recordModel.mMusicBtnIconUrl = "";
        } else {
            recordModel.mMusicBtnIconUrl = musicInfo.imgUrl;
        }

        refreshMusicTitle();
    }

    /**
     * 显示loading
     *
     * @param showLoadingMessage
     */
    @MessageBinding
    public void onShowLoading(ShowLoadingMessage showLoadingMessage) {
        loading = true;
    }

    /**
     * 隐藏loading
     *
     * @param hideLoadingMessage
     */
    @MessageBinding
    public void onHideLoading(HideLoadingMessage hideLoadingMessage) {
        loading = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus2.unSubscribe(this);
        if (alphaAnimator != null) {
            alphaAnimator.removeAllListeners();
        }
        progressBar = null;
    }

    @Override
    public void onClick(View v) {
        // Taps within 800 ms of the previous one are ignored.
        if (CommonUtils.isFastClick(800)) {
            return;
        }

        // With no music path, or a path to a file that no longer exists, the music store opens
        // with the capture limit in seconds (15000 becomes 15); otherwise the action menu appears.
        if (BlankUtil.isBlank(recordModel.mMusicPath) || !FileUtil.isFileExist(recordModel.mMusicPath)) {
            VideoNavigator.openMusicStore(activity, 5, recordModel.mCaptureMaxTimeMode / 1000, "music_from_record");
        } else {
            showMusicDialog();
        }
        // Runs in both branches, so the material entry guide is closed whichever screen opens.
        refreshMaterialMvEntry();
        RecordStatisticReporter.reportAddMusicClick();
    }

    /**
     * 选中音乐后点击音乐图标
     */
    public void showMusicDialog() {
        List<ButtonItem> buttonItemList = new ArrayList<>();
        // Clip is offered only when musicInfo is set; change and cancel are always listed.
        if (recordModel.musicInfo != null) {
            buttonItemList.add(new ButtonItem(activity.getString(R.string.string_record_musicstore_clip), this::showClipDialog));
        }
        buttonItemList.add(new ButtonItem(activity.getString(R.string.string_record_musicstore_update), this::showUpdateMusic));
        buttonItemList.add(new ButtonItem(activity.getString(R.string.string_record_musicstore_cancel), this::cancelMusic));
        getDialogManager().showPopupMenu(null, buttonItemList, activity.getString(R.string.str_cancel), true, true);
    }

    /**
     * 显示剪切弹框
     */
    private void showClipDialog() {
        MLog.info(TAG, "MusicOperationDialog clip music.");
        MLog.info(TAG, "music_info:" + recordModel.musicInfo);
        // The capture limit is passed in seconds, for example 60000 becomes 60.
        int duration = recordModel.mCaptureMaxTimeMode / 1000;
        KLog.info(TAG, "recordModel.mMusicStartTime:" + recordModel.mMusicStartTime);
        // The clip component gets the current track, the limit in seconds, musicActionListener for
        // the result and the saved start time; postMusicClipEvent is passed as the callback that
        // hides expressions.
        clipDialog = ComponentRegistry.getComponent(IMusicStoreService.class)
                .getMusicClipCompoent(recordModel.musicInfo, duration, musicActionListener, true, 0, null, recordModel.mMusicStartTime, MusicEntryComponent::postMusicClipEvent);
        // The cast has no null check, so a RecordProcessComponent must be registered under this
        // name.
        RecordProcessComponent recordProcessComponent = (RecordProcessComponent) componentManager.getComponent("RecordProcessComponent");
        recordProcessComponent.hideRecordingUi();
        clipDialog.show(activity.getSupportFragmentManager(), "MusicClipCompoent");
        RecordStatisticReporter.reportEditMusicClick();
    }

    /**
     * 进音乐裁剪页，隐藏道具
     */
    private static void postMusicClipEvent() {
        // Posts a visibility event with false so other components hide their expression effects.
        EventBus2.postMessage(new ExpressionVisibilityEvent(false));
    }

    /**
     * 显示更新音乐,打开音乐库
     */
    private void showUpdateMusic() {
        MLog.info(TAG, "MusicOperationDialog update music.");
        VideoNavigator.openMusicStore(activity, 5, recordModel.mCaptureMaxTimeMode / 1000, "music_from_record");
        RecordStatisticReporter.reportChangeMusicClick();
    }

    /**
     * 取消选择音乐
     */
    private void cancelMusic() {
        MLog.info(TAG, "MusicOperationDialog cancel music.");
        // The state is cleared before updateMusicIcon runs, so the title falls back to the
        // add-music hint.
        clearMusicState();
        updateMusicIcon(null, false);
        RecordStatisticReporter.reportCloseMusicClick();
        // musicState "0" is also set by resetMusic.
        RecordStatisticReporter.recordInfo.musicState = "0";
    }

    public ShenquDialogManager getDialogManager() {
        if (dialogManager == null) {
            dialogManager = new ShenquDialogManager(activity);
        }
        return dialogManager;
    }

    /**
     * 清理音乐状态
     */
    public void clearMusicState() {
        recordModel.mMusicName = null;
        recordModel.mMusicPath = null;
        recordModel.mMusicSinger = null;
        recordModel.mBeatConfigPath = null;
        recordModel.mMusicBeatConfig = null;
        recordModel.mMusicId = 0;
        recordModel.mLocalMusic = 0;
        recordModel.mMusicStartTime = 0;
        // The capture limit goes back to the mode's default, undoing any limit that applyMusic
        // took from the track length.
        recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
        // The progress bar component is fetched by name and cast without a null check; its
        // countdown point and progress are reset after the limit is restored.
        RecordProgressBarComponent recordProgressBarComponent = (RecordProgressBarComponent) componentManager.getComponent("RecordProgressBar");
        recordProgressBarComponent.resetCountDownPoint();
        RecordProgressBarComponent recordProgressBarComponent1 = (RecordProgressBarComponent) componentManager.getComponent("RecordProgressBar");
        recordProgressBarComponent1.resetProgress();
        // musicInfo and its start and duration are cleared last, together with the fields above.
        recordModel.musicInfo = null;
        recordModel.musicInfoStartTime = 0;
        recordModel.musicInfoDuration = 0;
    }

    /**
     * 重置音乐配置
     * 清理音乐状态，更新图标
     */
    public void resetMusic() {
        clearMusicState();
        updateMusicIcon(null, false);
        RecordStatisticReporter.recordInfo.musicState = "0";
    }

    /**
     * 应用音乐
     *
     * @param musicInfo
     * @param start
     * @param duration
     */
    public void applyMusic(MusicStoreInfoData musicInfo, int start, int duration) {
        // duration is multiplied by 1000 and start is subtracted unchanged, so start uses the same
        // unit as mCaptureMaxTimeMode; with duration 15 and start 3000, mMusicDuration is 12000.
        recordModel.mMusicStartTime = start;
        recordModel.mMusicDuration = duration * 1000 - start;
        recordModel.musicInfoStartTime = start;
        recordModel.musicInfoDuration = duration;
        recordModel.musicInfo = musicInfo;
        // With a mode of 15000: a length of 20000 or more uses the mode; any non-zero start uses
        // the mode; a start of 0 with a length of 10000 sets the limit to 10000 and shows 10 in a
        // toast; a length of 1000 falls back to the mode.
        if (recordModel.mMusicDuration >= recordModel.mCaptureMaxTimeMode) {
            //最大时长＝最大拍摄时长
            recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
        } else if (recordModel.mMusicStartTime > 0) {
            //使用默认最大拍摄时长
            recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
        } else if (recordModel.mMusicDuration >= 2000) {
            //设定最大时长＝音乐时长
            recordModel.mCaptureMaxTime = recordModel.mMusicDuration;
            ToastUtil.showToast(String.format(activity.getString(R.string.music_time_record), recordModel.mMusicDuration / 1000 + ""));
        } else {
            recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
        }

        // musicInfo must not be null, because these fields dereference it; onMusicActionDone
        // checks this before calling.
        recordModel.mMusicId = musicInfo.id; //修改了音乐
        recordModel.mLocalMusic = musicInfo.isLocalMusic;
        recordModel.mMusicPath = musicInfo.musicPath;
        recordModel.mBeatConfigPath = musicInfo.beatConfigPath;
        recordModel.isFromMusicStore = true;
        recordModel.mMusicName = musicInfo.name;
        // The bar is reset after mCaptureMaxTime is set, and both resets fetch the same named
        // component.
        RecordProgressBarComponent recordProgressBarComponent = (RecordProgressBarComponent) componentManager.getComponent("RecordProgressBar");
        recordProgressBarComponent.resetCountDownPoint();
        RecordProgressBarComponent recordProgressBarComponent1 = (RecordProgressBarComponent) componentManager.getComponent("RecordProgressBar");
        recordProgressBarComponent1.resetProgress();
        updateMusicIcon(musicInfo, false);

        // The beat config is parsed asynchronously; until it arrives, or for good if parsing
        // fails, mMusicBeatConfig keeps its previous value. With no beat path it is cleared at
        // once.
        if (!TextUtils.isEmpty(recordModel.mBeatConfigPath)) {
            presenter.parseBeatConfig()
                    .subscribe(this::onBeatConfigParsed, MusicEntryComponent::onBeatConfigError);
        } else {
            recordModel.mMusicBeatConfig = null;
        }
    }

    /**
     * Stores the parsed beat config for use by the recording.
     */
    private void onBeatConfigParsed(MusicBeatConfig musicBeatConfig) throws Exception {
        recordModel.mMusicBeatConfig = musicBeatConfig;
    }

    /**
     * A parse failure is only logged.
     */
    private static void onBeatConfigError(Throwable throwable) throws Exception {
        MLog.warn(TAG, "no beat config");
    }

    public void setOriginalMusic(String path, String musicName) {
        // Nothing changes if the file is missing. Only the path, the name and the title are set;
        // musicInfo and mMusicId stay as they were.
        if (com.yy.mobile.util.FileUtil.isFileExist(path)) {
            recordModel.mMusicPath = path;
            recordModel.mMusicName = TextUtils.isEmpty(musicName) ? "orginal music" : musicName;
            musicTitle.setText(recordModel.mMusicName);
        }
    }

    // ---- music end ----------

    @Override
    public void onRestore() {
        // music
        if (recordModel.mMusicId > 0) {
            // A minimal track object is rebuilt from the saved fields only when mMusicId is above
            // 0; imgUrl and the start and duration fields are not filled in.
            recordModel.musicInfo = new MusicStoreInfoData();
            recordModel.musicInfo.id = recordModel.mMusicId;
            recordModel.musicInfo.beatConfigPath = recordModel.mBeatConfigPath;
            recordModel.musicInfo.musicPath = recordModel.mMusicPath;
            recordModel.musicInfo.name = recordModel.mMusicName;
        }
        // The title is refreshed only when an icon URL was saved; otherwise the label is left as
        // it is.
        if (!StringUtils2.isEmpty(recordModel.mMusicBtnIconUrl)) {
            refreshMusicTitle();
        }
        if (!TextUtils.isEmpty(recordModel.mBeatConfigPath)) {
            // The beat config is parsed again because only its path is restored.
            presenter.parseBeatConfig()
                    .subscribe(this::applyBeatConfig, MusicEntryComponent::logBeatConfigError);
        }
    }

    private void applyBeatConfig(MusicBeatConfig musicBeatConfig) throws Exception {
        recordModel.mMusicBeatConfig = musicBeatConfig;
    }

    private static void logBeatConfigError(Throwable throwable) throws Exception {
        MLog.warn(TAG, "no beat config");
    }

    @Override
    public void showRecordHomeFragment() {
        // Showing the home fragment drops the selected music and shows the add-music hint.
        clearMusicState();
        updateMusicIcon(null, false);
    }

    @Override
    public void hideRecordHomeFragment() {
        // Hiding it restores the entry and, if restoreMusicConfig finds a track to apply, the
        // music as well.
        restoreMusicConfig();
    }

    private void refreshMaterialMvEntry() {
        RecordComponent recordComponent = componentManager.getComponent("NewMaterialMvEntryComponent");
        // The instanceof test already rejects null, so a missing component is simply skipped.
        if (recordComponent != null && recordComponent instanceof NewMaterialMvEntryComponent) {
            NewMaterialMvEntryComponent newMaterialMvEntryComponent = (NewMaterialMvEntryComponent) recordComponent;
            newMaterialMvEntryComponent.forceCloseGuide();
        }
    }

    /**
     * Passed to the clip component; it receives the result when clipping or selection finishes.
     */
    private OnMusicActionListener musicActionListener = new OnMusicActionListener() {
        /**
         * 音乐裁剪/选择完成
         * @param musicStoreInfoData 音乐内容
         * @param startTime 裁剪开始时间
         * @param duration 裁剪时间长度
         */
        @Override
        public void onMusicActionDone(MusicStoreInfoData musicStoreInfoData, int startTime, int duration, int type) {
            IMusicStoreCore musicStoreCore = ComponentRegistry.getComponent(IMusicStoreCore.class);
            musicStoreCore.playMusic("", false);

            Intent intent = new Intent();
            if (musicStoreInfoData != null) {
                intent.putExtra("music_info", musicStoreInfoData);
            }
            if (startTime >= 0) {
                intent.putExtra("music_start_time", startTime);
            }
            if (duration >= 0) {
                intent.putExtra("music_record_duration", duration);
            }
            // The dialog is dismissed allowing state loss, so the callback also works after the
            // activity has saved its state.
            if (clipDialog != null) {
                clipDialog.dismissAllowingStateLoss();
            }
            // The start time and duration are passed to applyMusic as received, even when they are
            // negative and were left out of the intent above.
            if (musicStoreInfoData != null) {
                applyMusic(musicStoreInfoData, startTime, duration);
            }
        }

        @Override
        public void onMusicActionClose(MusicStoreInfoData musicStoreInfoData, int type) {

        }
    };
}
