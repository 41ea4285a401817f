/*
 * Lets the user pick local videos and photos on two pager tabs, turns the selection into clips,
 * and then opens an edit fragment. onCreate reads the routing extras, the video info and the
 * draft, and leaves through checkDraftValid when the draft record is missing; only after that
 * check does it build the views, so every view field stays null on that early exit. A Next click
 * checks the files and counts, may run a resize-info step, and then calls startProcessing, which
 * runs the view model's processing while a timer feeds simulated progress into the same dialog.
 * updateProgress keeps the highest value it has seen, and the view model's dirty flag decides
 * whether a value is shown as is or mapped into the range 0.3 to 1.0. Once added, the edit
 * fragment is shown and hidden rather than recreated, and the back key goes to it while it is
 * visible.
 */
package com.bi.minivideo.main.camera.localvideo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.InheritedTabLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bi.basesdk.hiido.IHiidoStatisticCore;
import com.bi.basesdk.login.LoginHelper;
import com.bi.basesdk.util.BitmapSaveUtil;
import com.bi.basesdk.util.DensityUtil2;
import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.baseui.dialog.ConfirmDialog;
import com.bi.baseui.dialog.ProgressLoadingDialog;
import com.bi.baseui.utils.BaseClickListener;
import com.bi.baseui.utils.ToastUtil;
import com.duowan.minivideo.data.bean.VideoInfo;
import com.bi.minivideo.draft.VideoDraftModel;
import com.bi.minivideo.expose.state.ExposeConfig;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.localvideo.message.LocalInfoListMessage;
import com.bi.minivideo.main.camera.localvideo.multiclip.LocalInfo;
import com.bi.minivideo.main.camera.localvideo.multiclip.MultiClipViewModel;
import com.bi.minivideo.main.camera.localvideo.resize.GetResizeInfoTask;
import com.bi.minivideo.main.camera.localvideo.resize.MediaResizeConfig;
import com.bi.minivideo.main.camera.localvideo.ui.CustomTabView;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.main.camera.record.RecordActivity;
import com.bi.minivideo.main.camera.record.draft.RecordDraftController;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.statistic.RecordStatisticReporter;
import com.bi.minivideo.main.event.ExpressionLoadEvent;
import com.bi.minivideo.opt.LocalVideo;
import com.bi.minivideo.utils.ClickGuard;
import com.bi.minivideo.utils.RecordUtil;
import com.bi.utils.HiidoReporter;
import com.dralavo.commonutil.util.CommonFileUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CompatPref;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.axis.Axis;
import tv.athena.klog.api.KLog;

@Route(path = "/LocalVideo/Activity")
public class VideoLocalActivity extends BaseActivity {

    private static final String TAG = "VideoLocalActivity";
    private static final String KEY_DRAFT_ID = "key_draft_id";
    private static final String KEY_VIDEO_INFO = "key_video_info";
    /**
     * Restored from saved state or taken from VideoInfoHolder in initVideoInfo, written back to
     * that holder there, and saved again in onSaveInstanceState.
     */
    protected VideoInfo videoInfo;

    private ViewStub selectedLayoutStub; // 已选素材底部布局

    /**
     * Highest progress passed to updateProgress since the last Next click; it only grows until it
     * is reset to 0 before a new run.
     */
    private float progress;
    private ProgressLoadingDialog progressDialog;



    @Autowired(name = "musicTagId")
    String musicTagId;

    /**
     * Set first by injection, then overwritten from the launch extras in showSettingsDialog on a
     * fresh start.
     */
    @Autowired(name = "hashTag")
    long hashTag = 0;

    @Autowired(name = "source_from")
    String source_from = "99";

    /**
     * Initial tab, 0 for videos and 1 for photos; showSettingsDialog forces any other value to 0,
     * and onWindowReady applies only 0 or 1.
     */
    @Autowired(name = "tab")
    int activeTab = 0;

    private View selectedLayout;

    private Context context;
    private ViewPager viewPager;
    private InheritedTabLayout tabLayout;

    private TextView titleRightText;
    private View titleLeft;

    private LocalVideoEditFragment editFragment;
    /**
     * Package-visible so LocalVideoResizeListener can reach it; it is obtained in onCreate after
     * the draft check, or lazily in the Next handler.
     */
    MultiClipViewModel clipViewModel;
    private VideoLocalListFragment2 videoLocalListFragment;
    private PhotoLocalFragment photoFragment;

    private View tipView;
    private ImageView tipImage;
    private View goItButton;
    private RecordModel recordModel;
    private RecordDraftController draftManager;

