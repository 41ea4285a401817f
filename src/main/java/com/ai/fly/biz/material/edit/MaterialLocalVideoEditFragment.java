/*
 * Downloads a material's video package and fonts, unpacks them into a cache folder, shows a
 * preview player or the video editor as a child fragment, and exports the edited result. The
 * submit handler branches on getMaterialStatus: status -1 runs the font lookup, font download and
 * package download chain, while the other handled statuses open the editor and call saveVideo2,
 * which hands ExportCallback to the editor. LocalVideoEditViewModel reports download progress
 * through LiveData, and the callback routes the exported file to image, GIF or video handling.
 * Flags such as isUnzipping, resourceReady, isPreview and fontsPrepared gate each step.
 */
package com.ai.fly.biz.material.edit;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.ai.fly.R;
import com.ai.fly.base.BaseActivity;
import com.ai.fly.base.widget.LoadingDialog2;
import com.ai.fly.base.wup.VF.UserProfile;
import com.ai.fly.biz.material.edit.localvideoedit.FontInfo;
import com.ai.fly.biz.material.edit.localvideoedit.UnZipException;
import com.ai.fly.biz.material.edit.localvideoedit.VideoEditHelper;
import com.ai.fly.biz.material.edit.localvideoedit.report.NoopReportEventSrv;
import com.ai.fly.biz.material.edit.localvideoedit.report.ToastSrvImpl;
import com.ai.fly.biz.material.edit.localvideoedit.report.VEStatSrvImpl;
import com.ai.fly.biz.material.view.MaterialShareLockDialog;
import com.ai.fly.biz.material.view.MaterialSubmitLayout;
import com.ai.fly.common.mvvm.LoadStatus;
import com.ai.fly.commopt.CommOptExtService;
import com.ai.fly.commopt.bean.AppInstallInfo;
import com.ai.fly.session.LabelHolder;
import com.ai.fly.session.UserProfileHolder;
import com.ai.fly.session.ValueHolder;
import com.ai.fly.login.LoginService;
import com.ai.fly.utils.FileProviderUtils;
import com.ai.fly.utils.FileUtils;
import com.ai.fly.utils.MaterialUnlockUtil;
import com.ai.fly.view.BiAlertDialog;
import com.bi.baseapi.media.VideoEditException;
import com.bi.baseapi.service.image.IImageService;
import com.bi.basesdk.pojo.InputBean;
import com.bi.basesdk.pojo.MaterialItem;
import com.bi.baseui.dialog.RetryDialog;
import com.bi.utils.DeviceUtils2;
import com.bi.utils.HiicatReporter;
import com.bi.minivideo.utils.ViewSizeUtils;
import com.crashlytics.android.Crashlytics;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.commonutil.thread.TaskExecutor;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.dralavo.commonutil.util.CommonFileUtils;
import com.dralavo.commonutil.util.DisplayUtil;
import com.dralavo.commonutil.util.PreferenceUtils;
import com.dralavo.commonutil.util.ToastUtil;
import com.dralavo.commonutil.util.NetworkUtils2;
import com.dralavo.commonutil.util.statistics.StatisticsManager;
import com.dralavo.log.Logs;
import com.dralavo.log.TaggedLogger;
import com.dralavo.mediaprocessing.bean.MusicBean;
import com.dralavo.overseaads.AdServiceListener;
import com.dralavo.overseaads.AdsService;
import com.dralavo.overseaads.ShowAdsSource;
import com.dralavo.storage.downloader.DownloadCallback;
import com.dralavo.storage.downloader.DownloaderFacade;
import com.dralavo.storage.downloader.FileListResult;
import com.dralavo.storage.downloader.RequestResult;
import com.zalsaza.api.process.IMediaListener;
import com.yy.bi.videoeditor.VELog;
import com.yy.bi.videoeditor.VideoEditFragment;
import com.yy.bi.videoeditor.VideoEditLauncher;
import com.yy.bi.videoeditor.VideoEditViewModel;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.callback.BaseVideoHolder;
import com.yy.bi.videoeditor.component.camera.MaterialItemInfo;
import com.yy.bi.videoeditor.component.camera.MaterialItemListMessage;
import com.yy.bi.videoeditor.event.PreviewPauseEvent;
import com.yy.bi.videoeditor.event.PathMessage;
import com.yy.bi.videoeditor.export.ExportObserver;
import com.yy.bi.videoeditor.record.RecordState;
import com.yy.bi.videoeditor.record.VideoRecordModel;
import com.yy.bi.videoeditor.util.VeFFmpegHelper;
import com.yy.bi.videoeditor.widget.MaterialProgressDialog;
import com.yy.preview.event.PreviewFragmentChanged;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.core.sly.SlyBus;
import tv.athena.util.AppContextHolder;

/**
 * Material local video effect editing page
 */
public class MaterialLocalVideoEditFragment extends MaterialEditBaseFragment {

    private static final String TAG = "MaterialLocalVideoEdit";

    /**
     * Read from the "from_flag" argument and copied into editOptions.mFromFlag whenever editor
     * options are built.
     */
    private int fromFlag = 0;
    private ImageView coverImage;
    private MaterialSubmitLayout submitLayout;
    private MaterialShareLockDialog shareLockDialog;
    private MaterialProgressDialog saveProgressDialog;
    private LoadingDialog2 loadingDialog;
    private LoadingDialog2 fontDownloadDialog;
    private MaterialItem materialItem;

    /**
     * Built once in setPreviewMode and reused, rebuilt from scratch in unzipAndLoadEditor after an
     * effect switch, and written to the saved state so a recreated fragment hands the same options
     * to the editor.
     */
    private VideoEditOptions editOptions;
    /**
     * Holds either the VideoEditFragment (tag "tag_video_fragment") or a MaterialPreviewFragment;
     * most editor calls first check instanceof VideoEditFragment, because in preview mode or
     * before loading the field can hold the other type or be null.
     */
    private Fragment childFragment;

    /**
     * Folder the package is unpacked into and passed to the editor as inputResourcePath;
     * onEffectSelect deletes it before unpacking the next material.
     */
    private String inputResourceDir;

    // 水印特效目录
    private String waterEffectDir;

    // 字体文件存放路径
    private String fontDir;

    private LocalVideoEditViewModel materialViewModel;

    private VideoRecordModel recordViewModel;

    private VideoEditViewModel videoEditViewModel;

    /**
     * Set while a download (from showTryLoading) or an unpack is running; retryDownload and
     * unzipResources return early while it is set, so every finish, failure and cancel path must
     * call resetUnzipping.
     */
    private boolean isUnzipping = false;

    /**
     * Becomes true after a successful download or unpack, or directly when the page is restored;
     * saveVideo2 refuses to save until it is set.
     */
    private boolean resourceReady = false;

    /**
     * Value parsed from the video source string by VideoEditHelper.parseSizeKb and only passed on
     * to updateSubmitState.
     */
    private float previewRatio;
    // Video source URL to download
    private String videoSource;
    // local file of the downloaded video
    private File localVideoFile;
    /**
     * True when the editor fragment is the active child, false when the preview fragment is; saved
     * and restored across recreation, and saveVideo2 needs it to be true.
     */
    private boolean isPreview = false;

    /**
     * Set only when onScroll itself paused playback, so scrolling back resumes only a preview it
     * paused and never one the user stopped.
     */
    private boolean pausedForScroll = false;

    /**
     * Distinct font names taken from the material inputs; buildFontBeans turns them into FontInfo
     * entries.
     */
    private List<String> fontNames;
    /**
     * One FontInfo per font name; replaced by the list fetched in prepareFonts, which also carries
     * download URLs in fontPath.
     */
    private List<FontInfo> fontBeans;

    private boolean isFontChecking = false;
    /**
     * Starts true and is cleared in initData only when a font is missing; it stays false until
     * prepareFonts has fetched font info, and the submit path runs that lookup first while it is
     * false.
     */
    private boolean fontsPrepared = true;

    private boolean isFontDownloading = false;

    /**
     * True only for a restored fragment whose saved resource hash is non-zero and matches the view
     * model's current hash; initData then skips unpacking.
     */
    private boolean recovered = false;
    /**
     * True while the unlock ad for this material is open; unzipResources then starts the editor
     * without autoplay.
     */
    private boolean adUnlocked = false;

    private CompositeDisposable compositeDisposable;
    /**
     * Subscription of the font-info lookup, kept so clearFontTask can remove it from the composite
     * container.
     */
    private Disposable loadDisposable;

    private boolean isSaving = false;
    /**
     * Elapsed-realtime stamp taken when the save dialog appears; onSaveCancelClick turns it into
     * whole seconds for reporting.
     */
    private long saveStartMillis = 0;

