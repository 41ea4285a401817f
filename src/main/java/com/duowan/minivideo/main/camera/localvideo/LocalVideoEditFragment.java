package com.duowan.minivideo.main.camera.localvideo;

import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.basesdk.pref.PreferenceStore;
import com.bi.basesdk.util.DensityUtil2;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.baseui.basecomponent.BaseLinkFragment;
import com.duowan.baseui.dialog.ConfirmDialog;
import com.duowan.baseui.dialog.ProgressLoadingDialog;
import com.duowan.baseui.utils.ToastUtils;
import com.duowan.minivideo.data.bean.VideoInfo;
import com.duowan.minivideo.data.http.repository.IsodaConfigRepository;
import com.duowan.minivideo.main.R;
import com.bi.minivideo.main.camera.VideoSize;
import com.duowan.minivideo.main.camera.edit.BaseVideoPreviewFragment;
import com.duowan.minivideo.main.camera.edit.PreviewListener;
import com.duowan.minivideo.main.camera.localvideo.clip.ClipSettings;
import com.duowan.minivideo.main.camera.localvideo.multiclip.ClipItem;
import com.duowan.minivideo.main.camera.localvideo.multiclip.MediaItem;
import com.duowan.minivideo.main.camera.localvideo.multiclip.MultiClipViewModel;
import com.duowan.minivideo.main.camera.record.RecordActivity;
import com.duowan.minivideo.main.camera.record.clip.AdjustFrameLayout;
import com.duowan.minivideo.main.camera.record.component.recordprocess.listener.ViewClickListener;
import com.duowan.minivideo.main.camera.statistic.CameraStatistic;
import com.duowan.minivideo.navigation.Navigator;
import com.duowan.utils.FileArrayUtils;
import com.zalsaza.api.common.SdkInitializer;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Local Video edit Fragment.<br>
 * <li>Display Selected video list.
 * <li> Display preview of video.
 * <li> Display video clip panel.
 * <li> Enter preview mode.
 * <li> Enter clip mode.
 */