    /**
     * 是否来源于模板页面
     */
    private boolean fromMv = false;
    /**
     * The Next click area, hidden when fromMv is true.
     */
    private View nextArea;
    /**
     * videoTextColor styles whichever tab is selected and photoTextColor styles the other one,
     * whichever page that is.
     */
    private int photoTextColor = Color.parseColor("#b31c1c1c");
    private int videoTextColor = Color.parseColor("#ff1c1c1c");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Injection runs before showSettingsDialog, so the extras read there overwrite the
        // injected hashTag and activeTab.
        ARouter.getInstance().inject(this);
        initVideoInfo(savedInstanceState);
        // A fresh start creates a new draft and reads the launch extras. On recreation only the
        // draft id is restored, so fromMv stays false and the extras are not read again.
        if (savedInstanceState == null) {
            recordModel = new RecordModel();
            draftManager = new RecordDraftController(recordModel);
            draftManager.initDraft(-1L, RecordUtil.getFileName());
            showSettingsDialog();
        } else {
            restoreDraftId(savedInstanceState);
        }

        // Without a draft record, checkDraftValid has already started RecordActivity and called
        // finish, so no view is built.
        if (!checkDraftValid()) {
            return;
        }
        clipViewModel =
                ViewModelProviders.of(this).get(MultiClipViewModel.class);
        // ready mirrors fromMv, and statistics report it as "2" when set and "1" otherwise.
        clipViewModel.setReady(fromMv);
        setContentView(R.layout.activity_video_local);
        // onWindowReady needs both the content view and clipViewModel. createEnvSettingsDialog
        // comes after it because its callback reads viewPager.
        onWindowReady();
        createEnvSettingsDialog();
    }

    /**
     * 请求存储权限，授权后刷新当前页
     */
    private void createEnvSettingsDialog() {
        String[] permissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (hasPermissions(permissionList)) {
            return;
        }

        requestPermissions(new PermissionCallback() {
            @Override
            public void hasPermission() {
                // The granted callback reloads only the page on screen. The identity checks work
                // because TabPagerAdapter returns the same instances that onWindowReady added.
                Fragment pageFragment = ((TabPagerAdapter) viewPager.getAdapter()).getItem(viewPager.getCurrentItem());
                if (pageFragment == videoLocalListFragment) {
                    videoLocalListFragment.reloadVideos();
                } else if (pageFragment == photoFragment) {
                    photoFragment.refreshAdapter();
                } else {
                    KLog.d(TAG, "Something Wrong?? %s", pageFragment);
                }
            }

            @Override
            public void noPermission() {
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * True when the photo tip was due on this launch; it is read from the "show_photo_tips"
     * preference in onWindowReady and used in onWindowFocusChanged to place the tip image.
     */
    private boolean showPhotoTips = false;
    /**
     * Subscription of the current processing run; disposing it also stops its simulator through
     * doOnDispose.
     */
    private Disposable processDisposable;

    /**
     * Reads the launch extras into the record model and fields; despite the name it shows no
     * dialog. The nested "key_record_extras" bundle takes precedence over the intent's own extras.
     */
    private void showSettingsDialog() {
        // 保存音乐 ID
        Bundle extras = getIntent().getBundleExtra("key_record_extras");
        if (extras == null) {
            extras = getIntent().getExtras();
        }
        if (extras != null) {
            recordModel.musicHashTag = extras.getString("musicTagId");
            recordModel.materialHashTag = extras.getLong("hashTag", 0);
            // hashTag mirrors the material tag so the field matches what the draft holds.
            hashTag = recordModel.materialHashTag;
            // Called only after both tags are set on recordModel; draftManager is created just
            // before this call in onCreate.
            if (draftManager != null)
                draftManager.updateDraft();
            activeTab = extras.getInt("tab", 0);
            // Only tabs 0 and 1 exist, so for example a tab extra of 2 becomes 0.
            if (activeTab != 1 && activeTab != 0) {
                activeTab = 0;
            }

            // The flag is false when the extras bundle has no "key_from_mv".
            // Without any extras the field stays false.
            fromMv = extras.getBoolean("key_from_mv", false);
        }
        if (getIntent().getExtras() != null && getIntent().hasExtra("source_from")) {
            String sourcefrom = getIntent().getStringExtra("source_from");
            if (TextUtils.isEmpty(sourcefrom))
                source_from = sourcefrom;
            // The source is passed to ExposeConfig whenever the intent carries the source_from
            // key.
            ExposeConfig.INSTANCE.setSourceFrom(source_from);
        }
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Catches the case where checkDraftValid already finished the activity during onCreate.
        if (isDestroyed() || isFinishing()) {
            KLog.i(TAG, "Had Destroyed! Skip");
            return;
        }
        if (!isExternalStorageReady2()) {
            showLowSpaceDialog();
        }
    }

    private void onWindowReady() {
        ImmersionBar.with(this).
                statusBarColor(R.color.white).statusBarDarkFont(true).
                fitsSystemWindows(true).init();

        // Hiding it for fromMv launches removes the Next entry point.
        nextArea = findViewById(R.id.next_click_area);
        if (fromMv) {
            nextArea.setVisibility(View.GONE);
        }
        videoLocalListFragment = VideoLocalListFragment2.newInstance();
        photoFragment = PhotoLocalFragment.Companion.create();

        tabLayout = findViewById(R.id.tabs);

        // The bottom layout for selected items is inflated only when the view model can submit at
        // this point.
        if (clipViewModel.canSubmit()) {
            selectedLayoutStub = (ViewStub) findViewById(R.id.local_selected_bootom_layout);
            selectedLayout = selectedLayoutStub.inflate();
        }

        viewPager = findViewById(R.id.tabs_viewpager);
        // Page order fixes the tab positions: 0 is the video list and 1 is the photo list, which
        // activeTab and onPageSelected both rely on.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addPage(videoLocalListFragment, getString(R.string.local_video_title));
        adapter.addPage(photoFragment, getString(R.string.local_photo_title));
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moving to photos hides the tip and refreshes the photo adapter, and moving back
                // reloads the videos. Both branches cast the tab views, so they rely on
                // setupTabViews having set a CustomTabView on both tabs.
                if (position == 1) {
                    tipView.setVisibility(View.GONE);
                    photoFragment.refreshAdapter();
                    CustomTabView videoTableTab = (CustomTabView) tabLayout.getTabAt(0).getCustomView();
                    CustomTabView photoTableTab = (CustomTabView) tabLayout.getTabAt(1).getCustomView();
                    videoTableTab.setTitleTextColor(photoTextColor);
                    videoTableTab.setTitleTypeface(Typeface.SANS_SERIF, true);
                    photoTableTab.setTitleTextColor(videoTextColor);
                    photoTableTab.setTitleTypeface(Typeface.SANS_SERIF, true);

                } else {
                    videoLocalListFragment.reloadVideos();
                    CustomTabView videoTableTab = (CustomTabView) tabLayout.getTabAt(0).getCustomView();
                    CustomTabView photoTableTab = (CustomTabView) tabLayout.getTabAt(1).getCustomView();
                    videoTableTab.setTitleTextColor(videoTextColor);
                    videoTableTab.setTitleTypeface(Typeface.SANS_SERIF, true);
                    photoTableTab.setTitleTextColor(photoTextColor);
                    photoTableTab.setTitleTypeface(Typeface.SANS_SERIF, true);
                }
            }
        });
        // setupWithViewPager creates the tabs from the adapter titles, so setupTabViews has to run
        // after it.
        tabLayout.setupWithViewPager(viewPager);

        titleRightText = findViewById(R.id.titlebar_right);
        titleLeft = findViewById(R.id.titlebar_left);

        nextArea.setOnClickListener(new BaseClickListener() {
            @Override
            protected void onViewClick(View v) {
                initHuaweiGestureBoost();
            }
        });
        titleLeft.setOnClickListener(v -> onBackClick(v));
        // Each change of the merged list refreshes the Next label and its color.
        clipViewModel.getMergedList().observe(this, list -> onClipsChanged(list));

        tipView = findViewById(R.id.tip_view);
        tipImage = findViewById(R.id.tip_image);
        goItButton = findViewById(R.id.go_it);
        // The tip appears only once, because the preference defaults to true and is written false
        // the first time the tip is shown.
        showPhotoTips = (Boolean) CompatPref.instance().get(this, "show_photo_tips", true);
        if (showPhotoTips) {
            tipView.setVisibility(View.VISIBLE);
            CompatPref.instance().put("show_photo_tips", false);
        }
        goItButton.setOnClickListener(v -> hideTipView(v));
        setupTabViews(tabLayout);

        updateNextButton();
        // Guards against an injected tab value other than 0 or 1, since showSettingsDialog does
        // not run on recreation.
        if (activeTab == 0 || activeTab == 1) {
            viewPager.setCurrentItem(activeTab);
        }

        // 入口统计上报
        Property property = new Property();
        // key1 carries the draft id, and key2 is "2" for a ready start and "1" otherwise.
        property.putString("key1", "" + CameraModel.getInstance().getDraftId());
        property.putString("key2", clipViewModel.getReady() ? "2" : "1");
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "14111",
                "0002", property);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onClipsChanged(ArrayList list) {
        updateNextButton();
    }

    private void hideTipView(View v) {
        tipView.setVisibility(View.GONE);
    }

    /**
     * Builds one CustomTabView per tab with the video tab styled as selected; a tab that does not
     * exist is skipped.
     */
    private void setupTabViews(final InheritedTabLayout tabLayout) {
        CustomTabView videoTableTabView = new CustomTabView(this);
        videoTableTabView.setTitleText(getString(R.string.local_video_title));
        videoTableTabView.setTitleTextColor(videoTextColor);
        videoTableTabView.setTitleTypeface(Typeface.SANS_SERIF, true);
        videoTableTabView.setRedDotVisible(View.GONE);

        CustomTabView photoTableTabView = new CustomTabView(this);
        photoTableTabView.setTitleText(getString(R.string.local_photo_title));
        photoTableTabView.setTitleTextColor(photoTextColor);
        photoTableTabView.setTitleTypeface(Typeface.SANS_SERIF, true);
        photoTableTabView.setRedDotVisible(View.GONE);

        if (tabLayout.getTabAt(0) != null)
            tabLayout.getTabAt(0).setCustomView(videoTableTabView);
        if (tabLayout.getTabAt(1) != null)
            tabLayout.getTabAt(1).setCustomView(photoTableTabView);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs once the window has focus, when the tab and the image have been measured.
        if (showPhotoTips && hasFocus) {
            InheritedTabLayout.Tab lastTab = tabLayout.getTabAt(1);
            if (lastTab != null && lastTab.getCustomView() != null) {
                View customView = lastTab.getCustomView();
                //获取最后一个tab，设置当前图片位置
                int[] location = new int[2];
                customView.getLocationOnScreen(location);
                ViewGroup.MarginLayoutParams mgp =
                        (ViewGroup.MarginLayoutParams) tipImage.getLayoutParams();
                // Centers the image under the tab: a tab at x 540 with width 200 and an image 40
                // wide gives 540 + 100 - 20 = 620.
                mgp.leftMargin = location[0] + customView.getMeasuredWidth() / 2 - tipImage.getMeasuredWidth() / 2;
                //设置界面坐标
                tipImage.setLayoutParams(mgp);
            }
        }
    }

    /**
     * Returns false and shows a dialog when CommonFileUtils reports less than 20 available, and
     * the Next handler then stops before any processing.
     */
    private boolean checkAvailableStorage() {
        long availableSize = CommonFileUtils.getAvailableSize();
        if (availableSize < 20) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.no_enough_available_size);
            builder.setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
            return false;
        }

        return true;
    }

    /**
     * Maps each 100 ms tick through computeSimulatedProgress and delivers it to updateProgress on
     * the main thread. The interval never ends on its own, so the caller must dispose the returned
     * handle.
     */
    private Disposable startSimulatedProgress() {
        return Observable.interval(100, TimeUnit.MILLISECONDS)
                .map((Function<Long, Float>) x -> {
                    return computeSimulatedProgress(x);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(y -> updateProgress((float) y), throwable -> throwable.printStackTrace());
    }

    /**
     * Turns a tick count into a slowing curve. It rises linearly to 0.5 at tick 50, then segments
     * with falling slopes reach 0.7 at tick 90, 0.9 at 190, 0.95 at 240 and 0.99 at 640, and it
     * stays at 0.99 after that, so completion is never shown. For example, tick 100 gives 1.0,
     * which maps to 0.7 + 0.1 × 0.2 = 0.72. The segments meet at their ends, so the curve never
     * steps back.
     */
    private static Float computeSimulatedProgress(Long x) throws Exception {

        float value = x * 0.01f;
        if (value >= 0.5f && value < 0.9f) {
            value = 0.5f + (value - 0.5f) * 0.5f;
        } else if (value >= 0.9f && value < 1.9f) {
            value = 0.7f + (value - 0.9f) * 0.2f;
        } else if (value >= 1.9f && value < 2.4f) {
            value = 0.9f + (value - 1.9f) * 0.1f;
        } else if (value >= 2.4f && value < 6.4f) {
            value = 0.95f + (value - 2.4f) * 0.01f;
        }
        value = value >= 0.99f ? 0.99f : value;
        return value;
    }

    // 图片尺寸计算阶段的模拟进度，最多到 0.3
    private static Float computeResizeProgress(Long x) throws Exception {
        // Rises linearly to 0.1 at tick 10, with slope 0.2 up to 0.2 at tick 60, then with slope
        // 0.1 to the 0.3 cap at tick 160; for example, tick 35 gives 0.1 + 0.25 × 0.2 = 0.15.
        float value = x * 0.01f;
        if (value >= 0.1f && value <= 0.6f) {
            value = 0.1f + (value - 0.1f) * 0.2f;
        } else if (value > 0.6f) {
            value = 0.2f + (value - 0.6f) * 0.1f;
        }
        return value >= 0.3f ? 0.3f : value;
    }

    /**
     * Package-visible so LocalVideoResizeListener can fall back to it. It counts videos and photos
     * from the video list, the image list and the item types in the local list, and requires at
     * least one video or three photos; two photos and no video, for example, closes the dialog and
     * shows a toast.
     */
    final void startProcessing() {
        ArrayList<LocalInfo> list = clipViewModel.getLocalList().getValue();
        int localVideoCount = getVideoCount();
        int localPhotoCount = getPhotoCount();

        if (!list.isEmpty()) {
            for (LocalInfo local : list) {
                // 1：图片，2：视频
                if (local.getType() == 1) {
                    localPhotoCount++;
                } else if (local.getType() == 2) {
                    localVideoCount++;
                }
            }
        }

        if (localVideoCount < 1 && localPhotoCount < 3) {
            hideProgressDialog();
            ToastUtil.showToast(R.string.local_video_min_msg);
            return;
        }

        // The dialog is opened here only when images are selected, because the resize path of the
        // Next handler has already opened it.
        if (!clipViewModel.getImageList().getValue().isEmpty()) {
            showProgressDialog();
        }

        // The simulator and the real progress both feed updateProgress, which keeps the larger
        // value.
        Disposable simulator = startSimulatedProgress();
        // doOnDispose stops the simulator when the run is disposed, as in onDestroy. On error or
        // completion the handlers dispose it themselves, because termination does not trigger
        // doOnDispose.
        processDisposable = clipViewModel.processSelectedToVideos()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(simulator::dispose)
                .subscribe(x -> {
                    onProcessProgress(x);
                }, error -> {
                    onProcessError(simulator, error);
                }, () -> {
                    onProcessComplete(simulator);
                });
    }

    /**
     * Real progress arrives as a percentage, so 45 becomes 0.45, and it is applied only while the
     * dialog is showing.
     */
    private void onProcessProgress(Integer x) throws Exception {
        if (isProgressVisible()) {
            updateProgress((float) x / 100);
        }
    }

    /**
     * The error is only logged; the dialog closes, the user stays on the picker, and the media
     * processor is released.
     */
    private void onProcessError(Disposable simulator, Throwable error) throws Exception {
        MLog.error(TAG, "onNextStep", error);
        simulator.dispose();
        hideProgressDialog();
        clipViewModel.releaseMediaProcessor();
    }

    /**
     * The simulator stops before the dialog closes, and the processor is released only after the
     * edit page has been opened.
     */
    private void onProcessComplete(Disposable simulator) throws Exception {
        simulator.dispose();
        hideProgressDialog();
        showEditPage();

        clipViewModel.releaseMediaProcessor();
    }

    /**
     * Builds the dialog once and reuses it afterwards. The user cannot cancel it, and dismissing
     * it resets its bar to 0.
     */
    private void showProgressDialog() {
        if (null == progressDialog) {
            progressDialog = new ProgressLoadingDialog.Builder()
                    .text(getString(R.string.loading))
                    .width((int) DensityUtil2.dip2px(150.0f, getActivityContext()))
                    .height((int) DensityUtil2.dip2px(100.0f, getActivityContext()))
                    .cancelable(false)
                    .build();
            progressDialog.setDialogListener(new ProgressLoadingDialog.DialogListener() {
                @Override
                public void onDismiss() {
                    MLog.debug(TAG, "onDismiss");
                    progressDialog.setProgress(0.f);
                }

                @Override
                public void onCancel() {
                    MLog.debug(TAG, "onCancel");
                }
            });
        }
        progressDialog.showLoading(VideoLocalActivity.this, "MusicEditFragment_download");
    }

    /**
     * Package-visible for LocalVideoResizeListener, and ignored unless the dialog is attached. The
     * progress field keeps the maximum, so a lower value from the simulator or the real run never
     * moves the bar back. With dirty set, the stored value is shown as 0.3 + 0.7 × value (0.5
     * shows as 0.65), which leaves the first 0.3 to the resize phase; without it, the value is
     * shown as is.
     */
    void updateProgress(float progress) {
        if (null != progressDialog && progressDialog.isAdded()) {
            MLog.warn(TAG, "progress = %s", progress);
            float p = progress;
            if (clipViewModel.getDirty()) {
                this.progress = this.progress < p ? p : this.progress;
                progressDialog.setProgress(this.progress * 0.7f + 0.3f);
                progressDialog.setMessage(getString(R.string.str_tips_processing));
            } else {
                this.progress = this.progress < p ? p : this.progress;
                progressDialog.setProgress(this.progress);
                progressDialog.setMessage(getString(R.string.str_tips_processing));
            }
        }
    }

    /**
     * A dialog that is detached or was never built counts as hidden.
     */
    private boolean isProgressVisible() {
        if (null != progressDialog && progressDialog.isAdded()) {
            return progressDialog.isVisible();
        }
        return false;
    }

    /**
     * Resets the bar before dismissing, and does nothing when the dialog was never built or is not
     * attached.
     */
    final void hideProgressDialog() {
        if (null != progressDialog && progressDialog.isAdded()) {
            MLog.info(TAG, "hideSaveProgress");
            progressDialog.setProgress(0.f);
            progressDialog.dismissLoading();
        }
    }

    /**
     * Goes back from the edit page to the picker: it hides the edit fragment while keeping it
     * added, scrolls both lists to the top and refreshes the Next label.
     */
    public void showEditFragment() {
        if (null != editFragment && editFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().hide(editFragment).commit();
        }
        if (null != photoFragment) {
            photoFragment.scrollToTop();
        }
        if (null != videoLocalListFragment) {
            videoLocalListFragment.scrollToTop();
        }
        updateNextButton();
    }

    private void showEditPage() {
        // Do a re-check here, and locked the selection.
        if (clipViewModel.takePendingLocalInfo() == null) {
            ToastUtil.showToast(R.string.ms_loaded_fail_and_retry);
            return;
        }

        // autoClip runs only on the first opening, while the edit fragment is not yet added.
        if (!showGoToSettingsDialog()) {
            clipViewModel.autoClip();
        }
        // The selection is locked and cleared before the edit fragment is shown.
        clipViewModel.setLocked(true);
        clipViewModel.clearSelections();
        showEditFragment_();
        tipView.setVisibility(View.GONE);
    }

    /**
     * Returns true when the edit fragment is already added, and shows no dialog despite its name.
     * Callers use it to choose autoClip and the type of the performance report.
     */
    public boolean showGoToSettingsDialog() {
        return null != editFragment && editFragment.isAdded();
    }

    /**
     * Looks up the "localEdit" tag before creating a fragment, so an instance already held by the
     * FragmentManager is reused and not added twice.
     */
    private void showEditFragment_() {
        MLog.info(TAG, "showEditFragment");
        if (editFragment == null) {
            editFragment = (LocalVideoEditFragment) getSupportFragmentManager().findFragmentByTag(
                    "localEdit");
        }

        if (editFragment == null) {
            editFragment = LocalVideoEditFragment.newInstance();
        }

        if (!editFragment.isAdded() && getSupportFragmentManager().findFragmentByTag("localEdit")
                == null) {
            // A failed commit, such as one made after state was saved, is logged and the edit page
            // stays closed.
            try {
                getSupportFragmentManager().beginTransaction().add(R.id.video_fragment_container,
                        editFragment, "localEdit").commit();
            } catch (Exception e) {
                MLog.error(TAG, "showEditFragment ", e);
            }
        } else {
            getSupportFragmentManager().beginTransaction().show(editFragment)
                    .commit();
        }
    }


    /**
     * 检查是否已选择足够的素材
     *
     * @param tips 是否弹出提示
     */
    private boolean checkCameraMicPermission(boolean tips) {
        // Counts the same way as startProcessing but with a lower bar, since one video or one
        // photo is enough; two photos therefore pass here and still fail in startProcessing.
        ArrayList<LocalInfo> list = clipViewModel.getLocalList().getValue();

        int localVideoCount = getVideoCount();
        int localPhotoCount = getPhotoCount();

        if (!list.isEmpty()) {
            for (LocalInfo local : list) {
                // 1：图片，2：视频
                if (local.getType() == 1) {
                    localPhotoCount++;
                } else if (local.getType() == 2) {
                    localVideoCount++;
                }
            }
        }

        if (localVideoCount < 1 && localPhotoCount < 1) {
            if (tips) {
                ToastUtil.showToast(R.string.local_video_min_msg);
            }
            return false;
        }
        return true;
    }

    /**
     * 获取导入视频的个数
     */
    private int getVideoCount() {
        return clipViewModel.getVideoList().getValue().size();
    }

    /**
     * getVideoCount and getPhotoCount count only the view model's video and image lists; callers
     * count the local list themselves.
     */
    private int getPhotoCount() {
        return clipViewModel.getImageList().getValue().size();
    }

    private int getTotalCount() {
        return clipViewModel.getVideoList().getValue().size()
                + clipViewModel.getImageList().getValue().size();
    }

    /**
     * Colors the Next label by the one-item check without a toast, and the number in the label is
     * the total of the video and image lists only, without local-list items.
     */
    private void updateNextButton() {
        int mediaCount = getTotalCount();
        if (checkCameraMicPermission(false)) {
            titleRightText.setTextColor(getResources().getColor(R.color.common_orange_theme_color));
        } else {
            titleRightText.setTextColor(getResources().getColor(R.color.black_0_4_apha));
        }
        titleRightText.setText(getResources().getString(R.string.local_video_clip_next_d, mediaCount));
    }

    /**
     * Prefers the video info saved in the bundle. Without one, it takes the holder's instance and
     * sets fixed resource and video types, then stores the result back into VideoInfoHolder.
     */
    private void initVideoInfo(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            videoInfo = savedInstanceState.getParcelable(KEY_VIDEO_INFO);
            MLog.info(TAG, " Recover VideoInfo: " + videoInfo);
        }
        if (videoInfo == null) {
            MLog.info(TAG, " Init VideoInfo: ");
            videoInfo = VideoInfoHolder.getInstance().getVideoInfo();
            videoInfo.resourceType = "0";
            videoInfo.videoType = "4";
        }
        VideoInfoHolder.getInstance().setVideoInfo(videoInfo);
    }

    /**
     * Restores the saved draft id only when it is positive and CameraModel holds a negative id, so
     * an id CameraModel already holds is never replaced.
     */
    private void restoreDraftId(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        long draftId = savedInstanceState.getLong(KEY_DRAFT_ID, -1);
        if (draftId > 0 && CameraModel.getInstance().getDraftId() < 0) {
            CameraModel.getInstance().setDraftId(draftId);
            MLog.info(TAG, " Recover draftId: " + draftId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Axis.INSTANCE.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginHelper.getUid(),
                "20401", "0006");
        reportBackFromEdit();
    }

    /**
     * Runs on every resume. A draft whose LocalVideo is at stage 32 has its record status reset to
     * 0 and is reported with key1 "2"; any other case, including a missing LocalVideo, reports
     * key1 "1".
     */
    private void reportBackFromEdit() {
        VideoDraftModel draftModel = new VideoDraftModel();
        long draftId = CameraModel.getInstance().getDraftId();
        MLog.info(TAG, "onBackFromEdit draftId %s", draftId);
        LocalVideo localVideo = draftModel.getLocalVideo(draftId);
        if (localVideo != null && localVideo.stage == 32) {
            MLog.info(TAG, "onBackFromEdit");
            draftModel.updateRecordStatus(draftId, 0);
            Map<String, String> map = new HashMap<>(2);
            map.put("key1", "2"); // 统计2表示用户从编辑页退出的
            map.put("key2", "" + CameraModel.getInstance().getDraftId());
            HiidoReporter.INSTANCE.reportMapEvent("14101",
                    "0021", map);
        } else {
            Map<String, String> map = new HashMap<>(2);
            map.put("key1", "1"); // 统计1表示非从编辑页退出
            map.put("key2", "" + CameraModel.getInstance().getDraftId());
            HiidoReporter.INSTANCE.reportMapEvent("14101",
                    "0021", map);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs again on every start, so a draft that disappeared while the activity was away sends
        // the user back to RecordActivity.
        checkDraftValid();
    }

    /**
     * Looks up the record for CameraModel's draft id. When none exists, it shows a toast, starts
     * RecordActivity on a cleared task with source "99", finishes and returns false.
     */
    private boolean checkDraftValid() {
        VideoDraftModel draftModel = new VideoDraftModel();
        long draftId = CameraModel.getInstance().getDraftId();
        if (draftModel.getRecord(draftId) == null) {
            ToastUtil.showToast(R.string.record_invalid_draft);
            Intent intent = new Intent();
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setClass(this, RecordActivity.class);
            intent.putExtra("source_from", "99");
            startActivity(intent);

            finish();
            MLog.warn(TAG, " invalid draft record, GO recordActivity! ");
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {

        // 在编辑页的 back event 由 fragment 自己处理
        if (null != editFragment && editFragment.isAdded()) {
            if (editFragment.isVisible()) {
                editFragment.handleBackPressed();
            } else {
                // An edit fragment that is added but hidden means the user is on the picker, so
                // back clears the selection and returns to the edit page instead of leaving.
                clipViewModel.clearSelections();
                showEditFragment_();
            }

        } else {
            // Leaving with a non-empty selection asks for confirmation first, and the performance
            // report runs in both cases of this branch.
            boolean shouldShowConfirm = clipViewModel.getSelectedList().getValue() != null && clipViewModel.getSelectedList().getValue().size() != 0;
            if (shouldShowConfirm) {
                showExitConfirm();
            } else {
                super.onBackPressed();
                if (!isFinishing()) {
                    finish();
                }
            }
            RecordStatisticReporter.reportPerformanceLevel(2);
        }
    }

    /**
     * 返回键发生时，如果处于是处于导入界面需要弹出确认框。
     */
    private void showExitConfirm() {
        String title = getString(R.string.local_vodeo_back_content);
        final String cancel = getString(R.string.cancel);
        final String confirm = getString(R.string.confirm);
        // Confirm finishes the activity unless it is already finishing, and touching outside does
        // not close the dialog.
        new ConfirmDialog.Builder().title(title)
                .cancelText(cancel)
                .confirmText(confirm)
                .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (!VideoLocalActivity.this.isFinishing()) {
                            VideoLocalActivity.this.finish();
                        }
                    }
                })
                .canceledOnTouchOutside(false)
                .build()
                .show(VideoLocalActivity.this);
    }

    @Override
    protected void onDestroy() {
        // Disposing the run also stops its simulator through doOnDispose.
        if (processDisposable != null) {
            processDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {
        MLog.info(TAG, " Save VideoInfo: " + videoInfo);
        outState.putParcelable(KEY_VIDEO_INFO, videoInfo);
        long draftId = CameraModel.getInstance().getDraftId();
        if (draftId > 0) {
            outState.putLong(KEY_DRAFT_ID, draftId);
        }
    }

    /**
     * Called by the SlyBinder when an ExpressionLoadEvent arrives, and the activity finishes one
     * second later on the main thread.
     */
    @MessageBinding
    public void onFinishAcitivty(ExpressionLoadEvent event) {
        MLog.info(TAG, "Finish VideoLocalActivity!");
        YYTaskExecutor.postToMainThread(() -> finishActivity(), 1000);
    }

    private void finishActivity() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Holds the pages in insertion order and returns the same fragment instances from getItem, so
     * callers can compare them by identity. addPage appends to both lists, so fragments and titles
     * always have the same length.
     */
    public static class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        private List<Fragment> fragments = new ArrayList<>();
        private List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public void addPage(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Handles the Next click. It fetches the view model if needed, ignores rapid repeat clicks,
     * and first drops selected items whose files no longer exist. Only when every file exists does
     * it check the counts and storage, reset the progress and start either the resize path or
     * startProcessing directly.
     */
    public void initHuaweiGestureBoost() {
        if (clipViewModel == null) {
            clipViewModel = ViewModelProviders.of(this).get(MultiClipViewModel.class);
        }
        if (ClickGuard.isFastClickSecondary()) return;
        List<LocalInfo> list = clipViewModel.getSelectedList().getValue();
        //存在片的选择了，忽然间被删掉了。
        boolean isExistNotFile = false;

        if (null != list && !list.isEmpty()) {
            // The walk runs from the end, so if onItemRemove takes an entry out of list, the
            // entries not yet visited keep their indices. Type 1 items go to the photo page and
            // any other type to the video page.
            for (int i = list.size() - 1; i >= 0; i--) {
                LocalInfo info = list.get(i);
                if (!BitmapSaveUtil.isFileExists(info.getPath())) {
                    if (info.getType() == 1) {
                        photoFragment.onItemRemove(new LocalInfoListMessage(info, list));
                    } else {
                        videoLocalListFragment.onItemRemove(new LocalInfoListMessage(info, list));
                    }
                    isExistNotFile = true;
                }
            }
        }
        // Missing files end the click after both pages refresh, so the user has to press Next
        // again.
        if (isExistNotFile) {
            photoFragment.refreshAdapter();
            videoLocalListFragment.reloadVideos();
            ToastUtil.showToast(R.string.str_error_for_file_no_exist);
        } else {
            // The report type is 1 when the edit fragment is already added and 2 otherwise.
            RecordStatisticReporter.reportPerformance(showGoToSettingsDialog() ? 1 : 2, clipViewModel.getLocalCount(), (int) clipViewModel.totalClipDuration() / 1000);
            if (!checkCameraMicPermission(true)) {
                return;
            }
            RecordStatisticReporter.reportExportResult(clipViewModel.getClipPattern(), clipViewModel.getSelectedList().getValue().size(), CameraModel.getInstance().getDraftId(), clipViewModel.getReady() ? "2" : "1");
            clipViewModel.markPendingAtEnd();
            if (!checkAvailableStorage()) {
                return;
            }
            // Reset so that the maximum kept by updateProgress starts fresh for this run.
            progress = 0;

            // In the resize path, dirty stays false while the resize simulator shows up to 0.3.
            // The callback then sets dirty so the processing run is mapped into 0.3 to 1.0, and it
            // stops that simulator before calling startProcessing.
            if (clipViewModel.canSubmit()) {
                clipViewModel.setDirty(false);

                showProgressDialog();
                Disposable simulator = Observable.interval(100L, TimeUnit.MILLISECONDS)
                        .map((Function<Long, Float>) x -> {
                            return computeResizeProgress(x);
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(y -> updateProgress((float) y), throwable -> throwable.printStackTrace());
                // Allows up to 4 threads. The output type and quality codes are used as given, and
                // only the quality is passed to getResizeInfo here.
                MediaResizeConfig config = new MediaResizeConfig.Builder()
                        .setThreadMax(4)
                        .setOutputImageType(5L)
                        .setResizeQuality(3L)
                        .build();
                KLog.d(TAG, "当前选择的全都为  图片，输出图片格式为PNG, 压缩质量为540P，开始模板匹配搜索网络请求");
                GetResizeInfoTask.INSTANCE.getResizeInfo(
                        clipViewModel.getSelectedList().getValue(),
                        config.getResizeQuality(),
                        list1 -> {
                            KLog.d(TAG, "图片输出宽高计算结束，开始网络请求");
                            clipViewModel.setDirty(true);
                            simulator.dispose();
                            startProcessing();
                        });
            } else {
                // Without a resize step, the progress is shown unmapped from 0 to 1.
                clipViewModel.setDirty(false);

                startProcessing();
            }

        }
    }
}
