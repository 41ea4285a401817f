/*
 * Hosts the local media picker: a two-page pager with a video list and a photo grid that share one
 * MultiClipViewModel scoped to this activity, and a title-bar "next" label whose colour and count
 * follow the view model's lists. On creation it restores or creates a draft through
 * CameraConfigHolder; if that draft cannot be found it opens RecordActivity and finishes before
 * any view is built. Tapping next checks the minimum selection, generates snapshots through an Rx
 * stream and, on completion, overlays LocalVideoEditFragment in the container. While that fragment
 * is attached, back presses are routed to it. VideoInfo and the draft ID survive recreation
 * through the instance-state bundle.
 */
package com.duowan.minivideo.main.camera.localvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayoutEx;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.baseapi.shenqu.IEditAssetsCore;
import com.duowan.basesdk.core.ModuleManager;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.hiido.HiidoReporter;
import com.duowan.basesdk.login.AccountHelper;
import com.bi.basesdk.util.DensityUtil2;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.dialog.ProgressLoadingDialog;
import com.duowan.basesdk.pref.PreferenceStore;
import com.bi.baseui.utils.SafeClickListener;
import com.duowan.baseui.utils.ToastUtils;
import com.duowan.minivideo.data.bean.VideoInfo;
import com.duowan.minivideo.draft.DraftManager;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.brush.statistic.BrushStatistic;
import com.duowan.minivideo.main.camera.config.CameraConfigHolder;
import com.duowan.minivideo.main.camera.localvideo.multiclip.MediaItem;
import com.duowan.minivideo.main.camera.localvideo.multiclip.MultiClipViewModel;
import com.duowan.minivideo.main.camera.record.RecordActivity;
import com.duowan.minivideo.main.camera.record.draft.RecordDraftHelper;
import com.duowan.minivideo.main.camera.record.model.RecordModel;
import com.duowan.minivideo.main.camera.statistic.CameraStatistic;
import com.duowan.minivideo.main.event.CloseActivityEvent;
import com.bi.minivideo.opt.LocalVideo;
import com.duowan.minivideo.utils.DeviceUtils2;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频选择Activity
 */
public class VideoLocalActivity extends BaseActivity {
    private static final String TAG = "VideoLocalActivity";
    /**
     * Bundle keys written in onSaveInstanceState and read back in initVideoInfo and recoverDraft.
     */
    private static final String KEY_VIDEO_INFO = "key_video_info";
    private static final String KEY_DRAFT_ID = "key_draft_id";
    private Context mContext;
    /**
     * The same VideoInfo object is handed to BrushStatistic in initVideoInfo, so both refer to one
     * instance.
     */
    protected VideoInfo videoInfo;
    private MultiClipViewModel multiClipViewModel;
    private ProgressLoadingDialog progressDialog;
    private LocalVideoEditFragment editFragment;
    private ViewPager viewPager;
    private TabLayoutEx tabLayout;
    private VideoLocalListFragment2 videoListFragment;
    private PhotoLocalFragment photoFragment;
    private TextView titleRightText;
    private View titleLeftView;
    private View nextClickArea;
    private View tipView;
    private View goItView;
    private ImageView tipImage;
    //是否显示图片页的引导提示
    private boolean showPhotoTips = false;
    /**
     * Current snapshot-generation subscription; it is disposed before a new export starts and in
     * onDestroy, so export callbacks do not arrive after the activity is gone.
     */
    private io.reactivex.disposables.Disposable exportDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        //Step 1 初始化VideoInfo数据
        initVideoInfo(savedInstanceState);
        //Step 2 新建草稿，或从存储中恢复出草稿ID
        if (savedInstanceState == null) {
            RecordModel recordModel = new RecordModel();
            RecordDraftHelper draftManager = new RecordDraftHelper(recordModel);
            // A draft ID of -1 goes to initDraft on a fresh start, matching the step comment's
            // "new draft" branch; on recreation the saved ID is restored instead.
            draftManager.initDraft(-1L, DeviceUtils2.getDraftExtra());
        } else {
            recoverDraft(savedInstanceState);
        }
        //Step 3 检查草稿合法性
        if (checkDraftValid()) {
            // The view model and views are only set up for a valid draft. Otherwise
            // checkDraftValid has already started RecordActivity and called finish, and
            // multiClipViewModel and all view fields stay null.
            multiClipViewModel = android.arch.lifecycle.ViewModelProviders.of(this).get(MultiClipViewModel.class);
            setContentView(R.layout.soda_activity_video_local);
            initView();
        }