public class LocalVideoEditFragment extends BaseLinkFragment {
  private static final String TAG = "LocalVideoEditFragment";
  TextView clipTipsView;
  ImageView playButton;
  View addView;
  RecyclerView selectedRecyclerView;
  TextView emptyView;
  MultiClipViewModel multiClipViewModel;
  SelectedVideoAdapter selectedAdapter;
  /**
   * Set true by the preview listener's onPrepared; onVideoLayoutClick ignores taps on the video
   * area until it is set.
   */
  AtomicBoolean prepared = new AtomicBoolean(false);
  private BaseVideoPreviewFragment previewFragment;
  private BothClipVideoSeekBar clipSeekBar;
  private TextView clipTimeView;
  private ImageView clipCancelButton;
  private TextView clipFinishButton;
  private ImageView clipRotateButton;
  private ViewFlipper viewFlipper;
  /**
   * Item currently shown in the preview; it is compared to other items by getId, not by reference,
   * in the handler, the adapter, selectItem and deleteItem.
   */
  private MediaItem selectedItem;
  private View videoLayout;
  /**
   * Latest snapshot subscription; setState(1) disposes it so an older strip request stops, and it
   * is also added to compositeDisposable, which onDestroyView clears.
   */
  private Disposable clipDisposable;
  private io.reactivex.disposables.CompositeDisposable compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
  /**
   * When true, continueSnapshot stops chaining snapshot requests; saving and finishEditing set it,
   * and onResume clears it and restarts the chain when no save dialog is showing.
   */
  private boolean cancelSnapshot;
  /**
   * The ClipSettings object owned by the selected item's ClipItem; the seek bar edits it in clip
   * state, and only onDoneClick copies those edits back into the ClipItem through applySettings.
   */
  private ClipSettings clipSettings;
  private ProgressLoadingDialog progressDialog;
  /** 导航状态 - 预览选择裁剪 (0 = preview, 1 = clip) */
  private int mState = 0;
  /** 统计导航上个页面 */
  private int from = 1;
  private RadioGroup timeModeGroup;
  private RadioButton timeMode15Button;
  private RadioButton timeMode60Button;
  private View timeModeDivider;
  /**
   * Guards onFinishClick against starting a second save while one is running; reset by both
   * onSaveComplete and onSaveError.
   */
  private boolean saving;
  private View durationTipsView;
  private TextView durationTipsText;
  @SuppressLint("HandlerLeak")
  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // The fragment can outlive its activity while a message is still queued, so a missing or
      // finishing activity drops the message.
      if (getActivity() == null || getActivity().isFinishing()) {
        return;
      }
      if (msg.what == 1) {
        MediaItem data = (MediaItem) msg.obj;
        // The message has expired if the item is no longer the selected one
        if (selectedItem == null || data == null || data.getId() != selectedItem.getId()) {
          return;
        }
        if (previewFragment == null) {
          return;
        }
        // 图片和视频都需要判断是否存在
        if (!FileUtil.isFileExist(data.getVideoPath())) {
          // A source file that no longer exists is removed from the list; deleteItem then selects
          // the first remaining item or stops the preview.
          deleteItem(data);
        } else {
          // The rotation angle is set before loading the cover so the cover and the playback share
          // the item's saved rotation.
          previewFragment.pause();
          previewFragment.setLastRotateAngle((int) data.getClip().getRotation());
          previewFragment.loadCoverWithRotation(data.getVideoPath(), data.getClip().getRotation());
          previewFragment.setVideoPath(data.getVideoPath());
          previewFragment.start();
        }
      }
    }
  };

  /**
   * Case-sensitive suffix test used as the FilenameFilter when checking the snapshot cache; a name
   * ending in ".JPG" does not match.
   */
  private static boolean isJpgFile(File dir, String name) {
    return name.endsWith(".jpg");
  }

  /**
   * Error consumer for the snapshot stream; it only logs, so a failed snapshot leaves the strip
   * without those frames and does not continue the chain.
   */
  private static void logError(Throwable e) throws Exception {
    MLog.error(TAG, e);
  }

  /**
   * Same suffix filter as isJpgFile, used when listing frames to pass to the seek bar.
   */
  private static boolean isSnapshotJpg(File dir, String name) {
    return name.endsWith(".jpg");
  }

  /**
   * One row of the selected list: thumbnail, duration, type icon, and clip and delete buttons
   * shown only on the selected row.
   */
  class SelectedVideoHolder extends RecyclerView.ViewHolder {

    FrameLayout container;
    ImageView thumbnail;
    ImageView clipButton;
    ImageView deleteButton;
    TextView timeView;
    ImageView typeIcon;

    SelectedVideoHolder(View itemView) {
      super(itemView);
      container = itemView.findViewById(R.id.video_container);
      thumbnail = itemView.findViewById(R.id.video_thumbnail);
      clipButton = itemView.findViewById(R.id.video_clip);
      deleteButton = itemView.findViewById(R.id.video_delete);
      timeView = itemView.findViewById(R.id.video_time);
      typeIcon = itemView.findViewById(R.id.video_video);
    }

    /**
     * Selected look: reveals clip and delete buttons and tints the thumbnail, duration text and
     * type icon with the selection colours.
     */
    void showSelected() {
      this.clipButton.setVisibility(View.VISIBLE);
      this.deleteButton.setVisibility(View.VISIBLE);
      this.container.setForeground(getResources().getDrawable(R.drawable.video_selected_foreground));
      this.thumbnail.setColorFilter(getResources().getColor(R.color.video_selected_mask_color));
      this.timeView.setTextColor(getResources().getColor(R.color.video_selected_split_color));
      this.typeIcon.setColorFilter(getResources().getColor(R.color.video_selected_mask_color));
    }

    /**
     * Restores every property showSelected changes; rows are recycled, so a reused holder would
     * otherwise keep the selected look.
     */
    void hideSelected() {
      this.clipButton.setVisibility(View.GONE);
      this.deleteButton.setVisibility(View.GONE);
      this.container.setForeground(null);
      this.thumbnail.setColorFilter(null);
      this.timeView.setTextColor(Color.WHITE);
      this.typeIcon.setColorFilter(null);
    }
  }

  /**
   * Keeps its own copy of the items and remembers the holder currently drawn as selected, so
   * clearSelected can reset it without a full rebind.
   */
  class SelectedVideoAdapter extends RecyclerView.Adapter {

    List<MediaItem> list = new ArrayList<>();
    SelectedVideoHolder selectedHolder;

    SelectedVideoAdapter() {
    }

    @Override
    public SelectedVideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
      bindHolder((SelectedVideoHolder) h, position);
    }

    @Override
    public int getItemCount() {
      return list.size();
    }

    /**
     * Replaces the whole content and rebinds every row; a null argument makes addAll throw
     * NullPointerException.
     */
    public void setList(List<MediaItem> items) {
      if (!list.isEmpty()) {
        list.clear();
      }
      list.addAll(items);

      notifyDataSetChanged();
    }

    public SelectedVideoHolder createHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(getContext())
          .inflate(R.layout.fragment_video_selected_item, parent, false);
      return new SelectedVideoHolder(view);
    }

    /**
     * Binds the row and installs click handlers that capture this item and position, so they stay
     * valid only until the next rebind.
     */
    public void bindHolder(SelectedVideoHolder holder, int position) {
      MediaItem info = list.get(position);
      if (info == null) {
        return;
      }

      // show thumbnail
      ImageLoader2.loadImage(info.getVideoPath(), holder.thumbnail, R.drawable.bg_default_video);

      // add listeners
      holder.clipButton.setOnClickListener(v -> onClipClick(info, v));
      holder.deleteButton.setOnClickListener(v -> onDeleteClick(info, v));

      // set selection state
      if (selectedItem != null && selectedItem.getId() != info.getId()) {
        holder.hideSelected();
      } else {
        selectedHolder = holder;
        holder.showSelected();
      }

      // show duration
      holder.timeView.setText(
          String.format(Locale.ENGLISH, "%.1fs", (info.getClip().getEndTime() - info.getClip().getStartTime()) / 1000.f));
      holder.itemView.setOnClickListener(v -> onItemClick(info, position, holder, v));

      // type 1 = image
      if (info.getType() == 1) {
        holder.typeIcon.setImageResource(R.drawable.video_local_photo_icon);
      } else {
        holder.typeIcon.setImageResource(R.drawable.video_local_video_icon);
      }
    }

    private void onClipClick(MediaItem info, View v) {
      enterClipMode(info);
    }

    private void onDeleteClick(MediaItem info, View v) {
      confirmDelete(info);
    }

    /**
     * The old highlight is cleared before selectItem runs; selectItem returns early for the same
     * id, yet this row is still highlighted again afterwards.
     */
    private void onItemClick(MediaItem info, int position, SelectedVideoHolder holder, View v) {
      MLog.debug(TAG, "adapter.clickSelectedVideo():" + info.getPath());
      hideDurationTips();
      clearSelected();

      selectItem(info, position);

      CameraStatistic.reportAction(from, 3);

      holder.showSelected();
      selectedHolder = holder;
    }

    /**
     * No-op when no holder is tracked, as after a full rebind that found no selected row.
     */
    protected void clearSelected() {
      if (selectedHolder == null) {
        return;
      }

      selectedHolder.hideSelected();
      selectedHolder = null;
    }
  }

  public static LocalVideoEditFragment newInstance() {

    return new LocalVideoEditFragment();
  }

  /**
   * from is the statistics source passed with every report; 1 marks entry from the selection flow
   * and onSaveComplete changes it to 2.
   */
  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    from = 1;
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.soda_fragment_video_local_edit, container, false);
  }

  @Override public void onResume() {
    super.onResume();
    MLog.info(TAG, "onResume");

    // After a save, cancelSnapshot is still true and the dialog has been hidden, so coming back
    // resumes strip generation; while the dialog is visible it stays paused.
    if (cancelSnapshot && !isSaveProgressVisible()) {
      cancelSnapshot = false;
      continueSnapshot();
    }

    if (previewFragment != null && !previewFragment.isPlaying()) {
      previewFragment.resume();
    }

    // 用户进入页面统计
    CameraStatistic.reportAction(from, 1);
  }

  @Override public void onStop() {
    super.onStop();

    // Relies on initPreviewFragment having set previewFragment in onViewCreated; this fragment's
    // own onResume resumes the preview when it is not playing.
    previewFragment.setResumeOnResume(false);
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    cancelSnapshot = false;
  }


  /**
   * Commits the clip panel's edits: times and scroll come from ClipSettings, but rotation is read
   * from the preview's current angle; all rows are rebound because their durations may change.
   */
  private void applySettings(ClipItem item) {
    item.setStartTime(item.getClipSettings().startTime);
    item.setEndTime(item.getClipSettings().endTime);
    item.setRotation(previewFragment.getCurrentRotateAngle());
    item.setScrollX(item.getClipSettings().scrollX);

    if (selectedAdapter != null) {
      selectedAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Loads the committed ClipItem values into its ClipSettings before the seek bar is bound. A clip
   * covering the whole source (start 0, end equal to duration, e.g. 0 and 10000) gets
   * settings.totalDuration as its end instead of the item's end.
   */
  private void saveSettings(ClipItem item) {
    ClipSettings settings = item.getClipSettings();
    settings.startTime = (int) item.getStartTime();
    if (item.getStartTime() == 0 && item.getEndTime() == item.getDuration()) {
      settings.endTime = settings.totalDuration;
    } else {
      settings.endTime = (int) item.getEndTime();
    }
    settings.rotateAngle = item.getRotation();
    settings.scrollX = item.getScrollX();
  }

  public void onBackPressed() {
    MLog.info(TAG, "onBackPressed state %s", mState);
    // In preview state back pops a child back stack entry if there is one, otherwise asks before
    // quitting; in clip state it returns to preview without applySettings, so the edits are
    // dropped and setState(1) reloads them from the ClipItem next time.
    switch (mState) {
      case 0:
        if(getActivity() == null || getActivity().getSupportFragmentManager() == null){
          return;
        }
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
          getActivity().getSupportFragmentManager().popBackStack();
          CameraStatistic.reportBackStackPop(2);
        } else {
          CameraStatistic.reportAction(from, 8);
          new ConfirmDialog.Builder().canceledOnTouchOutside(false).content(getString(R.string.local_video_clip_quit_msg))
              .cancelText(getString(R.string.local_video_clip_quit_cancel))
              .confirmText(getString(R.string.local_video_clip_quit_yes))
              .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                @Override
                public void onConfirm() {
                  finishEditing();
                }
              }).build().show(this);
        }
        break;
      case 1:
        setState(0);
        CameraStatistic.reportSubmit(from, 3);
        break;
    }
  }

  /**
   * 直接退出页面
   */
  private void finishEditing() {
    // The flag is set before the snapshot directory is deleted so no chained request writes into
    // it again; the directory is removed even if the activity is already finishing.
    cancelSnapshot = true;
    FileUtil.deleteDir(VideoInfo.getRecordSnapshotDir());

    if(getActivity() == null){
      return;
    }
    if (getActivity().isFinishing()) {
      return;
    }
    CameraStatistic.reportAction(from, 9);
    getActivity().finish();
  }

  /**
   * Uses the same thresholds as updateClipDurationHints: below 1950 ms the toast asks for 2
   * seconds; with a 15000 ms maximum, 15400 ms passes and 15600 ms is rejected with the duration
   * tips.
   */
  private boolean canSave() {
    long totalDuration = multiClipViewModel.getTotalDuration();
    MLog.info(TAG, "canSave %s", totalDuration);
    if (totalDuration < 1950) {
      ToastUtils.show(getString(R.string.str_min_clip_length, 2), Toast.LENGTH_SHORT);
      return false;
    }
    if (totalDuration > multiClipViewModel.getMaxClipDuration() + 500) {
      showDurationTips(multiClipViewModel.getMaxClipDuration() / 1000);
      return false;
    }
    return true;
  }

  private void hideDurationTips() {
    durationTipsView.setVisibility(View.GONE);
  }

  private void showDurationTips(int maxDurationSeconds) {
    durationTipsView.setVisibility(View.VISIBLE);
    durationTipsText.setText(getString(R.string.str_max_clip_length, maxDurationSeconds));
  }

  @SuppressLint("CheckResult")
  private void onSavePressed() {
    if (previewFragment != null && previewFragment.isPlaying()) {
      previewFragment.pause();
    }
    // Strip generation is stopped so snapshot work does not run during the save; onResume restarts
    // it once the dialog is gone.
    cancelSnapshot = true;
    showSaveProgress();
    final long now = System.currentTimeMillis();
    MLog.info(TAG, "onSavePressed start------");
    CameraStatistic.editStatistics.clipCountText = String.valueOf(multiClipViewModel.size());
    reportClipCount();
    // Progress, error and completion are all delivered on the main thread because they touch the
    // dialog and navigation.
    multiClipViewModel.saveClipsAsync().observeOn(AndroidSchedulers.mainThread()).subscribe(progress -> {
      onSaveProgress(progress);
    }, throwable -> onSaveError(throwable), () -> onSaveComplete(now));
  }

  /**
   * Converts an integer percentage to the dialog's fraction, e.g. 45 becomes 0.45.
   */
  private void onSaveProgress(Integer progress) throws Exception {
    updateSaveProgress(progress / 100.0f);
  }

  private void onSaveError(Throwable throwable) throws Exception {
    MLog.error(TAG, "onSavePressed error ", throwable);
    hideSaveProgress();
    // Clearing saving lets the user press finish again to retry.
    saving = false;
    ToastUtils.showToast(R.string.local_video_process_fail);
  }

  private void onSaveComplete(long startTime) throws Exception {
    MLog.info(TAG, "onSavePressed end------%ss", (System.currentTimeMillis() - startTime) / 1000);
    hideSaveProgress();

    saving = false;

    // Later statistics from this fragment report the result page as the source.
    from = 2;
    Navigator.openResult(getActivity(), 1);
  }

  /**
   * Sets the statistics clip mode: 2 when only videos (type 2) or no items, 3 for images and
   * videos mixed, 4 for images only; other types count as neither. The list value must be
   * non-null.
   */
  private void reportClipCount() {
    boolean hasVideo = false;
    boolean hasImage = false;
    ArrayList<MediaItem> videos = multiClipViewModel.getVideoInfoList().getValue();
    if (!videos.isEmpty()) {
      for (MediaItem info : videos) {
        // type 2 = video, type 1 = image
        if (info.getType() == 2) {
          hasVideo = true;
        } else if (info.getType() == 1) {
          hasImage = true;
        }
      }
    }
    int clipMode = 2;
    if (hasImage) {
      if (hasVideo) {
        clipMode = 3;
      } else {
        clipMode = 4;
      }
    }
    CameraStatistic.editStatistics.clipMode = clipMode;
  }

  private void showSaveProgress() {
    if (progressDialog == null) {
      // Built once and reused for every save; the onDismiss listener resets progress to 0 so the
      // next save starts empty.
      progressDialog = new ProgressLoadingDialog.Builder()
          .text(getString(R.string.loading))
          .width((int) DensityUtil2.dip2px(150, getContext()))
          .height((int) DensityUtil2.dip2px(100, getContext()))
          .cancelable(false)
          .build();
      progressDialog.setDialogListener(new ProgressLoadingDialog.DialogListener() {
        @Override public void onDismiss() {
          MLog.debug(TAG, "onDismiss");
          progressDialog.setProgress(0);
        }

        @Override public void onCancel() {
          MLog.debug(TAG, "onCancel");
        }
      });
    }
    progressDialog.show(this, "MusicEditFragment_download");
  }

  private void updateSaveProgress(float progress) {
    // Updates are skipped while the dialog is not attached, so progress arriving after it was
    // hidden is dropped.
    if (progressDialog != null && progressDialog.isAdded()) {
      MLog.debug(TAG, "info.musicProgress = %s", progress);
      progressDialog.setProgress(progress);
      progressDialog.setText(getString(R.string.str_tips_processing));
    }
  }

  /**
   * False when the dialog was never built or is not attached; onResume uses this to keep snapshots
   * paused during a save.
   */
  private boolean isSaveProgressVisible() {
    if (progressDialog != null && progressDialog.isAdded()) {
      return progressDialog.isVisible();
    }
    return false;
  }

  private void hideSaveProgress() {
    // Progress is reset before hiding so a later show starts from 0.
    if (progressDialog != null && progressDialog.isAdded()) {
      MLog.info(TAG, "hideSaveProgress");
      progressDialog.setProgress(0);
      progressDialog.hide();
    }
  }

  /**
   * 切换到指定状态
   */
  private void setState(int state) {
    // mState is set first because getCurrentDuration, called at the end, and the preview listener
    // both read it.
    mState = state;
    switch (state) {
      case 0:
        clipCancelButton.setVisibility(View.VISIBLE);
        clipFinishButton.setVisibility(View.VISIBLE);
        clipRotateButton.setVisibility(View.INVISIBLE);
        viewFlipper.setDisplayedChild(0);
        // Returning to preview reloads rotation and start from the committed ClipItem, not from
        // clipSettings; selectedItem must be non-null here.
        if (previewFragment != null) {
          MLog.info(TAG, "change state preview rotate = %s, start = %s", selectedItem.getClip().getRotation(),
              selectedItem.getClip().getStartTime());
          previewFragment.setLastRotateAngle((int) selectedItem.getClip().getRotation());
          previewFragment.seekTo(selectedItem.getClip().getStartTime());
          previewFragment.resume();
        }

        timeMode15Button.setVisibility(View.VISIBLE);
        timeModeDivider.setVisibility(View.VISIBLE);
        timeMode60Button.setVisibility(View.VISIBLE);
        break;
      case 1:
        clipCancelButton.setVisibility(View.INVISIBLE);
        clipFinishButton.setVisibility(View.INVISIBLE);
        clipRotateButton.setVisibility(View.VISIBLE);
        viewFlipper.setDisplayedChild(1);
        // A strip request still running for the previous item or window is stopped before the
        // panel is rebound.
        if (clipDisposable != null && !clipDisposable.isDisposed()) {
          clipDisposable.dispose();
        }

        // The seek bar starts from the committed values, so entering clip state discards any edits
        // left in clipSettings by a cancelled visit.
        saveSettings(selectedItem.getClip());
        clipSettings = selectedItem.getClip().getClipSettings();
        if (clipSeekBar != null) {
          clipSeekBar.bindClip(clipSettings);
          clipSeekBar.setFrom(from);
        }

        if (previewFragment != null) {
          MLog.info(TAG, "change state clip rotate = %s, start = %s", clipSettings.rotateAngle, clipSettings.startTime);
          previewFragment.setLastRotateAngle((int) clipSettings.rotateAngle);
          previewFragment.seekTo(clipSettings.startTime);
          previewFragment.resume();
        }

        // Same format as the row labels, e.g. start 2000 and end 7500 show "5.5s".
        clipTimeView.setText(String.format(Locale.ENGLISH, "%.1fs", (clipSettings.endTime - clipSettings.startTime) / 1000.f));

        // Only the checked time mode stays visible and the divider is hidden; the buttons' touch
        // handlers also act only in state 0, so the mode cannot change while clipping.
        if (timeMode15Button.isChecked()) {
          timeMode60Button.setVisibility(View.GONE);
        } else if (timeMode60Button.isChecked()) {
          timeMode15Button.setVisibility(View.GONE);
        }
        timeModeDivider.setVisibility(View.GONE);

        break;
    }

    updateClipDurationHints(getCurrentDuration());
  }

  /**
   * In clip state the committed length of the selected clip is replaced by the length being
   * edited, e.g. total 20000, committed 5000, edited 3000 gives 18000.
   */
  private long getCurrentDuration() {
    if (mState == 1) {
      long oldDuration = selectedItem.getClip().getEndTime() - selectedItem.getClip().getStartTime();
      long newDuration = clipSettings.endTime - clipSettings.startTime;
      return multiClipViewModel.getTotalDuration() - oldDuration + newDuration;
    } else {
      return multiClipViewModel.getTotalDuration();
    }
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Must run before anything below that reads selectedItem, clipSettings or multiClipViewModel.
    restoreSelectedItem(savedInstanceState);

    clipCancelButton = view.findViewById(R.id.clip_cancel);
    clipCancelButton.setOnClickListener(this::onClipCancelClick);

    clipFinishButton = view.findViewById(R.id.clip_finish);
    // The typeface is loaded from assets on every view creation.
    Typeface pingFangSCBold = Typeface.createFromAsset(this.getContext().getAssets(), "fonts/WASK_NEW_BOLD.OTF");
    clipFinishButton.setTypeface(pingFangSCBold);
    clipFinishButton.setOnClickListener(this::onFinishClick);

    doneButton = view.findViewById(R.id.done);
    doneButton.setOnClickListener(this::onDoneClick);

    cancelButton = view.findViewById(R.id.cancel);
    cancelButton.setOnClickListener(this::onCancelClick);

    clipTimeView = view.findViewById(R.id.clip_time);

    clipRotateButton = view.findViewById(R.id.clip_rotate);
    clipRotateButton.setVisibility(View.INVISIBLE);
    clipRotateButton.setOnClickListener(
        new ViewClickListener() {
          @Override protected void onViewClick(View view) {
            previewFragment.rotate();
            CameraStatistic.reportRotateClick();
          }
        });

    timeModeGroup = view.findViewById(R.id.rg_time_mode);
    timeMode15Button = view.findViewById(R.id.rb_time_mode_15);
    timeMode60Button = view.findViewById(R.id.rb_time_mode_60);
    timeModeDivider = view.findViewById(R.id.time_mode_divider);
    // initPreviewFragment calls getView, which is already set because onCreateView has returned.
    initPreviewFragment();

    AdjustFrameLayout previewLayout = view.findViewById(R.id.video_preview_in_clip_video);
    previewLayout.setOnSizeChangedListener(this::onSizeChanged);

    // Shared by the video tap, the pts listener and the clip listener; when set, the next resume
    // first seeks to the clip start.
    AtomicBoolean seekPending = new AtomicBoolean();

    videoLayout = view.findViewById(R.id.video_layout);
    videoLayout.setOnClickListener(v -> onVideoLayoutClick(seekPending, v));

    clipSeekBar = view.findViewById(R.id.clip_panel);
    clipSeekBar.setOnPtsChangedListener((pts) -> onPtsChanged(seekPending, pts));
    clipTipsView = view.findViewById(R.id.clip_tips);
    // clipTipsView and clipFinishButton are both assigned by this point, and the hint needs the
    // view model set by restoreSelectedItem.
    updateClipDurationHints(getCurrentDuration());
    clipSeekBar.setOnClipListener((start, end) -> onClipChanged(seekPending, start, end));

    View clipContainer = view.findViewById(R.id.clip_container);
    clipContainer.setOnTouchListener((v, event) -> onClipTouch(v, event));
    // Posted so the seek bar's hit rect is read after layout has measured it.
    clipContainer.post(() -> updateTouchDelegate(clipContainer));

    clipSeekBar.setSnapshotListener((startTime, duration, count) -> onSnapshotRequested(startTime, duration, count));
    // Gives the seek bar the restored selected item's settings before any snapshot request.
    clipSeekBar.setClipInfo(clipSettings);

    initTimeModeButtons();
    initSelectedList(view);
    ScreenUtils.getInstance().init(getActivity());

    viewFlipper = view.findViewById(R.id.view_flipper);

    durationTipsView = view.findViewById(R.id.video_duration_tips);
    durationTipsView.setOnTouchListener((v, event) -> onDurationTipsTouch(v, event));
    durationTipsText = view.findViewById(R.id.tips_text);

    MLog.info(TAG, "onViewCreated end");
  }



  private void onClipCancelClick(View v) {
    onBackPressed();
  }

  private void onFinishClick(View v) {
    MLog.info(TAG, "click save");

    // A rejected or repeated press still reports the click statistic below.
    if (!saving) {
      if (!canSave()) {
        return;
      }

      saving = true;
      onSavePressed();
    }

    CameraStatistic.reportAction(from, 2);
  }

  /**
   * Commits the clip panel's edits to the selected ClipItem before returning to preview, where the
   * preview then seeks to the new start.
   */
  private void onDoneClick(View v) {
    CameraStatistic.reportSubmit(from, 2);
    applySettings(selectedItem.getClip());
    setState(0);
  }

  private void onCancelClick(View v) {
    onBackPressed();
  }

  private void onSizeChanged(int width, int height) {
    // A zero height comes from a layout pass before measurement and is ignored.
    if (height > 0) {
      setVideoViewSize(width, height);
    }
  }

  /**
   * Toggles play and pause; taps do nothing until the preview has reported onPrepared at least
   * once.
   */
  private void onVideoLayoutClick(AtomicBoolean seekPending, View v) {
    CameraStatistic.reportAction(from, 7);
    if (previewFragment == null) {
      return;
    }
    if (!prepared.get()) {
      return;
    }

    if (previewFragment.isPlaying()) {
      previewFragment.pause();
    } else {
      if (seekPending.get()) {
        previewFragment.seekTo(clipSettings.startTime);
        seekPending.set(false);
      }
      previewFragment.resume();
    }
  }

  private void onPtsChanged(AtomicBoolean seekPending, long pts) {
    if (previewFragment.isPlaying()) {
      previewFragment.pause();
    }

    MLog.debug("wallen", "setOnPtsChangedListener pts = %s, clipInfo = %s", pts, clipSettings.toString());
    // Keeps the seek inside the clip window; with start 2000 and end 8000, a pts of 9500 seeks to
    // 8000 and 500 seeks to 2000.
    pts = Math.max(Math.min(pts, clipSettings.endTime), clipSettings.startTime);
    previewFragment.seekTo(pts);
    seekPending.set(false);
  }

  private void onClipChanged(AtomicBoolean seekPending, long startTime, long endTime) {

    // The label shows the window being edited, while the hint below shows the total with this
    // window substituted.
    clipTimeView.setText(String.format(Locale.ENGLISH, "%.1fs", (endTime - startTime) / 1000.f));
    updateClipDurationHints(getCurrentDuration());
    seekPending.set(false);
  }

  private boolean onClipTouch(View v, MotionEvent event) {
    hideDurationTips();
    // Returns false so the touch still reaches the clip panel after the tips are hidden.
    return false;
  }

  private void updateTouchDelegate(View container) {
    Rect clipTouchRect = new Rect();
    clipSeekBar.getHitRect(clipTouchRect);
    // The touch area runs to the screen's right edge, so touches right of the seek bar's own
    // bounds are forwarded to it.
    clipTouchRect.right = ScreenUtils.getInstance().getScreenWidth();
    container.setTouchDelegate(new TouchDelegate(clipTouchRect, clipSeekBar));
  }

  private void onSnapshotRequested(int startTime, int duration, int count) {
    requestSnapshot(startTime, duration, count);
  }

  private boolean onDurationTipsTouch(View v, MotionEvent event) {
    hideDurationTips();
    // Consumes the touch so a tap on the tips only dismisses them.
    return true;
  }

  private void initPreviewFragment() {
    View mainView = getView();
    MLog.info(TAG, "onViewCreated end");
    // After recreation the child fragment manager may already hold the preview under this tag, so
    // it is reused instead of creating a second one.
    previewFragment = (BaseVideoPreviewFragment) getChildFragmentManager().findFragmentByTag("preview_view_fragment");
    if (previewFragment == null) {
      previewFragment = (BaseVideoPreviewFragment) Fragment.instantiate(getContext(), BaseVideoPreviewFragment.class.getName());
    }
    BaseVideoPreviewFragment finalPreviewFragment1 = previewFragment;
    getChildFragmentManager().beginTransaction()
        .replace(R.id.video_preview_in_clip_video, finalPreviewFragment1, "preview_view_fragment")
        .commitAllowingStateLoss();
    previewFragment.setLoopPlay(true);
    SdkInitializer.init();

    Bundle bundle = getArguments();
    if (bundle == null) {
      bundle = new Bundle();
    }
    // The start video path is only supplied when an item was restored; otherwise the preview
    // starts without one until the handler sets a path.
    if (selectedItem != null) {
      bundle.putString("data_init_video_path", selectedItem.getVideoPath());
      bundle.putString("data_init_cover_path", "");
      bundle.putInt("DATA_INIT_VIDEO_BEHAVIOR", 1);
    }
    bundle.putFloat("data_init_video_rate", 1.0f);
    bundle.putInt("data_init_music_layout_mode", 2);
    previewFragment.setArguments(bundle);
    playButton = mainView.findViewById(R.id.clip_play);
    previewFragment.setRotateEnabled(true);
    previewFragment.addListener(new PreviewListener() {
      @Override public void showPauseIcon() {
        // Icon changes are posted to the main view because the callbacks may arrive off the main
        // thread.
        mainView.post(() -> playButton.setImageResource(R.drawable.edit_pause));
      }

      @Override public void showPlayIcon() {
        mainView.post(() -> playButton.setImageResource(R.drawable.edit_play));
      }

      @Override public void onPlayerIdle() {

      }

      @Override public void onProgress(long current, long duration) {
        if (selectedItem == null) {
          return;
        }
        long endTime;
        long startTime;
        // Loops playback inside the active window: clipSettings while clipping, the committed
        // ClipItem times otherwise.
        if (mState == 1) {
          startTime = clipSettings.startTime;
          endTime = clipSettings.endTime;
        } else {
          startTime = selectedItem.getClip().getStartTime();
          endTime = selectedItem.getClip().getEndTime();
        }

        // With a committed window of 2000 to 6000, a position of 6010 seeks back to 2000; reaching
        // the end of the file also wraps.
        if (current >= endTime || (duration != 0 && current == duration)) {
          previewFragment.seekTo(startTime);
        }

        clipSeekBar.setProgress((int) current);
      }

      @Override public void onPrepared() {
        prepared.set(true);
      }
    });
  }

  private void requestSnapshot(int startTime, int duration, int count) {
    if (selectedItem == null || clipSettings == null) {
      return;
    }
    // Cache layout is snapshot dir / item id / window length in seconds / start, e.g. id 7,
    // clipDuration 5000, start 10 gives .../7/5/10.
    String path = VideoInfo.getRecordSnapshotDir() + File.separator + selectedItem.getId() + File.separator
        + clipSettings.clipDuration / 1000 + File.separator + startTime;

    MLog.info(TAG, "requestSnapshot startTime = %s, duration = %s, count = %s outputPath = %s", startTime, duration, count, path);
    // A cached directory is answered at once, which also advances the chain through
    // onSnapshotResponse.
    if (hasSnapshotCache(path)) {
      MLog.debug(TAG, "requestSnapshot hasCache " + path);
      onSnapshotResponse(path, startTime, duration);
    } else {
      // Generation runs on the io scheduler and results come back on the main thread, where the
      // seek bar is updated.
      clipDisposable = multiClipViewModel.snapshotClip(clipSettings, selectedItem.getVideoPath(), path, startTime, duration, count)
          .subscribeOn(io.reactivex.schedulers.Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(response -> onSnapshotFrame(startTime, duration, response), throwable -> logError(throwable));

      compositeDisposable.add(clipDisposable);
    }
  }

  /**
   * Intermediate emissions are ignored; only the one reporting all expected frames hands the
   * directory on.
   */
  private void onSnapshotFrame(int startTime, int duration, SnapshotFrame frame) throws Exception {
    if (frame.count == frame.expectedCount) {
      onSnapshotResponse(frame.path, startTime, duration);
    }
  }

  /**
   * Needs a non-empty directory holding at least one ".jpg" file; listFiles returns null when the
   * path does not exist.
   */
  private boolean hasSnapshotCache(String path) {
    File root = new File(path);
    File[] files = root.listFiles((dir, name) -> isJpgFile(dir, name));
    return !FileUtil.isDirEmpty(path) && files != null && files.length > 0;
  }

  private void onSnapshotResponse(String outputPath, int startTime, int duration) {
    // Frames produced after the fragment is detached are deleted instead of shown.
    if(isDetached()){
      FileUtil.deleteDir(outputPath);
      return;
    }
    File root = new File(outputPath);
    File[] files = root.listFiles((dir, name) -> isSnapshotJpg(dir, name));
    MLog.debug(TAG, "onSnapshotResponse path %s, files %s, ScreenSnapshotCount %s, startTime = %s, duration = %s",
        outputPath, Arrays.toString(files), clipSettings.snapshotsPerRequest, startTime, duration);
    // ignore carry-over data.
    if (files == null || files.length == 0
        || startTime != clipSettings.snapshotStartTime
        || duration != clipSettings.clipDuration / 1000) {
      return;
    }
    // Only snapshotsPerRequest frames are chosen from those on disk before the next window is
    // requested.
    File[] frames = FileArrayUtils.pick(files, clipSettings.snapshotsPerRequest);
    clipSeekBar.addSnapshots(frames);
    continueSnapshot();
  }

  /**
   * Advances the strip one window at a time; each successful response calls it again, so requests
   * run one after another.
   */
  private void continueSnapshot() {
    if (clipSettings == null) {
      MLog.error(TAG, "continueSnapshot mClipVideoInfo == null");
      return;
    }
    MLog.info(TAG, "continueSnapshot info=%s, cancelSnapshot = %s, ", clipSettings.toString(), cancelSnapshot);
    if (cancelSnapshot) {
      return;
    }
    // Stops once the requested frame count reaches totalFrameCount.
    if (clipSettings.snapshotsRequested >= clipSettings.totalFrameCount) {
      return;
    }

    // Times here are in seconds; with clipDuration 5000 and totalDuration 23000, start 15 gives 20
    // < 23 so the next window starts at 20, then 20 + 5 = 25 >= 23 stops.
    if (clipSettings.snapshotStartTime + clipSettings.clipDuration / 1000 >= clipSettings.totalDuration / 1000) {
      return;
    }

    int duration = clipSettings.clipDuration / 1000;

    // Counters are advanced before the request so onSnapshotResponse compares the response with
    // the new start.
    clipSettings.snapshotsRequested += clipSettings.snapshotsPerRequest;
    clipSettings.snapshotStartTime += duration;
    requestSnapshot(clipSettings.snapshotStartTime, duration, clipSettings.snapshotsPerRequest);
  }

  /**
   * Builds the horizontal item list from the view model's current list and installs the add
   * button.
   */
  private void initSelectedList(View view) {
    selectedRecyclerView = view.findViewById(R.id.video_selected);
    emptyView = view.findViewById(R.id.local_video_empty_view);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

    selectedRecyclerView.setLayoutManager(layoutManager);
    selectedAdapter = new SelectedVideoAdapter();
    selectedRecyclerView.setAdapter(selectedAdapter);
    if (multiClipViewModel != null) {
      selectedAdapter.setList(multiClipViewModel.getVideoInfoList().getValue());
    }
    // Returns false after hiding tips so the list still scrolls.
    selectedRecyclerView.setOnTouchListener((v, event) -> onSelectedListTouch(v, event));
    updateEmptyState();
    addView = view.findViewById(R.id.video_add);
    addView.setOnClickListener(this::onAddVideoClick);
  }

  private boolean onSelectedListTouch(View v, MotionEvent event) {
    hideDurationTips();
    return false;
  }

  private void onAddVideoClick(View v) {
    openAddVideo();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // When the fragment is shown again, pending changes from the view model, such as an item added
    // from the picker, are applied and playback resumes if something is selected.
    if (!hidden) {
      refresh();

      if (previewFragment != null && !previewFragment.isPlaying()) {
        if (selectedItem != null) {
          previewFragment.resume();
        }
      }
    }
  }

  private void refresh() {
    // The index is read before takePendingInfo and is used both for scrolling and for the row to
    // redraw.
    int pendingIndex = multiClipViewModel.getPendingIndex();
    MediaItem v = multiClipViewModel.takePendingInfo();

    if (selectedAdapter != null) {
      selectedAdapter.setList(multiClipViewModel.getVideoInfoList().getValue());
    }

    selectedRecyclerView.scrollToPosition(pendingIndex);

    // A pending item becomes the selection: the old highlight is cleared, the item is loaded, and
    // its row rebound to show the selected look.
    if (v != null) {
      MLog.debug(TAG, "back.clickSelectedVideo():" + v.getPath());
      selectedAdapter.clearSelected();

      selectItem(v, pendingIndex);

      selectedAdapter.notifyItemChanged(pendingIndex);
    }

    updateEmptyState();
    // The hint is recomputed because the list, and so the total duration, may have changed.
    updateClipDurationHints(getCurrentDuration());
  }

  private void updateEmptyState() {
    // An empty list shows the empty view and a placeholder cover, and disables the video tap and
    // play button.
    if (selectedAdapter.getItemCount() <= 0) {
      emptyView.setVisibility(View.VISIBLE);
      selectedRecyclerView.setVisibility(View.GONE);
      if (previewFragment != null) {
        previewFragment.setCoverDrawable(getResources().getDrawable(R.drawable.local_video_no_video));
      }
      videoLayout.setClickable(false);
      playButton.setVisibility(View.GONE);
    } else {
      emptyView.setVisibility(View.GONE);
      selectedRecyclerView.setVisibility(View.VISIBLE);
      playButton.setVisibility(View.VISIBLE);
      videoLayout.setClickable(true);
    }
  }

  private void openAddVideo() {
    if (getActivity() == null || getFragmentManager() == null) {
      return;
    }
    // Lazily fetches the activity-scoped view model shared with the other screens of this
    // activity.
    if (multiClipViewModel == null) {
      multiClipViewModel = ViewModelProviders.of(getActivity()).get(MultiClipViewModel.class);
    }

    hideDurationTips();
    CameraStatistic.reportAction(from, 6);

    // At most 10 items can be added.
    if (multiClipViewModel.size() >= 10) {
      ToastUtils.showToast(getResources().getString(R.string.local_video_add_tips_d, 10));
      return;
    }

    // Adding is refused once the total is within 50 ms of the maximum, e.g. with 15000 ms a total
    // of 14960 ms blocks.
    if (multiClipViewModel.getTotalDuration() >= multiClipViewModel.getMaxClipDuration() - 50) {
      ToastUtils.showToast(getResources().getString(R.string.local_video_add_tips, multiClipViewModel.getMaxClipDuration() / 1000));
      return;
    }
    // The add flow is delegated to VideoLocalActivity.reset; playback is paused meanwhile.
    if (getActivity() instanceof VideoLocalActivity) {
      ((VideoLocalActivity) getActivity()).reset();
      if (previewFragment != null && previewFragment.isPlaying()) {
        previewFragment.pause();
      }
    }
  }

  private void selectItem(MediaItem info, int position) {
    MLog.debug(TAG, "fragment.clickSelectedVideo():" + info.getPath());
    if (getActivity() == null) {
      return;
    }
    // Re-selecting the same id does nothing, so tapping the current row does not reload the
    // preview.
    if (selectedItem != null && selectedItem.getId() == info.getId()) {
      return;
    }
    selectedItem = info;

    // Playback stops and a loading cover is shown right away; the actual load happens when the
    // handler message is delivered.
    if (previewFragment != null) {
      previewFragment.stop();
      previewFragment.setCoverDrawable(getResources().getDrawable(R.drawable.local_video_loading));
    }
    // Earlier queued loads are removed so only the latest selection is loaded.
    handler.removeMessages(1);
    Message msg = Message.obtain(handler, 1, info);
    handler.sendMessage(msg);
  }

  private void confirmDelete(MediaItem info) {
    if (getActivity() == null || getActivity().isFinishing()) {
      return;
    }
    hideDurationTips();
    CameraStatistic.reportAction(from, 5);
    // Deletion happens only after confirmation; cancelling keeps the item.
    new ConfirmDialog.Builder().canceledOnTouchOutside(false).content(getString(R.string.local_video_clip_delete_msg))
        .cancelText(getString(R.string.local_video_clip_quit_no))
        .confirmText(getString(R.string.local_video_clip_delete))
        .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
          @Override
          public void onConfirm() {
            deleteItem(info);
          }
        }).build().show(this);
  }

  private void deleteItem(MediaItem info) {
    // Deletion needs a current selection; with none, this returns without removing anything.
    if (multiClipViewModel == null || selectedItem == null) {
      return;
    }

    multiClipViewModel.removeVideoInfo(info);

    // Deleting the selected item moves the selection to the first remaining one, or clears it and
    // stops the preview when the list is empty.
    if (selectedItem.getId() == info.getId()) {
      if (multiClipViewModel.size() > 0) {
        MediaItem v = multiClipViewModel.getVideoInfoAt(0);
        if (v != null) {
          MLog.debug(TAG, "delete.clickSelectedVideo():" + v.getPath());

          selectedRecyclerView.scrollToPosition(0);

          selectItem(v, 0);

          selectedAdapter.notifyItemChanged(0);
        }
      } else {
        selectedItem = null;
        previewFragment.stop();
      }
    }

    // The adapter is refilled after the selection change so row highlights follow the new
    // selectedItem.
    selectedAdapter.setList(multiClipViewModel.getVideoInfoList().getValue());

    updateEmptyState();
    updateClipDurationHints(getCurrentDuration());
  }

  /**
   * The clip panel always edits selectedItem, whose settings setState(1) loads.
   */
  private void enterClipMode(MediaItem info) {
    hideDurationTips();
    CameraStatistic.reportAction(from, 4);
    setState(1);
  }

  private void restoreSelectedItem(Bundle savedInstanceState) {
    if (getActivity() == null) {
      return;
    }
    if (multiClipViewModel == null) {

      multiClipViewModel = ViewModelProviders.of(getActivity()).get(MultiClipViewModel.class);
    }
    // The pending item from the view model is the first selection; with none the user is sent back
    // to the record screen.
    MediaItem mediaItem = multiClipViewModel.takePendingInfo();
    if (mediaItem == null) {
      returnToRecord();
    }
    // An existing selection is kept, so only the first call adopts the pending item.
    if (selectedItem == null) {
      selectedItem = mediaItem;
    }
    // clipSettings is taken from the selected item only once; later selections change it in
    // setState(1).
    if (selectedItem != null && clipSettings == null) {
      clipSettings = selectedItem.getClip().getClipSettings();
    }
    if (previewFragment != null && !previewFragment.isPlaying() && !StringUtils.isEmpty(previewFragment.getVideoPath())) {
      previewFragment.resume();
    }
  }

  private void returnToRecord() {
    // CLEAR_TOP brings back an existing record activity instead of stacking a new one, and this
    // activity is finished.
    Intent intent = new Intent(getActivity(), RecordActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    getActivity().finish();
  }

  private void setVideoViewSize(int videoWidth, int videoHeight) {

    // The preview size uses the screen width and the layout's height, and both entries of the pair
    // get the same size.
    double screenWidth = ScreenUtils.getInstance().getScreenWidth();
    double screenHeight = ScreenUtils.getInstance().getScreenHeight();
    VideoSize originVideoSize = new VideoSize((int) screenWidth, videoHeight);
    VideoSize cacheVideoSize = new VideoSize((int) screenWidth, videoHeight);
    previewFragment.setVideoSize(new Pair<>(originVideoSize, cacheVideoSize));
  }

  private void updateClipDurationHints(long currentDuration) {
    MLog.info(TAG, "setClipDurationHints %s", currentDuration);
    // Totals up to 500 ms over the maximum are shown as the maximum, e.g. with 15000 ms a total of
    // 15300 shows "15.0", matching what canSave accepts.
    if (currentDuration > multiClipViewModel.getMaxClipDuration() && currentDuration <= multiClipViewModel.getMaxClipDuration() + 500) {
      currentDuration = multiClipViewModel.getMaxClipDuration();
    }
    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
    String durationText = String.format(Locale.ENGLISH, "%.1f", currentDuration / 1000.f);
    String hintsText = getString(R.string.local_video_clip_duration, durationText);
    spannableStringBuilder.append(hintsText);
    // Out-of-range totals (below 1950, or at least 50 over the maximum after the step above)
    // highlight the number and deactivate the finish button.
    if (currentDuration < 1950 || currentDuration >= multiClipViewModel.getMaxClipDuration() + 50) {
      int start = hintsText.indexOf(durationText);
      // The span covers the number plus the one character after it in the hint string.
      int end = start + durationText.length() + 1;
      ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ef1c3f"));
      spannableStringBuilder.setSpan(span, start, end,
          Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
      clipFinishButton.setActivated(false);
      clipFinishButton.setTextColor(Color.parseColor("#4cffffff"));
    } else {
      clipFinishButton.setActivated(true);
      clipFinishButton.setTextColor(Color.parseColor("#1f1f1f"));
    }
    clipTipsView.setText(spannableStringBuilder);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Resets the settings object still shared with the selected ClipItem, removes preview
    // listeners and disposes pending snapshot requests so no callback reaches the destroyed views.
    if (clipSettings != null) {
      clipSettings.reset();
    }

    if (previewFragment != null) {
      previewFragment.clearListeners();
    }
    if (compositeDisposable != null) {
      compositeDisposable.clear();
    }
  }

  private ImageView doneButton;
  private ImageView cancelButton;

  /**
   * Confirming only checks the radio button; the group's listener then sets the 15 s maximum and
   * auto-clips. Cancelling leaves the current mode.
   */
  private void showAutoClipConfirm(int checkId) {
    new ConfirmDialog.Builder().canceledOnTouchOutside(false)
        .title(getString(R.string.local_video_auto_clip_msg, 15, 15))
        .confirmText(getString(R.string.btn_confirm))
        .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
          @Override
          public void onConfirm() {
            if (checkId == R.id.rb_time_mode_15) {
              timeMode15Button.setChecked(true);
            } else if (checkId == R.id.rb_time_mode_60) {
              timeMode60Button.setChecked(true);
            }
          }
        }).cancelText(getString(R.string.btn_cancel)).cancelListener(new ConfirmDialog.Builder.CancelListener() {
      @Override
      public void onCancel() {
      }
    }).build().show(this);
  }

  /**
   * Read from PreferenceStore in initTimeModeButtons, defaulting to 0 and false.
   */
  long extendHostUid = -1;
  boolean extendConfigEnabled = false;

  private void initTimeModeButtons() {
    extendHostUid = PreferenceStore.getInstance().getLong(IsodaConfigRepository.INSTANCE.getCAPTURE_TIME_EXTEND_CONFIG_HOST_UID(), 0);
    extendConfigEnabled = PreferenceStore.getInstance().getBoolean(IsodaConfigRepository.INSTANCE.getCAPTURE_TIME_EXTEND_CONFIG(), false);

    timeModeDivider.setVisibility(View.VISIBLE);
    timeMode60Button.setVisibility(View.VISIBLE);
    // Both touch listeners return true, so the radio buttons never toggle themselves; they are
    // checked only on ACTION_UP in preview state.
    timeMode15Button.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
          if (mState == 0) {
            // Switching to 15 s when the clips are longer than 15000 ms asks for confirmation
            // first, because the switch shortens clips.
            if (multiClipViewModel.isLongerThan(15000)) {
              showAutoClipConfirm(R.id.rb_time_mode_15);
            } else {
              timeMode15Button.setChecked(true);
            }
          }
        }
        return true;
      }
    });

    timeMode60Button.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
          if (mState == 0) {
            timeMode60Button.setChecked(true);
          }
        }
        return true;
      }
    });

    timeModeGroup.setOnCheckedChangeListener((radioGroup, checkId) -> onTimeModeChanged(radioGroup, checkId));
    // Checked after the group listener is set, so onTimeModeChanged runs at start-up and sets the
    // maximum to 60000 ms.
    timeMode60Button.setChecked(true);
  }

  private void onTimeModeChanged(RadioGroup radioGroup, int checkId) {
    if (checkId == R.id.rb_time_mode_15) {
      multiClipViewModel.setMaxClipDuration(15 * 1000);
      applyClipsToSeekBar();

      // Clips longer than 15000 ms in total are shortened by autoClip; the rows are then rebound
      // to show the new durations.
      if (multiClipViewModel.isLongerThan(15 * 1000)) {
        multiClipViewModel.autoClip();
        if (selectedAdapter != null) {
          selectedAdapter.notifyDataSetChanged();
        }
      }

      updateClipDurationHints(getCurrentDuration());
    } else if (checkId == R.id.rb_time_mode_60) {
      multiClipViewModel.setMaxClipDuration(60 * 1000);
      applyClipsToSeekBar();
      updateClipDurationHints(getCurrentDuration());
    }
  }

  /**
   * Gives the seek bar each clip's saved scroll position after the maximum changes; an empty clip
   * list is skipped.
   */
  private void applyClipsToSeekBar() {
    if (clipSeekBar != null && multiClipViewModel.getClipVideoList().getValue().size() > 0) {
      for (ClipItem item : multiClipViewModel.getClipVideoList().getValue()) {
        clipSeekBar.restoreClipScroll(item);
      }
    }
  }
}