    /**
     * The material travels as a Serializable argument, so it is rebuilt from the arguments after
     * process death; onCreate reads both keys back.
     */
    public static MaterialLocalVideoEditFragment newInstance(MaterialItem bean, int from) {
        MaterialLocalVideoEditFragment fragment = new MaterialLocalVideoEditFragment();
        Bundle args = new Bundle();
        args.putSerializable("arg_material_item", bean);
        args.putInt("from_flag", from);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers the @MessageBinding handlers (onRecordFinish, onEffectSelect); onDestroy
        // unsubscribes.
        SlyBus.subscribe(this);

        // EventBus throws when the same subscriber is registered twice, so registration is
        // guarded; it enables the @Subscribe handlers at the end of the class.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        recovered = savedInstanceState != null;

        Bundle args = getArguments();
        // With no arguments the method returns before the view models are fetched, so materialItem
        // and the view models stay null.
        if (args == null) {
            ToastUtil.showToast(R.string.str_app_param_error);
            VELog.warn(TAG, "Args null");
            return;
        }

        if (args.containsKey("arg_material_item")) {
            materialItem = (MaterialItem) getArguments().getSerializable("arg_material_item");
        }

        if (materialItem == null) {
            ToastUtil.showToast(R.string.str_app_param_error);
            VELog.warn(TAG, "MaterialItem NULL");
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The view models are scoped to the host activity, so the same instances are shared
            // with the activity and the editor fragment rather than owned by this fragment.
            videoEditViewModel = ViewModelProviders.of(activity).get(VideoEditViewModel.class);
            recordViewModel = ViewModelProviders.of(activity).get(VideoRecordModel.class);
            materialViewModel = ViewModelProviders.of(activity).get(LocalVideoEditViewModel.class);
        }

        // resume previous state of video edit page
        if (savedInstanceState != null) {
            // The saved hash is stored only when resources had settled; a missing or zero hash, or
            // a hash that no longer matches the files on disk, leaves recovered false so initData
            // unpacks again.
            long resHash0 = savedInstanceState.getLong("bundle_resource_hash", 0);
            recovered = (resHash0 != 0) && (resHash0 == materialViewModel.computeResourceHash());
            // After recreation the child fragment manager has already reattached the editor or
            // preview, so it is looked up by tag instead of being created again.
            childFragment = getChildFragmentManager().findFragmentByTag("tag_video_fragment");
            editOptions = (VideoEditOptions) savedInstanceState.getSerializable("bundle_video_edit_options");
            isPreview = savedInstanceState.getBoolean("bundle_preview_state", false);
            VELog.info(TAG, "is Recover Fragment: %s", recovered);
        }

        VELog.info(TAG, "MaterialItem " + materialItem.bi_id);

        fromFlag = args.getInt("from_flag", 0);
        // Must run after fromFlag is read and before the editor exists; the ad listener copes with
        // a null child because it checks instanceof before pausing.
        showAdsIfNeeded();

        LocalVideoEditViewModel viewModel = this.materialViewModel;
        if (viewModel != null) {
            // Starts an unlock check for the material; onEffectSelect repeats it whenever another
            // material is selected.
            viewModel.checkUnlockAsync(materialItem);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.material_local_video_edit_fragment;
    }

    @Override
    protected void initView(Bundle saveInstance) {
        submitLayout = (MaterialSubmitLayout) findView(R.id.submit_btn);
        bindViews();
    }

    @Override
    protected void bindListeners() {

        // May already exist because addDisposable creates it lazily as well.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }

        // Both observers use this fragment as lifecycle owner, so LiveData stops delivering after
        // it is destroyed.
        recordViewModel.getStateLiveData().observe(this, this::onRecordStateChanged);

        materialViewModel.getLoadStatus().observe(this, new Observer<LoadStatus>() {

            // Carried across status events so the dialog never moves backwards; for example a
            // retry that starts with a carried value of 35 still shows 35 rather than the 10
            // passed by START.
            int progress = 0;
            long consumeTime;

            @Override
            public void onChanged(LoadStatus status) {
                handleStatus(status);
            }

            /**
             * handle download the video source status
             *
             * @param status download state
             */
            public void handleStatus(LoadStatus status) {
                if (status == null) return;
                switch (status.status) {
                    case LoadStatus.Status.SUCCESS:
                        // Order matters: clearing isUnzipping and the dialog before
                        // setPreviewMode(true, true) lets the editor be created with autoplay, and
                        // resourceReady must be set before a save is attempted.
                        resetUnzipping();
                        dismissLoadingDialog();
                        refreshSubmitLayout();
                        resourceReady = true;
                        setPreviewMode(true, true);
                        // The extra payload is an Object array; index 0 is the elapsed time, index
                        // 1 the remaining retry count and index 2 the progress reached so far, as
                        // read in the cases below.
                        consumeTime = (long) ((Object[]) (status.extra))[0];
                        // Source-download report code 1 is sent on success, 3 on unpack failure, 2
                        // on a failed download and 0 on cancel.
                        materialViewModel.reportSourceDownload(materialItem.bi_id, 1, (int) consumeTime, videoSource);
                        break;
                    case LoadStatus.Status.START:
                        showTryLoading();
                        // showTryLoading also sets isUnzipping, so no second download or unpack
                        // starts while this one runs.
                        progress = (int) ((Object[]) (status.extra))[2];
                        updateProgress(10);
                        break;
                    case LoadStatus.Status.LOADING:
                        // Fractional progress is scaled to percent, e.g. 0.42 becomes 42, and only
                        // applied while the dialog is visible and the fragment attached.
                        if (loadingDialog != null && loadingDialog.isShowing() &&
                                getActivity() != null &&
                                isAdded()) {
                            updateProgress((int) (status.progress * 100f));
                        }
                        break;
                    case LoadStatus.Status.FAILED:
                        consumeTime = (long) ((Object[]) (status.extra))[0];
                        Logs.tag("MaterialDownload").e(status.error, "url=%s ,consumeTime=%d ,curProgress=%d",
                                videoSource, consumeTime, progress);
                        // An unpack failure is not retried: the download itself finished, so the
                        // user only sees a toast after the dialog closes.
                        if ((status.error instanceof UnZipException)) {
                            StatisticsManager.getInstance().onEvent("MaterialLocalVideoLoadingResourceFail", "解压素材包失败");
                            materialViewModel.reportSourceDownload(materialItem.bi_id, 3, (int) consumeTime, videoSource);
                            resetUnzipping();
                            dismissLoadingDialog();
                            if (NetworkUtils2.getNetworkType() == -1) {
                                ToastUtil.showToast(R.string.str_null_network);
                            } else {
                                ToastUtil.showToast(R.string.str_app_download_fail);
                            }
                        } else {
                            // Only when the network type equals 1 is the download retried at once;
                            // isUnzipping is cleared first, because retryDownload returns early
                            // while it is set.
                            if (NetworkUtils2.getNetworkType() == 1) {
                                // Immediately retry to download the video
                                resetUnzipping();
                                int retry = (int) ((Object[]) (status.extra))[1];
                                // The retry count from the payload is decreased by one, so once it
                                // reaches 0 retryDownload reports the failure and stops.
                                retryDownload(retry - 1, progress);
                            } else {
                                StatisticsManager.getInstance().onEvent("MaterialLocalVideoLoadingResourceFail", "下载素材包失败");
                                materialViewModel.reportSourceDownload(materialItem.bi_id, 2, (int) consumeTime, videoSource);
                                resetUnzipping();
                                dismissLoadingDialog();
                                if (NetworkUtils2.getNetworkType() == -1) {
                                    ToastUtil.showToast(R.string.str_null_network);
                                } else {
                                    ToastUtil.showToast(R.string.str_app_download_fail);
                                }
                            }
                        }
                        break;
                    case LoadStatus.Status.CANCEL:
                        // Cancel is reported with zero elapsed time and code 0.
                        materialViewModel.reportSourceDownload(materialItem.bi_id, 0, 0, videoSource);
                        resetUnzipping();
                        dismissLoadingDialog();
                        ToastUtil.showShortToast(R.string.str_app_cancel_down_material);
                        StatisticsManager.getInstance().onEvent("MaterialLocalVideoDownloadCancelClick", materialItem.bi_name);
                        break;
                }
            }

            // Keeps the displayed value monotonic by taking the maximum of the target and the
            // stored progress.
            private void updateProgress(int targetProgress) {
                if (loadingDialog != null && loadingDialog.isShowing() &&
                        getActivity() != null &&
                        isAdded()) {
                    progress = Math.max(targetProgress, progress);
                    loadingDialog.setProgress(progress);
                }
            }
        });


        findView(R.id.proRl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegated to the host only when it is MaterialEditActivity; other hosts ignore
                // the tap.
                if (getActivity() instanceof MaterialEditActivity) {
                    ((MaterialEditActivity) getActivity()).onBottomProClick();
                }
            }
        });
    }

    // handle the material effect recording state
    private void onRecordStateChanged(RecordState state) {
        // The cover image is hidden once recording starts and is never shown again from this
        // callback.
        if (state == RecordState.RECORDING) {
            coverImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initData() {
        // Each of the three cache folders must be available; if one is missing an error dialog
        // offers only to close the activity and the rest of initData is skipped.
        File resource = AppCacheFileUtil.getCacheFileByName("localVideoEdit");
        if (resource == null) {
            showErrorDialog("缓存目录无法访问，请检查后稍候重试");
            return;
        }
        inputResourceDir = resource.getAbsolutePath();

        File font = AppCacheFileUtil.getCacheFileByName(".localVideoLibFont");
        if (font == null) {
            showErrorDialog("无法访问存储空间，请检查手机SDCard再重试一遍");
            return;
        }
        fontDir = font.getAbsolutePath();

        File water = AppCacheFileUtil.getCacheFileByName(".waterEffect");
        if (water == null) {
            showErrorDialog("无法访问存储空间，请检查手机SDCard再重试一遍");
            return;
        }
        waterEffectDir = water.getAbsolutePath();

        //init video source
        setVideoSource(materialItem.video_source);

        submitLayout.setSubmitText(materialItem.bi_submit_name);
        //init font
        fontNames = collectFontNames();
        // buildFontBeans depends on fontDir and fontNames, so both must be set first; fonts
        // already on disk as "<fontDir>/<name>.ttf" count as downloaded.
        fontBeans = buildFontBeans();
        // Missing fonts trigger a lookup without auto download; after it finishes, tryStartEdit
        // may unpack for unlocked materials.
        if (hasMissingFont()) {
            fontsPrepared = false;
            prepareFonts(false);
        }
        //update button state
        refreshSubmitLayout();
        //submit
        submitLayout.setSubmitClickListener(submitClickListener);
        submitLayout.setWaterListener(watermarkClickListener);
        submitLayout.setNoWaterListener(noWatermarkClickListener);

        // For statuses 0, 2, 3 and 4 on a fresh start the cover is shown and the package is
        // unpacked with autoplay.
        int status = getMaterialStatus();
        if (!recovered && (status == 0
                || status == 2
                || status == 4
                || status == 3)) {
            loadCoverImage();
            unzipResources(true);
        } else {
            // Otherwise, a restored page or status -1, resources are treated as ready and the
            // saved preview mode is reapplied; for -1 with isPreview false this shows the preview
            // fragment.
            resourceReady = true;
            setPreviewMode(isPreview, true);
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Preview mode and editor options are always saved; the resource hash only when no unpack
        // is running and resources are ready, so a half-written folder is never marked as
        // recoverable.
        outState.putBoolean("bundle_preview_state", isPreview);
        outState.putSerializable("bundle_video_edit_options", editOptions);
        if (!isUnzipping && resourceReady) {
            outState.putSerializable("bundle_resource_hash", materialViewModel.computeResourceHash());
        }
    }

    /**
     * Click on watermark button
     */
    private View.OnClickListener watermarkClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // onWatermarkClick validates the form without a toast and always saves with a
            // watermark.
            onWatermarkClick(view);
        }
    };

    /**
     * Click on no watermark button
     */
    private View.OnClickListener noWatermarkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The no-watermark flow is handled entirely by the host activity when it is
            // MaterialEditActivity.
            FragmentActivity activity = getActivity();
            if (activity instanceof MaterialEditActivity) {
                ((MaterialEditActivity) activity).onNoWaterClick();
            }
        }
    };

    /**
     * On submit button click
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Validation shows its toast only when the bit-512 requirement is absent; the comment,
            // app-install and share locks are then checked in that order, and each only for status
            // 0.
            int status = getMaterialStatus();

            // check user form
            if (!validateForm(!MaterialUnlockUtil.isBit512Required(materialItem))) {
                return;
            }

            // display comment lock view
            if (status == 0
                    && MaterialUnlockUtil.isBit4Required(materialItem) &&
                    !MaterialUnlockUtil.isCommentLocked(materialItem)) {
                showCommentLock();
                return;
            }

            // display app install lock
            if (status == 0
                    && MaterialUnlockUtil.isBit16Required(materialItem)
                    && !MaterialUnlockUtil.isAppInstallLocked(getActivity(), materialItem)) {
                showAppInstallLock();
                return;
            }

            // display share lock
            if (status == 0
                    && materialViewModel.isShareUnlockRequired()) {
                showShareDialog();
                return;
            }

            VELog.info(TAG, "Submit Click:" + materialItem.bi_id);

            // Status -1 means the video file or a font is missing, so the download chain starts;
            // 0, 2 and 4 save; 3 and any other value do nothing here.
            switch (status) {
                case -1:
                    // Download and unzip video resources
                    StatisticsManager.getInstance().onEvent("MaterialLocalVideoDownloadBtnClick", materialItem.bi_name);

                    // Missing fonts have no download URL until prepareFonts has fetched their
                    // info, so the lookup runs first with auto download requested and continues
                    // the chain when it finishes.
                    if (hasMissingFont() && !fontsPrepared) {
                        prepareFonts(true);
                        return;
                    }
                    // The view model is paused before any download; downloadFonts falls back to
                    // retryDownload(3, 0) when no downloadable font remains.
                    materialViewModel.onPause();
                    if (hasMissingFont()) {
                        downloadFonts();
                    } else {
                        retryDownload(3, 0);
                    }

                    break;

                case 0:
                case 2:
                case 4:
                    // Video effect editor
                    if (childFragment == null || !(childFragment instanceof VideoEditFragment)) {
                        // If the editor is not the active child it is created first; saveVideo2
                        // then refuses unless isPreview is set, which setPreviewMode has just
                        // done.
                        refreshSubmitLayout();
                        setPreviewMode(true, true); // Display editing page
                    }
                    // Save Video
                    saveVideo2(
                            materialItem.watermark > 0 && !isVip()
                    );
                    // isSaveEnabled returns false, so this path always resumes the view model with
                    // onStart after the save is requested.
                    if (isSaveEnabled()) {
                        if (childFragment instanceof VideoEditFragment) {
                            materialViewModel.onStop();
                        }
                    } else {
                        materialViewModel.onStart();
                    }
                    break;
            }
        }
    };

    /**
     * Checks the template inputs in the editor; before the editor is shown there is nothing to
     * check yet.
     */
    private boolean validateForm(boolean needToast) {
        // Valid when the editor is not the active child, since there are no template inputs yet;
        // otherwise the editor checks its inputs and may toast.
        return !(childFragment instanceof VideoEditFragment) || ((VideoEditFragment) childFragment).isInputValid(needToast);
    }

    private boolean isSaveEnabled() {
        return false;
    }

    @MessageBinding
    public void onRecordFinish(PathMessage event) {
        // Recorded outputs are saved straight away and the record fragment is removed; otherwise
        // an editor child makes the page act as if submit was tapped.
        if (CommonFileUtils.isRecordType(editOptions.videoOutputBean.type)) {
            saveVideo2(
                    materialItem.watermark > 0 && !isVip()
            );
            if (childFragment instanceof VideoEditFragment) {
                ((VideoEditFragment) childFragment).removeRecordFragment();
            }
        } else if (childFragment instanceof VideoEditFragment) {
            submitLayout.submitView.performClick();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // The "downloadRes" flag set by downloadResource survives recreation in the arguments, so
        // a rebuilt fragment resumes the download request.
        if (bundle != null && bundle.getBoolean("downloadRes")) {
            downloadResource();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 is the one used when the video result page is started; returning from
        // it resumes a paused camera preview for camera materials.
        if (requestCode == 100) {
            if (editOptions != null &&
                    editOptions.containCameraType()) {
                SlyBus.sendMessage(new PreviewPauseEvent(false));
            }
        }
    }

    @Override
    protected void onFormResult(HashMap<String, String> map) {
    }

    // download video source async
    private void downloadResource() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The flag is stored before the isAdded check so a request made while detached is
            // replayed in onActivityCreated.
            bundle.putBoolean("downloadRes", true);
        }

        if (!isAdded()) {
            VELog.warn(TAG, "download but is not added");
            return;
        }

        int status = getMaterialStatus();
        // Triggers the same path as tapping submit, and only while the material still needs
        // downloading.
        if (status == -1
                && submitLayout != null
                && submitLayout.submitView != null) {
            submitLayout.submitView.performClick();
        }
    }

    private void saveVideo2(boolean withWatermark) {
        // Saving needs an attached activity, no running download or unpack, ready resources and
        // the editor as the active child; otherwise only a "preparing" toast is shown.
        if (getActivity() == null || isUnzipping || !resourceReady || !isPreview) {
            ToastUtil.showShortToast(R.string.str_app_material_prepare);
            return;
        }

        // Below 10 units of free external space, as reported by FileUtils.getExternalAvailableMb,
        // the save is refused and the dialog's only button closes the activity.
        if (FileUtils.getExternalAvailableMb() < 10) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.no_enough_available_size);
            builder.setPositiveButton(R.string.determine, (dialog, which) -> onNoSpaceConfirm(dialog, which));
            builder.create().show();
            return;
        }
        StatisticsManager.getInstance().onEvent("MaterialLocalVideoSaveBtnClick", materialItem.bi_name);
        materialViewModel.reportMakeMaterialLog(materialItem.bi_id);
        //保存视频
        doSaveVideo(withWatermark);
    }

    private void onNoSpaceConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        getActivity().finish();
    }

    private void onWatermarkClick(View v) {
        if (!validateForm(false)) {
            return;
        }
        saveVideo2(true);
    }

    // This used to save current editing material effect
    private void doSaveVideo(boolean withWatermark) {
        // Requires the editor child because it owns the inputs and performs the export through
        // BaseVideoHolder.
        if (childFragment == null || !(childFragment instanceof VideoEditFragment)) {
            ToastUtil.showShortToast(R.string.str_app_material_prepare);
            return;
        }

        //pause preview
        ((VideoEditFragment) childFragment).pausePreview();

        // Any tick left from an earlier save is removed before ExportCallback.onSubscribe starts a
        // new one.
        exportCallback.cancelExportTimeout();

        exportCallback.hasWatermark = false;
        VELog.info(TAG, "SaveVideo " + withWatermark + " Original Water:" + exportCallback.hasWatermark);
        ((BaseVideoHolder) childFragment).saveVideo(withWatermark, exportCallback);
    }

    // used to get the path of the editing media
    private List<String> getEditorFiles() {
        if (childFragment == null || !(childFragment instanceof VideoEditFragment)) {
            // Returns an empty list rather than null when the editor is absent, so
            // getFirstEditorFile only has to handle the empty case.
            return new ArrayList<>(0);
        }
        return ((VideoEditFragment) childFragment).getInputPaths();
    }

    private String getFirstEditorFile() {
        List<String> list = getEditorFiles();
        // Returns null when there are no editor inputs; otherwise the first input path, which is
        // passed to the result page.
        return (list != null && list.size() > 0) ? list.get(0) : null;
    }


    // used to get the path of the editing media
    private String getEditorPath() {
        if (childFragment == null || !(childFragment instanceof VideoEditFragment)) {
            return null;
        }
        return ((VideoEditFragment) childFragment).getInputResourcePath();
    }


    // used to get the background music
    public MusicBean getBgMusic() {
        if (childFragment == null || !(childFragment instanceof VideoEditFragment)) {
            return null;
        }
        return ((VideoEditFragment) childFragment).getBgMusic();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (childFragment != null) {
            // Permission results are forwarded because the child fragment's requests arrive at
            // this fragment.
            childFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * One callback instance is reused for every save, so its progress, startTime and handler state
     * carry over unless reset in onSubscribe.
     */
    private ExportCallback exportCallback = new ExportCallback();

    private void exportImage(String path) {
        // Stops the fake progress ticker before the slow frame extraction so it cannot move the
        // bar while the image is written.
        exportCallback.cancelExportTimeout();

        try {
            // The image path swaps the extension after the last dot, e.g. "/data/out.mp4" becomes
            // "/data/out.jpg"; a path without a dot makes substring throw, which lands in the
            // catch below.
            File file = new File(path);
            // 图片路径
            String imagePath = path.substring(0, path.lastIndexOf(".")) + ".jpg";

            //获取视频第一帧
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            Bitmap frame;
            try {
                media.setDataSource(file.getAbsolutePath());

                frame = media.getFrameAtTime();
            } finally {
                // The retriever is released in finally even when reading the frame throws.
                media.release();
            }

            // The frame is written as JPEG at quality 100; a null frame throws inside the try and
            // is handled by the failure branch.
            try (FileOutputStream fos = new FileOutputStream(imagePath)) {

                frame.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                FragmentActivity activity = getActivity();
                if (activity != null) {
                    updateSaveProgress(100);
                    //显示结果页
                    MaterialEditResultActivity.startImageResult(activity, materialItem, imagePath);
                }
                // Success is reported even when the activity is gone and the result page is
                // skipped.
                materialViewModel.onLocalVideoExportSuccess(exportCallback.startTime, materialItem.bi_id);
                VELog.info(TAG, "ExportImage Success! Item: %s File: %s", materialItem.bi_id, file.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            ToastUtil.showToast(R.string.str_app_local_image_error_retry);
            materialViewModel.onLocalVideoSaveFailed(materialItem.bi_id);
            VELog.info(TAG, "ExportImage Failed! Item: %s Exception: %s", materialItem.bi_id, e.getMessage());
        } finally {
            // The save dialog is closed on every outcome, success or failure.
            dismissSaveProgress();
        }
    }

    // used to convert video source to the gif format
    private void exportGif(String path) {
        try {
            // Same extension swap as exportImage, giving a ".gif" path beside the exported video.
            String gifPath = path.substring(0, path.lastIndexOf(".")) + ".gif";

            VeFFmpegHelper helper = new VeFFmpegHelper();
            helper.setMediaListener(new IMediaListener() {

                @Override
                public void onProgress(float v) {
                }

                @Override
                public void onError(int i, String s) {
                    // The helper is released in both end callbacks; UI work is posted through
                    // TaskExecutor.post while reporting happens in the callback itself.
                    helper.release();
                    TaskExecutor.post(() -> showGifError());

                    materialViewModel.onLocalVideoSaveFailed(materialItem.bi_id);
                    VELog.info(TAG, "ExportGif Failed! Item: %s error code %s msg %s", materialItem.bi_id, i, s);
                }

                @Override
                public void onExtraInfo(int i, String s) {

                }

                @Override
                public void onEnd() {
                    helper.release();

                    TaskExecutor.post(() -> showGifResult(gifPath));
                    materialViewModel.onLocalVideoExportSuccess(exportCallback.startTime, materialItem.bi_id);
                    VELog.info(TAG, "ExportGif Success! Item: %s File: %s", materialItem.bi_id, gifPath);
                }

                // Stops the ticker and closes the dialog before the toast; the ticker keeps
                // running until this or showGifResult.
                private void showGifError() {
                    exportCallback.cancelExportTimeout();
                    dismissSaveProgress();
                    ToastUtil.showToast(R.string.str_app_local_gif_error_retry);
                }

                private void showGifResult(String imagePath) {
                    exportCallback.cancelExportTimeout();
                    updateSaveProgress(100);
                    dismissSaveProgress();
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        // Display result page
                        MaterialEditResultActivity.startImageResult(activity, materialItem, imagePath);
                    }

                }
            });
            // Conversion reports back through the listener above; exceptions thrown while starting
            // it are handled by the catch below.
            helper.videoToGif(path, gifPath);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            exportCallback.cancelExportTimeout();
            dismissSaveProgress();
            ToastUtil.showToast(R.string.str_app_local_gif_error_retry);
            materialViewModel.onLocalVideoSaveFailed(materialItem.bi_id);
            VELog.info(TAG, "ExportGif Failed! Item: %s Exception: %s", materialItem.bi_id, e.getMessage());
        }
    }

    private void onExportVideoDone(String path, Map extras) {
        // Every result path stops the ticker first so the bar stops moving before the final value
        // is set.
        exportCallback.cancelExportTimeout();

        // An empty path only closes the dialog and toasts; unlike a missing file it is not
        // reported as a save failure.
        if (TextUtils.isEmpty(path)) {
            dismissSaveProgress();
            ToastUtil.showToast(R.string.str_app_local_video_error_retry);
            return;
        }

        File file = new File(path);
        // A file that is missing, is a directory or has length 0 counts as a failed save and is
        // reported.
        if (!file.exists() || !file.isFile() || file.length() <= 0) {
            VELog.info(TAG, "Video File is Not Exists! " + file.getAbsolutePath());
            ToastUtil.showToast(R.string.str_app_local_video_error);
            materialViewModel.onLocalVideoSaveFailed(materialItem.bi_id);
            dismissSaveProgress();
            return;
        }

        MaterialEditActivity activity = (MaterialEditActivity) getActivity();
        if (activity == null) {
            return;
        }
        // Progress is set to 100 before the dialog closes; the result page is started with request
        // code 100, which onActivityResult handles.
        updateSaveProgress(100);
        dismissSaveProgress();
        VELog.info(TAG, "ExportVideo Success! Item: %s File: %s", materialItem.bi_id, file.getAbsolutePath());
        //Display result page
        MaterialEditResultActivity.startForResult(activity, materialItem, path, getFirstEditorFile(), getEditorPath(), getBgMusic(), 100);
        //发送结果
        materialViewModel.onLocalVideoExportSuccess(exportCallback.startTime, materialItem.bi_id);
    }

    // display the progress dialog
    private void showSaveProgress() {
        // The dialog is created lazily and reused; its close button is hidden and shown after a
        // delay taken from show_close_btn.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (saveProgressDialog == null) {
            saveProgressDialog = new MaterialProgressDialog(activity);
            saveProgressDialog.setCloseButtonVisible(false);

            saveProgressDialog.setCloseDelaySeconds((long) materialItem.show_close_btn);
        }


        // isSaving picks between the "saving" and "generating" message.
        if (isSaving) {
            saveProgressDialog.setMessageRes(R.string.str_app_save_ing);
        } else {
            saveProgressDialog.setMessageRes(R.string.str_app_generate_ing);
        }

        saveProgressDialog.setProgress(0);

        // The listener and progress are reset on every show because the dialog instance is reused
        // across saves.
        saveProgressDialog.setCloseClickListener(view -> onSaveCancelClick(view));

        saveProgressDialog.show();

        saveStartMillis = SystemClock.elapsedRealtime();

    }

    private void onSaveCancelClick(View view) {
        //关闭进度框
        dismissSaveProgress();
        // Cancelling closes the dialog, asks the editor to cancel and stops the ticker, then
        // reports the cost in whole seconds.
        ToastUtil.showShortToast(R.string.str_app_cancel_generate);
        StatisticsManager.getInstance().onEvent("MaterialLocalVideoSaveCancelClick", materialItem.bi_name);
        isSaving = false;

        ((BaseVideoHolder) childFragment).cancelSave();

        if (exportCallback != null) {
            exportCallback.cancelExportTimeout();
        }

        // Camera materials had their preview paused for the export, so it is resumed here.
        if (editOptions.containCameraType()) {
            SlyBus.sendMessage(new PreviewPauseEvent(false));
        }

        // Integer division drops the remainder, e.g. 12500 ms elapsed is reported as 12.
        long costSec = (SystemClock.elapsedRealtime() - saveStartMillis) / 1000;
        materialViewModel.reportMaterialMakeDetailEnd(materialItem.bi_id, (int) costSec);

    }

    private void updateSaveProgress(int progress) {
        // Progress is only applied while the dialog is visible and the fragment attached, so late
        // callbacks after closing are ignored.
        if (saveProgressDialog != null && saveProgressDialog.isShowing() &&
                getActivity() != null &&
                isAdded()) {
            saveProgressDialog.setProgress(progress);
        }
    }

    private void dismissSaveProgress() {
        // dismiss is wrapped because the window may already be detached; the error is swallowed.
        if (saveProgressDialog != null && saveProgressDialog.isShowing()) {
            try {
                saveProgressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    // to refresh the view state
    private void refreshSubmitLayout() {
        if (submitLayout == null) {
            return;
        }

        // Camera materials hide the submit button once the video is downloaded
        if (materialItem != null &&
                materialItem.containCameraType() &&
                localVideoFile != null && localVideoFile.exists()) {
            // For camera materials the submit bar is removed once the video file exists, and
            // nothing else is refreshed.
            submitLayout.setVisibility(View.GONE);
            return;
        }

        int status = getMaterialStatus();
        // The submit bar shows a hint when the material has a goods pair or toast messages.
        boolean showToast = MaterialUnlockUtil.hasGoodsToastPair(materialItem)
                || MaterialUnlockUtil.hasToastMessages(materialItem);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) submitLayout.getLayoutParams();

        // A downloaded or unlocked material gets a 10 dp top margin, one still needing download
        // gets 20 dp.
        if (status != -1) {
            params.topMargin = DisplayUtil.dpToPx(10);
        } else {
            params.topMargin = DisplayUtil.dpToPx(20);
        }

        submitLayout.updateSubmitState(status, materialItem.price, materialItem.display_price, previewRatio, showToast);
    }

    // to get the material item state
    private int getMaterialStatus() {
        // Default lock type 0 returns the default level when the video file and all fonts are
        // present, else -1; type 2 returns -1 until they are present, else 2; any other type is
        // returned unchanged whether or not files exist.
        int state = MaterialUnlockUtil.getDefaultLockType(materialItem);

        if (state == 0) {
            if (localVideoFile != null && localVideoFile.exists() && !hasMissingFont()) {
                return MaterialUnlockUtil.getDefaultLevel(materialItem);
            } else {
                return -1;
            }
        } else if (state == 2) {
            if (localVideoFile == null || !localVideoFile.exists() || hasMissingFont()) {
                return -1;
            }
        }

        return state;
    }

    @Override
    public void onDestroy() {

        // Dialogs, font downloads and the delayed share unlock are stopped before super.onDestroy;
        // subscriptions, the ticker and both buses are released afterwards.
        dismissFontDialog();
        cancelFontDownloads();
        dismissLoadingDialog();
        dismissSaveProgress();

        TaskExecutor.getMainHandler().removeCallbacks(dismissShareTask);

        super.onDestroy();
        disposeAll();
        if (exportCallback != null) {
            exportCallback.cancelExportTimeout();
        }
        VELog.info(TAG, "MaterialLocalVideo Destroy");

        SlyBus.unSubscribe(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives the editor's export events: onSubscribe starts the dialog and ticker,
     * onProgressValue merges real progress, and onResultWithExtras or onFailure ends the save.
     */
    private class ExportCallback extends ExportObserver<String> {

        // drives the save progress while exporting
        private Handler progressHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Each tick adds 1 percent, capped at 100, then schedules the next; removing
                // pending messages first keeps a single tick chain alive.
                if (msg.what == 0) {
                    progressHandler.removeMessages(0);
                    // update progress
                    progress++;
                    progress = Math.min(progress, 100);
                    updateSaveProgress(progress);

                    scheduleProgressTick();
                }
            }
        };

        /**
         * progress is the shown value; reportedProgress is the last real value, compared with
         * progress to detect an export running slower than the fake bar.
         */
        int progress = 0;
        int reportedProgress = 0;
        long startTime = 0;
        boolean hasWatermark = false;


        /**
         * Removing message 0 stops the fake progress chain.
         */
        void cancelExportTimeout() {
            progressHandler.removeMessages(0);
        }

        @Override
        public void onSubscribe(Disposable d) {
            // startTime is later passed to onLocalVideoExportSuccess; progress is reset to 0
            // because the callback instance is reused across saves.
            startTime = SystemClock.elapsedRealtime();
            //pause preview
            ((BaseVideoHolder) childFragment).pausePreview();
            progress = 0;
            scheduleProgressTick();
            //start Progress
            showSaveProgress();
        }

        /**
         * The plain result is ignored; the export result arrives through onResultWithExtras.
         */
        @Override
        public void onResult(String s) {
            //ignore
        }

        @Override
        public void onResultWithExtras(String s, Map map) {

            // Results that arrive after the fragment detached are dropped, leaving the dialog and
            // ticker untouched.
            if (!isAdded()) {
                return;
            }

            // bi_cate_type picks the output: "local_sdk_pic" extracts a JPEG frame,
            // "local_sdk_gif" converts to GIF, anything else is treated as a finished video.
            if ("local_sdk_pic".equals(materialItem.bi_cate_type)) {
                exportImage(s);
            } else if ("local_sdk_gif".equals(materialItem.bi_cate_type)) {
                exportGif(s);
            } else {
                onExportVideoDone(s, null);
            }
        }


        @Override
        public void onProgressValue(int reportProgress) {
            reportedProgress = reportProgress;
            // Real progress only raises the shown value; the display is capped at 99 so 100
            // appears only when the result is handled.
            progress = Math.max(reportProgress, progress);
            updateSaveProgress(progress >= 100 ? 99 : progress);
        }

        private void scheduleProgressTick() {

            // Tick delay depends on the shown value: below 50 a random 100 to 399 ms, below 75
            // every 2 s, below 95 every 3 s. From 0 that is roughly 12 s to reach 50, 50 s more to
            // 75 and 60 s more to 95.
            if (progress < 50) {//[0,50)
                progressHandler.sendEmptyMessageDelayed(0, (int) (Math.random() * 300) + 100);
            } else if (progress < 75) {//[50,75)
                progressHandler.sendEmptyMessageDelayed(0, 2000);
            } else if (progress < 95) {//[75,95)
                progressHandler.sendEmptyMessageDelayed(0, 3000);
            } else {//[95,100)
                // At 95 or more the ticker stops; if the real progress is behind the shown value,
                // a template-export-timeout event is reported with the material id and name.
                if (reportedProgress < progress && materialItem != null) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("remark1", materialItem.bi_id);
                    params.put("remark2", materialItem.bi_name);
                    HiicatReporter.instance.reportEvent(HiicatReporter.Hiicat_EventType.EXPORT_TEMPLATE_OUT_OF_TIME, params);
                }
                progressHandler.removeMessages(0);
            }
        }

        @Override
        public void onFailure(Throwable t) {

            // Failures after detaching are ignored; otherwise the ticker and dialog stop, the view
            // model's onDestroyView runs and the failure is reported.
            if (!isAdded()) {
                return;
            }

            //stop update progress
            cancelExportTimeout();
            dismissSaveProgress();

            MaterialLocalVideoEditFragment.this.materialViewModel.onDestroyView();
            VELog.error(TAG, "ExportVideo Failed", t);

            if (materialItem != null && materialItem.bi_id != null) {
                //report
                materialViewModel.reportMakeMaterialLogByFlag(materialItem.bi_id, false);
                StatisticsManager.getInstance().onEvent("MaterialLocalVideoSaveFailed", materialItem.bi_id);
            }

            // The retry dialog needs an attached fragment, a fragment manager and a material.
            if (getActivity() == null || getFragmentManager() == null || materialItem == null || !isAdded()) {
                return;
            }
            String id = materialItem.getBiIdOrMateriaId();

            // Retry saves again with the watermark decided by vip state; the other button resumes
            // the camera preview for camera materials.
            new RetryDialog().showDialog(getFragmentManager(), () -> this.retryWatermark(),
                    () -> this.releaseCameraLock(),
                    AppContextHolder.getAppContext().getString(R.string.export_error_title),
                    AppContextHolder.getAppContext().getString(R.string.export_error_btn),
                    2, 1, -1L, id);
        }

        private void retryWatermark() {
            saveVideo2(
                    materialItem.watermark > 0 && !isVip()
            );
        }

        private void releaseCameraLock() {
            if (materialItem != null &&
                    materialItem.containCameraType()) {
                SlyBus.sendMessage(new PreviewPauseEvent(false));
            }
        }

    }

    private void ensureFolderExists(String folderPath) {
        // An empty path is logged and ignored.
        if (TextUtils.isEmpty(folderPath)) {
            VELog.error(TAG, "checkFolderExists empty");
            return;
        }

        File wkFile = new File(folderPath);
        // mkdir creates only the last path segment, so the parent must already exist; on failure
        // an error is reported and the method returns.
        if (!wkFile.exists() && !wkFile.mkdir()) {
            Log.e(TAG, "checkFolderExists mkdir failed path=" + folderPath);
            VELog.error(TAG, "checkFolderExists mkdir failed path=" + folderPath);
            HiicatReporter.instance.reportError(HiicatReporter.Hiicat_ErrorType.FOLDER_NOT_EXISTS, folderPath, "", "", "");
            return;
        }
        Log.i(TAG, "checkFolderExists exists path=" + folderPath);
        VELog.info(TAG, "checkFolderExists exists path=" + folderPath);
    }

    private void setVideoSource(String path) {
        // Also writes the path back into materialItem; the local file is "<.localVideo
        // cache>/<id>_<bi_id>/<encoded source name>", e.g. id 7 and bi_id "a1" give the folder
        // "7_a1".
        materialItem.video_source = path;
        videoSource = path;
        previewRatio = VideoEditHelper.parseSizeKb(videoSource);
        // file path
        localVideoFile = new File(
                AppCacheFileUtil.getCacheFileByName(".localVideo"),
                materialItem.id + "_" + materialItem.bi_id + File.separator + VideoEditHelper.encodeName(videoSource));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pending resume action runs once and is cleared.
        if (resumeRunnable != null) {
            resumeRunnable.run();
            resumeRunnable = null;
        }

        // Removing the delayed share task means the share unlock fires only if the page does not
        // resume within 3 s of launching the share.
        TaskExecutor.getMainHandler().removeCallbacks(dismissShareTask);
    }


    @Override
    public void onScroll(int scrollState) {
        // Nothing is done until a child fragment is attached.
        if (childFragment == null || !childFragment.isAdded()) {
            return;
        }

        // The child counts as visible when its rect is on screen and isCompleted is false; an
        // empty Rect is passed for the check.
        boolean visible = ((BaseVideoHolder) childFragment).isScrollVisibleRect(new Rect()) && !isCompleted;

        try {
            if (!visible) {
                // Only a playing child is paused, and pausedForScroll records it so the matching
                // resume can happen later.
                if (((BaseVideoHolder) childFragment).isPlaying()) {
                    ((BaseVideoHolder) childFragment).pausePreview();
                    pausedForScroll = true;
                }
            } else {
                if (!((BaseVideoHolder) childFragment).isPlaying() && pausedForScroll) {
                    ((BaseVideoHolder) childFragment).resumePreview();
                    pausedForScroll = false;
                }
            }
        } catch (Exception e) {
        }
    }

    private void showErrorDialog(String message) {
        // Both dialog buttons run the same listener, which closes the activity.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null && !activity.isFinishing() && isAdded()) {
            BiAlertDialog dialog = new BiAlertDialog(activity);
            dialog.setTitle("提示");
            dialog.setMessage(message);
            dialog.setCancelText("取消");
            dialog.setOkText("确定");
            dialog.setOnButtonClickListener((di, which) -> onErrorDialogClick(activity, di, which));
            dialog.show();
        }
    }

    private static void onErrorDialogClick(BaseActivity activity, DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }

    /**
     * Action run once on the next onResume and then cleared.
     */
    private Runnable resumeRunnable = null;

    private void setPreviewMode(boolean preview, boolean play) {

        // Acts only when there is no child yet or the requested mode differs, so repeated calls
        // for the current mode do not rebuild the fragment.
        if (childFragment == null || isPreview != preview) {

            isPreview = preview;

            if (preview) {
                //Video editing
                if (editOptions == null) {
                    // Options are built only when none exist, so options restored from saved state
                    // are reused as they are.
                    editOptions = new VideoEditOptions();
                    editOptions.materialId = materialItem.bi_id;
                    // Devices not reported as high end get the lower-effect mode.
                    editOptions.isLowerEffect = !DeviceUtils2.isHighEndDevice();
                    editOptions.materialName = materialItem.bi_name;
                    editOptions.materialUrl = materialItem.getVideoSource();
                    // local directory parameter
                    editOptions.inputResourcePath = inputResourceDir;
                    editOptions.inputWaterPath = null;
                    // Font directory (.ttf)
                    editOptions.fontResourcePath = fontDir;
                    editOptions.dispatchId = materialItem.dispatchId;
                    editOptions.score = materialItem.score;
                    editOptions.strategy = materialItem.strategy;
                    editOptions.mFromFlag = fromFlag;

                    // the folder of the exported video
                    File videoFolder = AppCacheFileUtil.getCacheFileByName("data");
                    // If the data folder is unavailable the method returns without creating the
                    // editor, though isPreview has already been set.
                    if (videoFolder == null) return;
                    String videoFilePath = videoFolder.getAbsolutePath();
                    // guarantee the folder exists
                    ensureFolderExists(videoFilePath);

                    // The output path ends with a separator because the editor receives a folder.
                    editOptions.outputVideoPath = videoFilePath + File.separator;
                    // Cover page address
                    editOptions.coverUrl = materialItem.getPreviewImgUrl();
                    //输入输出配置
                    editOptions.setInputBeanList(materialItem.input_list);
                    editOptions.videoInputBean = materialItem.video_input;
                    editOptions.videoOutputBean = materialItem.video_output;
                    editOptions.reportEventClass = NoopReportEventSrv.class;
                    editOptions.statSrvClass = VEStatSrvImpl.class;
                    editOptions.toastSrvClass = ToastSrvImpl.class;
                    // isAutoPlay is only written here, so options restored from saved state keep
                    // the value they were saved with.
                    editOptions.isAutoPlay = play;
                    // Image and GIF materials hide the editor's playback control buttons.
                    if ("local_sdk_pic".equals(materialItem.bi_cate_type) ||
                            "local_sdk_gif".equals(materialItem.bi_cate_type)) {
                        //disabledButtons
                        editOptions.disableControlButtons = true;
                    }
                }
                try {
                    // The editor is created only when the current child is not one already; the
                    // tag lets onCreate find it after recreation.
                    if (childFragment == null || !(childFragment instanceof VideoEditFragment)) {
                        childFragment = VideoEditLauncher.create(getActivity(), editOptions);
                        getChildFragmentManager().beginTransaction().
                                setCustomAnimations(R.anim.slide_in_alpha, R.anim.slide_out_alpha).
                                replace(R.id.video_play_container, childFragment, "tag_video_fragment").
                                commit();
                    }

                    // Listeners are told the editor is active (false) rather than the preview.
                    SlyBus.sendMessage(new PreviewFragmentChanged(false));

                } catch (VideoEditException e) {
                    // Creation failures show the exception's UI text and are reported with the
                    // material's id, name and URL.
                    ToastUtil.showToast(e.getUiTips());
                    Crashlytics.logException(e);
                    StatisticsManager.getInstance().onEvent("MaterialLocalVideoLoadingResourceFail", "初始化本地素材编辑功能失败");
                    HiicatReporter.instance.reportError(HiicatReporter.Hiicat_ErrorType.LOAD_TEMPLATE_FAIL,
                            e.getLocalizedMessage(), editOptions.materialId, editOptions.materialName, editOptions.materialUrl);
                }

            } else { //Show original

                StatisticsManager.getInstance().onEvent("MaterialLocalVideoEditPreview", materialItem.bi_name == null ? "null" : materialItem.bi_name);

                String video = materialItem.getPreviewVideo();

                // An existing preview fragment is reused; image and GIF materials get an
                // image-only preview option without the result-page layout.
                if (childFragment == null || !(childFragment instanceof MaterialPreviewFragment)) {
                    MaterialPreviewFragment.Option option = null;
                    if ("local_sdk_pic".equals(materialItem.bi_cate_type) ||
                            "local_sdk_gif".equals(materialItem.bi_cate_type)) {
                        option = new MaterialPreviewFragment.Option();
                        option.setJustForImagePreview(true);
                        option.setResultPage(false);
                    }
                    childFragment = MaterialPreviewFragment.newInstance(video, materialItem.getPreviewImgUrl(), option);
                    getChildFragmentManager().beginTransaction().
                            replace(R.id.video_play_container, childFragment).
                            commit();
                }
                // Listeners are told the preview is active (true).
                SlyBus.sendMessage(new PreviewFragmentChanged(true));
            }
        }
    }

    /**
     * called in MaterialEditActivity
     *
     * @param event touch event
     * @return whether the editor handled the event
     */
    @Override
    public boolean checkTouchEvent(MotionEvent event) {
        // Touch events go to the editor only; with a preview child or none they are reported as
        // not handled.
        if (childFragment != null && childFragment instanceof VideoEditFragment) {
            return ((VideoEditFragment) childFragment).handleTouchEvent(event);
        }
        return false;
    }

    /**
     * check if still has some font not download
     *
     * @return true if a font is still missing
     */
    private boolean hasMissingFont() {
        // A null font list means no fonts are needed, so nothing counts as missing.
        if (fontBeans != null) {
            for (FontInfo font : fontBeans) {
                if (!font.downloaded) {
                    return true;
                }
            }
        }
        return false;
    }

    private void markFontDownloaded(String url, String localPath) {
        if (fontBeans != null) {
            for (FontInfo font : fontBeans) {
                // A font is marked only when both URL and local path match, and only the first
                // match is changed.
                if (TextUtils.equals(font.fontPath, url)
                        && TextUtils.equals(font.localPath, localPath)) {
                    font.downloaded = true;
                    break;
                }
            }
        }
    }

    private List<FontInfo> getMissingFonts() {
        // Returns null when there is no font list; fonts without a download URL are left out, so
        // before prepareFonts has run the result is an empty list.
        if (fontBeans != null && fontBeans.size() > 0) {
            List<FontInfo> list = new ArrayList<>();

            for (FontInfo font : fontBeans) {
                if (!font.downloaded && !TextUtils.isEmpty(font.fontPath)) {
                    list.add(font);
                }
            }
            return list;
        }
        return null;
    }

    private List<String> collectFontNames() {
        List<String> fontNames = new ArrayList<>();
        // Collect all distinct font names from the material inputs
        if (materialItem.input_list != null && materialItem.input_list.size() > 0) {
            for (InputBean inputBean : materialItem.input_list) {
                //collect fonts
                if (!TextUtils.isEmpty(inputBean.fontName)) {
                    // Names are de-duplicated, e.g. three inputs using "A", "B", "A" give the list
                    // [A, B].
                    if (!fontNames.contains(inputBean.fontName)) {
                        fontNames.add(inputBean.fontName);
                    }
                }
            }
        }
        return fontNames;
    }

    private List<FontInfo> buildFontBeans() {
        // No font names gives null, which hasMissingFont treats as nothing missing.
        if (fontNames == null || fontNames.isEmpty()) return null;
        List<FontInfo> result = new ArrayList<>();
        for (int i = 0; i < fontNames.size(); i++) {
            FontInfo info = new FontInfo();
            info.fontName = fontNames.get(i);
            info.localPath = fontDir + File.separator + info.fontName + ".ttf";
            File localFont = new File(info.localPath);
            if (localFont.exists()) {
                info.downloaded = true;
            }
            result.add(info);
        }
        return result;
    }

    //start font download flow
    private boolean fontDownloadRequested = false;

    private void prepareFonts(boolean autoDownload) {

        if (autoDownload) {
            // Once set, the auto-download request stays set for the fragment's lifetime, so later
            // lookups also continue the download chain.
            if (!fontDownloadRequested) {
                //requested download
                fontDownloadRequested = true;
            }
        }

        // A lookup already running blocks a second one; the flag is cleared in clearFontTask.
        if (isFontChecking) {
            return;
        }

        //check network
        if (NetworkUtils2.getNetworkType() == -1) {
            ToastUtil.showToast(R.string.str_null_network);
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // The lookup runs only while fonts are missing and have not been fetched; otherwise the
        // checking flag is cleared and nothing else happens.
        if (hasMissingFont() && !fontsPrepared) {

            showLoadingTips(activity.getString(R.string.str_app_font_prepare_tips));

            isFontChecking = true;
            VideoEditHelper.fetchFontInfos(fontDir, fontNames).
                    observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<Object>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Stored so clearFontTask can remove this exact subscription from the
                    // container.
                    MaterialLocalVideoEditFragment.this.loadDisposable = d;
                    addDisposable(d);
                }

                @SuppressWarnings("unchecked")
                @Override
                public void onNext(Object o) {
                    onFontInfosLoaded((ArrayList<FontInfo>) o);
                }

                private void onFontInfosLoaded(ArrayList<FontInfo> list) {
                    clearFontTask();
                    hideLoadingTips();
                    fontsPrepared = true;
                    if (list != null) {
                        // The fetched list replaces the local one and supplies the download URLs
                        // that getMissingFonts needs.
                        fontBeans = list;
                        refreshSubmitLayout();

                        //start download immediately if needed
                        if (fontDownloadRequested) {
                            // With auto download requested, unlocked statuses unpack without
                            // autoplay, while -1 downloads fonts first or the package directly.
                            int state = getMaterialStatus();
                            if (state == 0
                                    || state == 2
                                    || state == 4
                                    || state == 3) {
                                unzipResources(false);
                            } else if (state == -1) {
                                if (hasMissingFont()) {
                                    //download fonts only
                                    downloadFonts();
                                } else {
                                    retryDownload(3, 0);
                                }
                            }
                        } else {
                            // Without a request, tryStartEdit may still unpack for unlocked
                            // materials.
                            tryStartEdit();
                        }
                    }

                    VELog.info(TAG, "init Font Bean Success");
                }

                @Override
                public void onError(Throwable e) {
                    clearFontTask();
                    hideLoadingTips();
                    ToastUtil.showToast(R.string.str_app_prepare_font_fail);
                    VELog.error(TAG, "init Font Bean Failed", e);
                }

                @Override
                public void onComplete() {
                    VELog.info(TAG, "getFont complete");
                }

            });

        } else {
            isFontChecking = false;
        }

    }

    private void downloadFonts() {
        // With nothing downloadable the method goes straight to retryDownload(3, 0).
        List<FontInfo> fonts = getMissingFonts();
        if (fonts != null && fonts.size() > 0) {
            // A running font download blocks a second one; cancelFontDownloads clears the flag.
            if (isFontDownloading) {
                return;
            }
            //check network
            if (NetworkUtils2.getNetworkType() == -1) {
                ToastUtil.showToast(R.string.str_null_network);
                return;
            }

            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            // The dialog is reused; cancelling it cancels the downloads through
            // onFontDownloadCancel.
            if (fontDownloadDialog == null) {
                fontDownloadDialog = new LoadingDialog2(activity);
                fontDownloadDialog.setCanceledOnTouchOutside(false);
            }
            fontDownloadDialog.setMessageRes(R.string.str_app_download_font);
            fontDownloadDialog.setProgress(0);

            fontDownloadDialog.setOnCancelListener(dialog -> onFontDownloadCancel(dialog));

            isFontDownloading = true;

            fontDownloadDialog.show();

            List<String> urls = new ArrayList<>();
            List<String> localPaths = new ArrayList<>();

            // URLs and local paths are built in the same order so each index pairs a URL with its
            // target file.
            for (FontInfo font : fonts) {
                urls.add(font.fontPath);
                localPaths.add(font.localPath);
            }

            // use all urls to download
            DownloaderFacade.downloadFilesWithCallbacks(hashCode(), urls, localPaths,
                    new DownloadCallback<FileListResult>() {

                        private long startTime = 0;

                        int progress = 0;

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            // The timer for failure logging starts here and progress shows 10 at
                            // once.
                            startTime = SystemClock.elapsedRealtime();
                            updateFontProgress(10);
                        }

                        @Override
                        public void onSuccess(final Object tag, final FileListResult response) {
                            VELog.info(TAG, "onMultiSuccess");
                            // destroy download task
                            cancelFontDownloads();

                            // clear font dialog
                            dismissFontDialog();
                            // refresh submit button state
                            refreshSubmitLayout();
                            // After all fonts finish, unlocked statuses unpack without autoplay
                            // and -1 moves on to downloading the package with three retries.
                            int state = getMaterialStatus();
                            if (state == 0
                                    || state == 2
                                    || state == 4
                                    || state == 3) {
                                unzipResources(false);
                            } else if (state == -1) {
                                retryDownload(3, 0);
                            }

                            isFontChecking = false;
                        }

                        @Override
                        public void onFail(final Object tag, final FileListResult error) {
                            // Elapsed time is logged in whole seconds, and the URLs are joined as
                            // " # u1 # u2" for the failure log.
                            long consumeTime = (SystemClock.elapsedRealtime() - startTime) / 1000;
                            String url = "";
                            if (urls != null) {
                                for (String u : urls) {
                                    url += " # " + u;
                                }
                            }
                            Logs.tag("MaterialFontDownload").e(error.error, "url=%s ,consumeTime=%d ,curProgress=%d",
                                    url, consumeTime, progress);
                            // destroy download task
                            cancelFontDownloads();
                            // remove font dialog
                            dismissFontDialog();
                            StatisticsManager.getInstance().onEvent("MaterialLocalVideoLoadingResourceFail", "下载字体失败");
                            if (NetworkUtils2.getNetworkType() == -1) {
                                ToastUtil.showToast(R.string.str_null_network);
                            } else {
                                ToastUtil.showToast(R.string.str_app_download_fail);
                            }
                        }

                        @Override
                        public void onLoading(final Object tag, final FileListResult progress) {
                            super.onLoading(tag, progress);
                            updateFontProgress((int) (progress.progress * 100f));
                        }

                        private void updateFontProgress(int targetProgress) {
                            if (fontDownloadDialog != null && fontDownloadDialog.isShowing() &&
                                    getActivity() != null &&
                                    isAdded()) {
                                // Progress never decreases, matching the package download dialog.
                                progress = Math.max(targetProgress, progress);
                                fontDownloadDialog.setProgress(progress);
                            }
                        }
                    },
                    // single url callback
                    new DownloadCallback<RequestResult>() {
                        // Each finished file is marked downloaded as it arrives, so a later retry
                        // skips fonts that already succeeded.
                        @Override
                        public void onSuccess(Object tag, RequestResult response) {
                            //mark font is Downloaded
                            markFontDownloaded(response.url, response.filePath);
                        }

                        @Override
                        public void onFail(Object tag, RequestResult error) {
                            // ignored
                        }
                    });

        } else {
            retryDownload(3, 0);
        }
    }

    // used to cancel the font downloading
    private void onFontDownloadCancel(DialogInterface dialog) {
        // Download and dialog are stopped before the cancel toast and report.
        cancelFontDownloads();
        dismissFontDialog();
        ToastUtil.showShortToast(R.string.str_app_cancel_down_font);
        StatisticsManager.getInstance().onEvent("MaterialLocalVideoDownloadCancelClick", materialItem.bi_name);

    }

    // download the material resources, giving up when no retries are left
    private void retryDownload(int retry, int progress) {

        // A count of 0 or less stops the chain: the failure is reported with code 2, the dialog
        // closes and a network-dependent toast is shown.
        if (retry <= 0) {
            StatisticsManager.getInstance().onEvent("MaterialLocalVideoLoadingResourceFail", "下载素材包失败");
            materialViewModel.reportSourceDownload(materialItem.bi_id, 2, 0, videoSource);
            resetUnzipping();
            dismissLoadingDialog();
            if (NetworkUtils2.getNetworkType() == -1) {
                ToastUtil.showToast(R.string.str_null_network);
            } else {
                ToastUtil.showToast(R.string.str_app_download_fail);
            }
            VELog.warn(TAG, "retry count = " + retry + ", downloadProgress = " + progress);
            return;
        }

        // No new download starts while one is running or the package is being unpacked.
        if (isUnzipping) {
            return;
        }

        //check network
        if (NetworkUtils2.getNetworkType() == -1) {
            ToastUtil.showToast(R.string.str_null_network);
            dismissLoadingDialog();
            return;
        }
        //download
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The view model is cleared before it starts downloading and unpacking into the cache
        // folders.
        materialViewModel.onClear();
        materialViewModel.downloadAndUnzipRes(retry, progress, videoSource, localVideoFile.getAbsolutePath(), inputResourceDir);
    }

    private void tryStartEdit() {
        // if downloaded and preview, then would not retry
        if (resourceReady && isPreview == true) {
            // Nothing is done when resources are ready and the editor is shown.
            return;
        }
        // Only statuses 0, 2, 3 and 4 unpack here, with autoplay; -1 waits for the user.
        int status = getMaterialStatus();
        if (status == 0
                || status == 2
                || status == 4
                || status == 3) {
            unzipResources(true);
        }
    }

    private Runnable dismissShareTask = new Runnable() {
        @Override
        public void run() {
            // Closes the share dialog and asks the view model to unlock the material by sharing.
            if (shareLockDialog != null && shareLockDialog.isShowing()) {
                shareLockDialog.dismiss();
            }
            shareLockDialog = null;
            if (materialViewModel != null && materialItem != null) {
                materialViewModel.unlockShareAsync(materialItem);
            }
        }
    };

    /**
     * listening materialId change
     *
     * @param event selected material list
     */
    @MessageBinding
    @SuppressLint("CheckResult")
    public void onEffectSelect(MaterialItemListMessage event) {
        // Selection changes are ignored until a child fragment is attached.
        if (childFragment == null || !childFragment.isAdded()) {
            return;
        }

        resetUnzipping();
        // Clearing the container cancels any pending unpack or font lookup before switching
        // material.
        compositeDisposable.clear();
        Observable.just(event.getMaterialItemList())
                .map(new Function<List<MaterialItemInfo>, Boolean>() {
                    @Override
                    public Boolean apply(List<MaterialItemInfo> materialItemList) throws Exception {
                        boolean withPreview = false;
                        for (MaterialItemInfo item : materialItemList) {
                            if (item.getSelected()) {
                                // needReload decides whether the editor must be recreated; if no
                                // item is selected the current material stays and the result is
                                // false.
                                withPreview = materialItem.needReload(item.getMaterialItem());
                                materialItem = item.getMaterialItem();
                                // load local cover image
                                videoEditViewModel.getCoverUrl().postValue(materialItem.getPreviewImgUrl());

                                LocalVideoEditViewModel viewModel = materialViewModel;
                                if (viewModel != null) {
                                    viewModel.checkUnlockAsync(materialItem);
                                }

                                break;
                            }
                        }

                        // Unlike setVideoSource, the query string is removed from the source
                        // before the local path is derived.
                        previewRatio = VideoEditHelper.parseSizeKb(materialItem.getVideoSource());
                        //init video source
                        videoSource = VideoEditHelper.stripQuery(materialItem.getVideoSource());
                        // file path
                        localVideoFile = new File(
                                AppCacheFileUtil.getCacheFileByName(".localVideo"),
                                materialItem.id + "_" + materialItem.bi_id + File.separator + VideoEditHelper.encodeName(videoSource));

                        return withPreview;
                    }
                }).observeOn(Schedulers.io())
                .map(withPreview -> {
                    // delete unzip local material
                    FileUtils.delete(new File(inputResourceDir));
                    // delete unzip local material
                    FileUtils.delete(new File(inputResourceDir));
                    // The old unpack folder is deleted on an IO thread before the new package is
                    // unpacked on the main thread.
                    return withPreview;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        addDisposable(disposable);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean withPreview) throws Exception {
                        // Errors from this chain are passed to ignoreError, which does nothing
                        // with them.
                        unzipAndLoadEditor(withPreview);
                    }

                }, t -> ignoreError(t));

    }

    private static void ignoreError(Throwable t) throws Exception {
        //ignore
    }

    /**
     * unzip resources and load editor
     *
     * @param withPreview whether a new editor fragment is created
     */
    private void unzipAndLoadEditor(boolean withPreview) throws Exception {

        // The disposable is added both here and in onSubscribe, so a later clear cancels the
        // unpack.
        VideoEditHelper.unzipAndMapDefault(videoSource, localVideoFile.getAbsolutePath(), inputResourceDir)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        compositeDisposable.add(disposable);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<Object>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                        unzipDisposable = d;
                    }

                    @Override
                    public void onNext(Object o) {

                        // editOptions is rebuilt for the new material with autoplay off.
                        resetUnzipping();
                        resourceReady = true;
                        VELog.info(TAG, "unzip Success:" + localVideoFile.getAbsolutePath());
                        // load new effect resource
                        editOptions = new VideoEditOptions();
                        editOptions.materialId = materialItem.bi_id;
                        editOptions.isLowerEffect = !DeviceUtils2.isHighEndDevice();
                        editOptions.materialName = materialItem.bi_name;
                        editOptions.materialUrl = materialItem.getVideoSource();

                        // local directory parameter
                        editOptions.inputResourcePath = inputResourceDir;
                        editOptions.inputWaterPath = null;
                        // Font directory (.ttf)
                        editOptions.fontResourcePath = fontDir;
                        editOptions.dispatchId = materialItem.dispatchId;
                        editOptions.score = materialItem.score;
                        editOptions.strategy = materialItem.strategy;
                        editOptions.mFromFlag = fromFlag;

                        // absolute directory address
                        String videoFilePath = AppCacheFileUtil.getCacheFileByName("data").getAbsolutePath();
                        // guarantee the folder exists
                        ensureFolderExists(videoFilePath);

                        editOptions.outputVideoPath = videoFilePath + File.separator;
                        // Cover page address
                        editOptions.coverUrl = materialItem.getPreviewImgUrl();

                        editOptions.setInputBeanList(materialItem.input_list);
                        editOptions.videoInputBean = materialItem.video_input;
                        editOptions.videoOutputBean = materialItem.video_output;

                        editOptions.reportEventClass = NoopReportEventSrv.class;
                        editOptions.statSrvClass = VEStatSrvImpl.class;
                        editOptions.toastSrvClass = ToastSrvImpl.class;
                        editOptions.isAutoPlay = false;

                        //disabledButtons
                        if ("local_sdk_pic".equals(materialItem.bi_cate_type) ||
                                "local_sdk_gif".equals(materialItem.bi_cate_type)) {
                            editOptions.disableControlButtons = true;
                        }

                        // Recreated editors are swapped in under the same tag; otherwise an
                        // existing editor receives the new options through updateOptions.
                        if (withPreview) {
                            try {
                                //show preview
                                FragmentManager manager = getChildFragmentManager();

                                childFragment = VideoEditLauncher.create(getActivity(), editOptions);
                                FragmentTransaction transaction = manager.beginTransaction();
                                transaction.replace(R.id.video_play_container, childFragment, "tag_video_fragment");
                                transaction.commit();

                                SlyBus.sendMessage(new PreviewFragmentChanged(false));
                            } catch (VideoEditException e) {
                                e.printStackTrace();
                                Crashlytics.logException(e);
                            }
                        } else if (childFragment != null && childFragment instanceof VideoEditFragment) {
                            ((VideoEditFragment) childFragment).updateOptions(editOptions);
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        // Unpack failure clears the flag and shows a toast; the current child
                        // stays as it is.
                        StatisticsManager.getInstance().onEvent("MaterialLocalVideoLoadingResourceFail", "unZipResource failed");

                        resetUnzipping();
                        ToastUtil.showToast(R.string.str_app_prepare_material_fail);
                        VELog.error(TAG, "unzip Failed:" + localVideoFile.getAbsolutePath(), e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * unzip res
     *
     * @param withPreview whether the editor may auto play after loading
     */
    private void unzipResources(boolean withPreview) {
        // The flag is set before subscribing so a second call is ignored until resetUnzipping.
        if (isUnzipping) return;

        isUnzipping = true;

        VELog.info(TAG, "unzip Begin:" + localVideoFile.getAbsolutePath());

        VideoEditHelper.unzipAndMapDefault(videoSource, localVideoFile.getAbsolutePath(), inputResourceDir)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<Object>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                        unzipDisposable = d;
                    }

                    @Override
                    public void onNext(Object o) {
                        resetUnzipping();
                        resourceReady = true;
                        // Autoplay is requested only when the caller asks and no unlock ad is
                        // open; setPreviewMode does nothing if the editor is already shown.
                        setPreviewMode(true, withPreview && !adUnlocked);
                        VELog.info(TAG, "unzip Success:" + localVideoFile.getAbsolutePath());
                    }


                    @Override
                    public void onError(Throwable e) {
                        StatisticsManager.getInstance().onEvent("MaterialLocalVideoLoadingResourceFail", "unZipResource failed");

                        resetUnzipping();
                        ToastUtil.showToast(R.string.str_app_prepare_material_fail);
                        VELog.error(TAG, "unzip Failed:" + localVideoFile.getAbsolutePath(), e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Latest unpack subscription, set in onSubscribe of both unpack chains.
     */
    private Disposable unzipDisposable;

    private void resetUnzipping() {
        isUnzipping = false;
    }

    /**
     * clearFontTask
     */
    private void clearFontTask() {
        // Removes the font lookup from the container and clears the checking flag.
        removeDisposable(loadDisposable);
        loadDisposable = null;

        isFontChecking = false;
    }

    private void cancelFontDownloads() {
        // Downloads were started with this fragment's hashCode as the key, so the same key cancels
        // them.
        DownloaderFacade.cancel(hashCode());
        isFontDownloading = false;
    }

    private void dismissFontDialog() {
        if (fontDownloadDialog != null && fontDownloadDialog.isShowing()) {
            try {
                fontDownloadDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }


    private void showTryLoading() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(activity);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessageRes(R.string.str_app_try_loading);
        loadingDialog.setProgress(0);

        loadingDialog.setOnCancelListener(dialog -> onTryLoadingCancel(dialog));

        // Marks the page busy so retryDownload and unzipResources do nothing until a status clears
        // it.
        isUnzipping = true;
        loadingDialog.show();
    }


    private void onTryLoadingCancel(DialogInterface dialog) {
        // Cancelling the dialog asks the view model to cancel, which arrives back here as the
        // CANCEL status.
        materialViewModel.cancelDownload();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
            }
            // The reference is dropped only when the dialog was showing, so the next
            // showTryLoading builds a fresh dialog.
            loadingDialog = null;
        }
    }

    private void addDisposable(Disposable d) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(d);
    }

    private void removeDisposable(Disposable d) {
        if (d != null && compositeDisposable != null) {
            compositeDisposable.remove(d);
        }
    }

    private void disposeAll() {
        if (compositeDisposable != null) {
            // clear disposes each subscription but leaves the container usable, unlike dispose.
            compositeDisposable.clear();
        }
    }

    private void bindViews() {
        coverImage = (ImageView) findView(R.id.iv_cover);
        // The cover is square, as wide as the screen minus 20 dp.
        float coverWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dpToPixels(20.0F);
        ViewSizeUtils.setViewSize(coverImage, coverWidth, 1.0F * coverWidth);
    }

    private void loadCoverImage() {
        String coverUrl = materialItem.getPreviewImgUrl();
        // With no cover URL the placeholder view is still made visible.
        if (!TextUtils.isEmpty(coverUrl)) {
            IImageService imageService = ServiceAxis.getService(IImageService.class);
            if (imageService != null) {
                imageService.universalLoadUrl(coverUrl, coverImage, R.drawable.default_pic_material_library, -1);
            }
        }
        coverImage.setVisibility(View.VISIBLE);
    }


    /**
     * App Install Lock
     */
    private void showAppInstallLock() {
        // Preview is paused before the app-install lock dialog opens; only the confirm and cancel
        // clicks are reported.
        if (childFragment instanceof BaseVideoHolder) {
            ((BaseVideoHolder) childFragment).pausePreview();
        }
        StatisticsManager.getInstance().onEvent(getContext(), "MaterialLocalVideoAppInstallLockShow", materialItem.bi_id);

        AppInstallInfo installInfo = new AppInstallInfo(
                materialItem.bi_required_ext.app,
                materialItem.bi_required_ext.icon,
                materialItem.bi_required_ext.title,
                materialItem.bi_required_ext.desc,
                materialItem.bi_required_ext.url,
                materialItem.bi_required_ext.package_name
        );
        ComponentRegistry.getComponent(CommOptExtService.class).showAppInstallLockDialog(getActivity(), installInfo, (dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                StatisticsManager.getInstance().onEvent(getContext(), "MaterialLocalVideoAppInstallLockConfirmClick", materialItem.bi_id);
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                StatisticsManager.getInstance().onEvent(getContext(), "MaterialLocalVideoAppInstallLockCancelClick", materialItem.bi_id);
            }
        });
    }

    private void showShareDialog() {
        // Share unlock: after the share app is launched, dismissShareTask unlocks the material 3 s
        // later unless the page resumes first.
        shareLockDialog = new MaterialShareLockDialog(getActivity(), materialItem);
        shareLockDialog.setShareLockClickListener((item, text, file) -> shareToWhatsApp(item, text, file));
        shareLockDialog.show();
    }

    private void shareToWhatsApp(MaterialItem item, String content, File file) {
        try {
            boolean shareSuc = false;

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // The intent is limited to one messaging app's package.
            intent.setPackage("com.whatsapp");

            //check text
            if (!TextUtils.isEmpty(content)) {
                shareSuc = true;
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, content);
            }

            //check file
            if (file != null && file.exists()) {
                // When a file exists it sets the type to image and the text is still attached as
                // an extra.
                shareSuc = true;
                intent.setType("image/*");
                Uri uri = FileProviderUtils.getUriForFile(getContext(), file);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            // With neither text nor file nothing is launched and the dialog closes.
            if (!shareSuc) {
                ToastUtil.showToast(R.string.str_share_fail);
                shareLockDialog.dismiss();
                return;
            }

            startActivity(intent);
            TaskExecutor.getMainHandler().postDelayed(dismissShareTask, 3000);
        } catch (Exception e) {
            TaggedLogger.d(TAG, e, "shareLockDialog deal click fail");
            ToastUtil.showToast(R.string.str_share_fail);
            if (shareLockDialog != null) {
                shareLockDialog.dismiss();
            }
        }
    }

    private void showAdsIfNeeded() {
        // Vip users never see the unlock ad.
        if (isVip()) {
            return;
        }

        if (MaterialUnlockUtil.isWatchAdLocked(materialItem)) {
            ComponentRegistry.getComponent(AdsService.class).showAds(
                    materialItem.bi_required_ext.type,
                    materialItem.bi_required_ext.ad_id,
                    ShowAdsSource.Companion.getDefault(),
                    new AdServiceListener() {
                        @Override
                        public void onAdOpened(@Nullable String adType, @Nullable String adId, @Nullable String adArea) {
                            // Callbacks act only when the ad type and id match this material's
                            // required ad.
                            if (TextUtils.equals(adType, materialItem.bi_required_ext.type)
                                    && TextUtils.equals(adId, materialItem.bi_required_ext.ad_id)) {
                                adUnlocked = true;
                                if (childFragment instanceof BaseVideoHolder) {
                                    ((BaseVideoHolder) childFragment).pausePreview();
                                }
                            }

                        }

                        @Override
                        public void onClosed(@Nullable String adType, @Nullable String adId, @Nullable String adArea) {
                            if (TextUtils.equals(adType, materialItem.bi_required_ext.type)
                                    && TextUtils.equals(adId, materialItem.bi_required_ext.ad_id)) {
                                adUnlocked = false;
                                if (childFragment instanceof BaseVideoHolder) {
                                    ((BaseVideoHolder) childFragment).startPreview();
                                }

                                // Closing the ad stores the current time in milliseconds under a
                                // key built from the material id.
                                PreferenceUtils.putString("today_watch_ad_lock_" + materialItem.bi_id, "" + new Date().getTime());
                            }
                        }
                    }

            );
        }
    }

    private void showCommentLock() {
        // The host is cast to AppCompatActivity for the comment lock dialog.
        ComponentRegistry.getComponent(CommOptExtService.class).showCommentLockDialog((AppCompatActivity) getActivity(), materialItem.bi_id);
    }

    /**
     * update button state when bi_id changed
     *
     * @param event changed id event
     */
    @Subscribe
    public void onEventMainThread(LabelHolder event) {
        // A label matching the material id, its watermark-payment id or a member vip type
        // refreshes the button and may start unpacking.
        if (event != null
                && materialItem != null
                && (event.label.equals(materialItem.bi_id)
                || event.label.equals(materialItem.getWaterPayBiId())
                || MaterialUnlockUtil.isMemberVipType(event.label))) {
            refreshSubmitLayout();
            tryStartEdit();
        }
    }


    /**
     * update submit text when value changed
     *
     * @param event changed id event
     */
    @Subscribe
    public void onEventMainThread(ValueHolder event) {
        if (submitLayout == null) {
            return;
        }

        // Only the submit text is refreshed when the value matches the material or its
        // watermark-payment id.
        if (event != null && materialItem != null
                && (event.value.equals(materialItem.bi_id)
                || event.value.equals(materialItem.getWaterPayBiId()))
        ) {
            submitLayout.setSubmitText(materialItem.bi_submit_name);
        }
    }

    @Subscribe
    public void onEventMainThread(UserProfileHolder event) {

    }

    private boolean isVip() {
        // Vip means logged in with a profile whose iRank is above 0.
        Boolean isLogin = ComponentRegistry.getComponent(LoginService.class).isLogin();
        UserProfile userProfile = ComponentRegistry.getComponent(LoginService.class).getUserProfile();
        return isLogin && userProfile != null && userProfile.iRank > 0;
    }
}