        // The binder is created lazily and bound here, and unbound in onDestroy; it routes bus
        // events to the @BusEvent method onCloseEvent.
        if (eventBinder10 == null) {
            eventBinder10 = new com.duowan.baseui.basecomponent.BusEventBinder<>();
        }
        eventBinder10.bindEvent(this);
    }

    @Override
    public void onAllInitialized() {
        super.onAllInitialized();
        // When external storage is not reported ready, a low-space dialog is shown once
        // initialisation has finished.
        if (!isExternalStorageReady2()) {
            showLowSpaceDialog();
        }
    }

    private void initView() {
        nextClickArea = findViewById(R.id.next_click_area);
        videoListFragment = VideoLocalListFragment2.newInstance();
        photoFragment = PhotoLocalFragment.Companion.createFragment();
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setNeedIndicator(true);
        viewPager = findViewById(R.id.tabs_viewpager);
        // The order of addFragment calls fixes the page indexes: 0 is the video list and 1 is the
        // photo grid, which onPageSelected relies on.
        LocalFragmentAdapter adapter = new LocalFragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(videoListFragment, getString(R.string.local_video_title));
        adapter.addFragment(photoFragment, getString(R.string.local_photo_title));
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Selecting the photo page hides the first-run tip, then redraws that page;
                // selecting page 0 redraws the video list.
                if (i == 1) {
                    tipView.setVisibility(View.GONE);
                    photoFragment.refresh();
                } else {
                    videoListFragment.refresh();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        titleRightText = findViewById(R.id.titlebar_right);
        titleLeftView = findViewById(R.id.titlebar_left);

        nextClickArea.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                startExport();
            }
        });
        titleLeftView.setOnClickListener(this::onTitleLeftClick);
        // Each change to the merged clip list recolours and recounts the next label. The observer
        // is removed in startExport.
        multiClipViewModel.getMergedInfos().observe(this, this::onClipsChanged);
        //初始化导航提示
        tipView = findViewById(R.id.tip_view);
        tipImage = findViewById(R.id.tip_image);
        goItView = findViewById(R.id.go_it);
        // The preference defaults to true and is set to false as soon as it is read, so the tip
        // appears only the first time this screen is built for the stored preferences.
        showPhotoTips = PreferenceStore.getInstance().getBoolean("show_photo_tips", true);
        if (showPhotoTips) {
            tipView.setVisibility(View.VISIBLE);
            // 使用后置为false
            PreferenceStore.getInstance().putBoolean("show_photo_tips", false);
        }
        goItView.setOnClickListener(this::onGotItClick);
        // Sets the label's initial colour and count before any clip change arrives.
        updateNextButton();
    }

    private void onTitleLeftClick(View v) {
        onBackPressed();
    }

    private void onClipsChanged(ArrayList<?> clips) {
        updateNextButton();
    }

    private void onGotItClick(View v) {
        tipView.setVisibility(View.GONE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This runs on focus because screen position and measured widths are only known after
        // layout. The tip arrow is centred under the returned view, e.g. view at x=300 with width
        // 200 and tip width 40 gives leftMargin 300+100-20 = 380.
        if (showPhotoTips && hasFocus) {
            TabLayoutEx.d tab = tabLayout.aC(1);
            if (tab != null && tab.em() != null) {
                View customView = tab.em();
                int[] location = new int[2];
                customView.getLocationOnScreen(location);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tipImage.getLayoutParams();
                params.leftMargin = location[0] + customView.getMeasuredWidth() / 2 - tipImage.getMeasuredWidth() / 2;
                tipImage.setLayoutParams(params);
            }
        }
    }

    private void startExport() {
        // The view model is created in onCreate only for a valid draft, so it is fetched here if
        // still null.
        if (multiClipViewModel == null) {
            multiClipViewModel = android.arch.lifecycle.ViewModelProviders.of(this).get(MultiClipViewModel.class);
        }
        // Reports 1 when the edit fragment is attached, otherwise 2, plus the clip count and total
        // duration divided by 1000. The int cast applies before the division, so 12,345 reports
        // 12.
        CameraStatistic.reportNextStep(isEditFragmentShowing() ? 1 : 2, multiClipViewModel.size(), (int) multiClipViewModel.getTotalDuration() / 1000);
        //检查是否有足够的视频来继续
        if (!checkMinClips(true)) {
            return;
        }
        //Step 1 init work
        multiClipViewModel.markPendingIndex();
        //如果有图片则显示loading对话框
        if (!multiClipViewModel.getPhotoInfoList().getValue().isEmpty()) {
            // Only a non-empty photo list opens the dialog. onExportProgress updates it only while
            // it is visible, so a video-only export runs without a progress display.
            showSaveProgress();
        }
        //Step 2 generate all snapshots
        if (exportDisposable != null) {
            // Disposing the previous run keeps repeated taps from driving two snapshot generations
            // into the same callbacks.
            exportDisposable.dispose();
        }
        // Progress, error and completion are delivered on the main thread because all three
        // callbacks touch views and fragments.
        exportDisposable = multiClipViewModel.generateSnapshots()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onExportProgress, this::onExportError, this::onExportComplete);
        //Step 3 this activity has done its mission, remove unnecessary observers
        multiClipViewModel.getMergedInfos().removeObservers(this);
    }

    /**
     * Progress arrives as an integer percentage and is scaled to a fraction, e.g. 45 becomes
     * 0.45f.
     */
    private void onExportProgress(Integer integer) throws Exception {
        if (isProgressShowing()) {
            updateProgress(integer / 100f);
        }
    }

    /**
     * On failure the dialog is hidden and the composer released, but edit mode is not entered, so
     * the user stays on the picker.
     */
    private void onExportError(Throwable throwable) throws Exception {
        MLog.error(TAG, "onNextStep", throwable);
        hideSaveProgress();
        multiClipViewModel.releaseComposer();
    }

    /**
     * Edit mode is entered before the composer is released.
     */
    private void onExportComplete() throws Exception {
        hideSaveProgress();
        enterEditMode();
        multiClipViewModel.releaseComposer();
    }

    /**
     * The dialog is built once, is not cancelable, and is reused by later exports; show is called
     * again on each export.
     */
    private void showSaveProgress() {

        if (progressDialog == null) {
            ProgressLoadingDialog.Builder builder = new ProgressLoadingDialog.Builder();
            progressDialog = builder.text(getString(R.string.loading))
                    .width((int) DensityUtil2.dip2px(150f, getContext()))
                    .height((int) DensityUtil2.dip2px(100f, getContext()))
                    .cancelable(false)
                    .build();

            progressDialog.setDialogListener(new ProgressLoadingDialog.DialogListener() {
                @Override
                public void onCancel() {
                    MLog.debug(TAG, "onCancel");
                }

                @Override
                public void onDismiss() {
                    MLog.debug(TAG, "onDismiss");
                    // Dismissal resets the bar to 0 so the next show starts empty.
                    progressDialog.setProgress(0.0f);
                }
            });

        }
        progressDialog.show(this, "MusicEditFragment_download");

    }

    /**
     * Only an attached dialog is updated; the first update also replaces the loading text with the
     * processing text.
     */
    private void updateProgress(float progress) {
        if (progressDialog != null && progressDialog.isAdded()) {
            MLog.debug(TAG, "progress = %s", progress);
            progressDialog.setProgress(progress);
            progressDialog.setText(getString(R.string.str_tips_processing));
        }
    }

    private boolean isProgressShowing() {
        if (progressDialog != null && progressDialog.isAdded()) {
            return progressDialog.isVisible();

        }
        return false;

    }

    /**
     * The dialog is hidden, not dismissed, so showSaveProgress can reuse the same instance; its
     * bar is zeroed first.
     */
    private void hideSaveProgress() {

        if (progressDialog != null && progressDialog.isAdded()) {
            MLog.info(TAG, "hideSaveProgress");
            progressDialog.setProgress(0.0f);
            progressDialog.hide();
        }

    }

    /**
     * The edit fragment is hidden but stays attached, so isEditFragmentShowing still returns true
     * afterwards. A later export therefore reports step 1, and enterEditMode skips autoClip.
     */
    public void reset() {
        if (editFragment != null && editFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().hide(editFragment).commitAllowingStateLoss();
        }
        if (photoFragment != null) {
            photoFragment.reset();
        }
        if (videoListFragment != null) {
            videoListFragment.reset();
        }
        updateNextButton();
    }

    /**
     * autoClip runs only on the first export, when the edit fragment is not attached yet. The
     * pending info lists are always cleared before the fragment is shown.
     */
    private void enterEditMode() {
        if (!isEditFragmentShowing()) {
            multiClipViewModel.autoClip();
        }
        multiClipViewModel.clearInfoLists();
        showEditFragment();
        tipView.setVisibility(View.GONE);
    }

    public boolean isEditFragmentShowing() {
        return editFragment != null && editFragment.isAdded();
    }

    /**
     * The fragment is added under the tag "localEdit" only when neither this instance nor any
     * fragment with that tag is attached; otherwise the existing one is shown. State loss is
     * allowed because this can run from async callbacks.
     */
    private void showEditFragment() {
        MLog.info(TAG, "showEditFragment");

        if (editFragment == null) {
            editFragment = LocalVideoEditFragment.newInstance();
        }
        if (!editFragment.isAdded() && getSupportFragmentManager().findFragmentByTag("localEdit") == null) {
            try {
                getSupportFragmentManager().beginTransaction().add(R.id.video_fragment_container, editFragment, "localEdit").commitAllowingStateLoss();
            } catch (Exception e) {
                MLog.error(TAG, "showEditFragment ", e);
            }
        } else {
            getSupportFragmentManager().beginTransaction().show(editFragment).commitAllowingStateLoss();
        }
    }

    /**
     * The count is the local list size and photo list size, plus items already in the video info
     * list (type 1 counts as a photo, type 2 as a video). For example, 0 videos and 2 pending
     * photos plus one type-1 item gives 3 photos, which passes.
     */
    private boolean checkMinClips(boolean alert) {
        ArrayList<MediaItem> infos = multiClipViewModel.getVideoInfoList().getValue();
        //判断是否够图文制作,如果够三张图片或者1个短视频则可以进行
        int videoCount = getVideoCount();
        int photoCount = getPhotoCount();
        if (!infos.isEmpty()) {
            for (MediaItem info : infos) {
                if (info.getType() == 1) {
                    photoCount++;
                } else if (info.getType() == 2) {
                    videoCount++;
                }
            }
        }
        // At least one video or at least three photos are needed to continue.
        if (videoCount < 1 && photoCount < 3) {
            if (alert) {
                ToastUtils.showToast(R.string.local_video_min_msg);
            }
            return false;
        }
        return true;
    }

    private int getVideoCount() {
        return multiClipViewModel.getLocalInfoList().getValue().size();
    }

    private int getPhotoCount() {
        return multiClipViewModel.getPhotoInfoList().getValue().size();
    }

    /**
     * The number on the label counts only pending local videos and photos, not the items in the
     * video info list.
     */
    private int getTotalSelected() {
        return multiClipViewModel.getLocalInfoList().getValue().size() +
                multiClipViewModel.getPhotoInfoList().getValue().size();
    }

    private void updateNextButton() {
        int total = getTotalSelected();
        titleRightText.setTextColor(checkMinClips(false) ? getResources().getColor(R.color.video_selected_color) : getResources().getColor(R.color.white_0_3_apha));
        titleRightText.setText(getResources().getString(R.string.local_video_clip_next_d, total));
    }

    /**
     * 初始化VideoInfo数据
     */
    private void initVideoInfo(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A restored VideoInfo takes priority; the statistic singleton's copy is used only
            // when none was saved.
            videoInfo = savedInstanceState.getParcelable(KEY_VIDEO_INFO);
            MLog.info(TAG, " Recover VideoInfo: " + videoInfo);
        }
        if (videoInfo == null) {
            MLog.info(TAG, " Init VideoInfo: ");
            videoInfo = BrushStatistic.getInstance().getVideoInfo();
            videoInfo.resourceType = "0";
            videoInfo.videoType = "4";
        }
        // The instance in use, restored or new, is written back so BrushStatistic and this
        // activity share it.
        BrushStatistic.getInstance().setVideoInfo(videoInfo);
    }

    /**
     * Pager adapter backed by two index-aligned lists; position n returns the nth fragment and
     * title passed to addFragment.
     */
    public static class LocalFragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragments = new ArrayList<>();
        private List<String> mTitles = new ArrayList<>();

        public LocalFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        @Nullable
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }
    }

    /**
     * 从bundle数据中恢复草稿ID
     */
    private void recoverDraft(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        long draftId = savedInstanceState.getLong(KEY_DRAFT_ID, -1);

        // The saved ID is adopted only when it is positive and the holder has no draft (negative
        // ID), so an ID already in memory is kept.
        if (draftId > 0 && CameraConfigHolder.getInstance().getDraftId() < 0) {
            CameraConfigHolder.getInstance().setDraftId(draftId);
            MLog.info(TAG, " Recover draftId: " + draftId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A page-view event is reported on every resume.
        ModuleManager.getModule(HiidoReporter.class).reportEvent(AccountHelper.getUid(), "20401", "0006");
        // 从编辑页返回时重置草稿阶段
        checkDraftAfterEdit();
    }

    private void checkDraftAfterEdit() {
        // If the current draft has no LocalVideo record, nothing changes. A stage of 32 is put
        // back to 0 when returning from the editor, as the comment in onResume notes.
        DraftManager draftManager = new DraftManager();
        long draftId = CameraConfigHolder.getInstance().getDraftId();
        MLog.info(TAG, "onBackFromEdit draftId %s", draftId);
        LocalVideo localVideo = draftManager.getLocalVideo(draftId);
        if (localVideo == null) {
            return;
        }
        if (localVideo.stage == 32) {
            MLog.info(TAG, "onBackFromEdit");
            draftManager.updateStage(draftId, 0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The result is ignored here, but an invalid draft still opens RecordActivity and finishes
        // this activity on every start.
        checkDraftValid();
    }

    /**
     * 检查从录制页传递过来的草稿数据是否有效
     * 当草稿数据不存在时，弹出Toast提醒，且跳转到录制页
     *
     * @return true表示合法；false表示非法。
     */
    private boolean checkDraftValid() {
        DraftManager draftManager = new DraftManager();
        // Validity only means that a draft row exists for the holder's current ID.
        if (draftManager.queryDraft(CameraConfigHolder.getInstance().getDraftId()) == null) {
            ToastUtils.showToast(R.string.record_invalid_draft);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setClass(this, RecordActivity.class);
            startActivity(intent);
            finish();
            MLog.warn(TAG, " invalid draft record, GO recordActivity! ");
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // With the editor attached and visible, it handles back itself. If it is attached but
        // hidden, as after reset, the lists are cleared and it is shown again instead of leaving.
        // Only with no editor attached does the activity go back and report.
        if (editFragment != null && editFragment.isAdded()) {
            if (editFragment.isVisible()) {
                editFragment.onBackPressed();
            } else {
                //编辑界面被覆盖，要先到编辑界面
                multiClipViewModel.clearInfoLists();
                showEditFragment();
            }
        } else {
            super.onBackPressed();
            if (isFinishing()) {
                finish();
            }
            CameraStatistic.reportBack(2);
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy stops export callbacks from touching a destroyed
        // activity.
        if (exportDisposable != null) {
            exportDisposable.dispose();
            exportDisposable = null;
        }
        super.onDestroy();
        IEditAssetsCore iEditAssetsCore = ServiceLocator.getCore(IEditAssetsCore.class);
        if (iEditAssetsCore != null) {
            iEditAssetsCore.release();
        }
        if (null != eventBinder10) {
            eventBinder10.unBindEvent();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MLog.info(TAG, " Save VideoInfo: " + videoInfo);
        outState.putParcelable(KEY_VIDEO_INFO, videoInfo);
        long draftId = CameraConfigHolder.getInstance().getDraftId();
        // Only a positive ID is saved; recoverDraft reads -1 when the key is absent.
        if (draftId > 0) {
            outState.putLong(KEY_DRAFT_ID, draftId);
        }
    }

    @BusEvent
    public void onCloseEvent(CloseActivityEvent event) {
        MLog.info(TAG, "Finish VideoLocalActivity!");
        // The finish is delayed by 1000 ms on the main thread instead of happening immediately on
        // the event.
        YYTaskExecutor.postToMainThread(() -> finishActivity(), 1000L);
    }

    private void finishActivity() {
        this.finish();
    }

    /**
     * Created and bound in onCreate, unbound in onDestroy.
     */
    private EventBinder eventBinder10;
}
