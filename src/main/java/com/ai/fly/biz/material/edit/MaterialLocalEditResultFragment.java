/*
 * Shows the finished video from local editing, copies it into the user's storage and offers
 * sharing. onCreate reads the material item and video path from the arguments. initView embeds a
 * preview fragment and reads the video's width-to-height ratio on an io thread; the mask view and
 * onGlobalLayout use that ratio to size the player. initData requests a short link for the share
 * text and then saves the video. The view model's export and status LiveData drive the loading
 * dialog and the watermarked Instagram export, and each share override shares directly when the
 * base check returns false. onDestroy disposes the ratio job and deletes the video file in the
 * background.
 */
package com.ai.fly.biz.material.edit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.ai.fly.R;
import com.ai.fly.common.mvvm.LoadStatus;
import com.ai.fly.share.FaceBookShareUtils;
import com.ai.fly.share.ShareChooserUtils;
import com.ai.fly.share.SocialAppShare;
import com.ai.fly.video.bean.scheme.ShortLinkResponse.ShortLinkData;
import com.ai.fly.video.bean.scheme.VideoSchemes;
import com.bi.basesdk.pojo.MaterialItem;
import com.bi.baseui.dialog.ProgressLoadingDialog;
import com.bi.baseui.widget.TranslucentRoundView;
import com.crashlytics.android.Crashlytics;
import com.dralavo.commonutil.permission.PermissionUtil;
import com.dralavo.commonutil.thread.TaskExecutor;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.dralavo.commonutil.util.CommonFileUtils;
import com.dralavo.commonutil.util.ToastUtil;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.DimenConverter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MaterialLocalEditResultFragment extends MaterialEditResultBaseFragment
        implements ViewTreeObserver.OnGlobalLayoutListener {

    private String videoPath;
    private MaterialItem materialItem;
    /**
     * Width divided by height, written on the io thread by extractVideoRatio. It is 0 until then,
     * which onGlobalLayout treats as portrait.
     */
    private float videoRatio;

    private ProgressLoadingDialog loadingDialog;
    private WatermarkExportViewModel viewModel;
    private MaterialPreviewFragment previewFragment;
    private TranslucentRoundView maskView;
    private View rootLayout;

    private FaceBookShareUtils faceBookShare;
    /**
     * Guards saveToGallery against starting a second copy; it stays true after a successful copy.
     */
    private boolean saving = false;
    /**
     * Short link data from the view model; while it is null, buildShareText returns null.
     */
    private ShortLinkData resultInfo;
    /**
     * Holds the ratio subscription so that onDestroy can dispose it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The item and path go into the argument bundle, and onCreate reads them back under the same
     * keys.
     */
    public static MaterialLocalEditResultFragment newInstance(MaterialItem item, String videoPath) {
        MaterialLocalEditResultFragment fragment = new MaterialLocalEditResultFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("material_item", item);
        bundle.putString("video_path", videoPath);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        materialItem = (MaterialItem) getArguments().getSerializable("material_item");
        videoPath = getArguments().getString("video_path");
        viewModel = ViewModelProviders.of(this).get(WatermarkExportViewModel.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.material_local_edit_result_activity;
    }

    @Override
    @SuppressLint("CheckResult")
    protected void initView(Bundle savedInstanceState) {
        rootLayout = findView(R.id.root_layout);
        maskView = (TranslucentRoundView) findView(R.id.maskView);

        // The player is sized on the first layout pass, once the root has a measured size.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);

        MaterialPreviewFragment.Option option = new MaterialPreviewFragment.Option();
        option.setResultPage(true);
        previewFragment = MaterialPreviewFragment.newInstance(videoPath, null, option);
        getChildFragmentManager().beginTransaction().
                replace(R.id.video_play_container, previewFragment).
                commit();

        // Reads the ratio on an io thread and applies it on the main thread. If the file has no
        // parsable width or height, the parse throws and the error goes to ignoreError. The player
        // then keeps the size set by the layout pass.
        Observable.just(videoPath).subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> addDisposable(disposable))
                .map(videoPath -> extractVideoRatio(videoPath))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videoRatio ->
                                setRatio(videoRatio),
                        error -> ignoreError(error)
                );
    }

    private void addDisposable(Disposable disposable) throws Exception {
        disposables.add(disposable);
    }

    /**
     * For a 720x1280 video this returns 0.5625. The retriever is released in finally, even when
     * setDataSource or the parse throws.
     */
    private Float extractVideoRatio(String videoPath) throws Exception {
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try {
            metadataRetriever.setDataSource(videoPath);
            String vw = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String vh = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            videoRatio = Float.valueOf(vw) / Float.valueOf(vh);
            return videoRatio;
        } finally {
            metadataRetriever.release();
        }
    }

    private void setRatio(Float videoRatio) throws Exception {
        maskView.setSrcRatio(videoRatio);
        // A width above zero means layout has already happened, so the player is resized now
        // instead of waiting for another layout pass.
        if (rootLayout.getMeasuredWidth() > 0) {
            onGlobalLayout();
        }
    }

    @Override
    protected void observeViewModel() {
        // A short link result also ends any loading dialog shown for it.
        viewModel.getExportResultData().observe(this, resultInfo -> setResultInfo(resultInfo));
        viewModel.getLoadStatusData().observe(this, new Observer() {
            @Override
            public void onChanged(Object param) {
                handleStatus((LoadStatus) param);
            }
            public void handleStatus(LoadStatus status) {
                if (status == null) {
                    return;
                }
                // 0: export succeeded, 1: exporting, 2: export failed
                int state = status.status;
                // Values other than 0, 1 and 2 match no branch and change nothing.
                if (state == 0) {
                    dismissLoading();
                    if (getActivity() != null) {
                        // On success, the status message is what gets passed to the Instagram
                        // share call.
                        SocialAppShare.shareVideoToInstagram(getActivity(), status.message);
                    }
                } else if (state == 1) {
                    showLoading(status.message);
                } else if (state == 2) {
                    dismissLoading();
                    ToastUtil.showToast(status.message);
                }
            }
        });
    }

    private void setResultInfo(ShortLinkData resultInfo) {
        dismissLoading();
        this.resultInfo = resultInfo;
    }

    @Override
    protected void initData() {
        reportStatistics();
        faceBookShare = new FaceBookShareUtils(getActivity());

        saveToGallery();
    }

    /**
     * Builds the link target from the material's bi_id when it has one and otherwise uses the main
     * URL. It then asks the view model for a short link, which setResultInfo stores.
     */
    private void reportStatistics() {
        String url = VideoSchemes.mainUrl;
        if (materialItem != null && !TextUtils.isEmpty(materialItem.bi_id)) {
            url = VideoSchemes.materialEditUrl + "^bi_id="
                    + materialItem.bi_id;
        }
        viewModel.fetchShortLink(1, url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here keeps a late ratio result from touching the views of a destroyed
        // fragment.
        disposables.clear();
        if (faceBookShare != null) {
            faceBookShare.unregisterCallback2();
        }
        // The video file is deleted when the screen goes away, so videoPath is not usable after
        // this.
        deleteTempVideo();
    }

    @Override
    protected IScrollPlay getScrollPlay() {
        // Null until initView has created the preview fragment.
        return previewFragment != null ? previewFragment.getScrollPlay() : null;
    }

    @Override
    protected boolean checkFacebookInstalled() {
        if (super.checkFacebookInstalled()) {
            return true;
        }
        // The share text is null if the short link has not arrived yet, and the video is then
        // shared without it.
        faceBookShare.shareVideo(videoPath, buildShareText(), null);
        return false;
    }

    @Override
    protected boolean checkWhatsAppInstalled() {
        if (super.checkWhatsAppInstalled()) {
            return true;
        }
        SocialAppShare.shareToWhatsAppWithText(getContext(), videoPath, buildShareText());
        return false;
    }

    private String buildShareText() {
        if (resultInfo == null || TextUtils.isEmpty(resultInfo.getShortUrl())) {
            return null;
        }
        // Joins the share text and short URL with one space. The result is null when there is no
        // short URL, even if share text exists.
        return resultInfo.getShareText() + ' ' + resultInfo.getShortUrl();
    }

    @Override
    protected boolean checkMessengerInstalled() {
        if (super.checkMessengerInstalled()) {
            return true;
        }
        SocialAppShare.shareVideoToMessenger(getContext(), videoPath);
        return false;
    }

    @Override
    protected boolean checkTikTokInstalled() {
        if (super.checkTikTokInstalled()) {
            return true;
        }
        SocialAppShare.shareVideoToTikTok(getContext(), videoPath);
        return false;
    }

    /**
     * Instead of sharing the file directly, this starts a watermarked export. handleStatus shows
     * the loading dialog while it runs and shares the exported result once the status reaches 0.
     */
    @Override
    protected boolean checkInstagramInstalled() {
        if (super.checkInstagramInstalled()) {
            return true;
        }
        super.checkInstagramInstalled();
        viewModel.exportWatermarkedVideo(videoPath);
        return false;
    }

    @Override
    protected void onExtraShare() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The five listed packages are left out of the system chooser, so only other apps are
        // offered.
        ArrayList<String> excludes = new ArrayList<>();
        excludes.add("com.facebook.katana");
        excludes.add("com.whatsapp");
        excludes.add("com.facebook.orca");
        excludes.add("com.ss.android.ugc.trill");
        excludes.add("com.instagram.android");
        ShareChooserUtils.shareExcludingPackages(activity, videoPath, excludes);
    }

    /**
     * Existence is checked on the calling thread and the delete runs on the TaskExecutor; the
     * delete's result is not checked.
     */
    private void deleteTempVideo() {
        boolean exists = videoPath != null && new File(videoPath).exists();
        if (exists) {
            TaskExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    new File(videoPath).delete();
                }
            });
        }
    }

    /**
     * 保存到我的作品。
     */
    private void saveToGallery() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Without write permission, this requests it with request code 3 and returns without
        // saving.
        if (!PermissionUtil.requestWriteStoragePermission(activity, 3)) {
            return;
        }
        // The destination is the app cache folder named result_video, and that folder must already
        // exist.
        File dataFolder = AppCacheFileUtil.getCacheFileByName("result_video");
        if (videoPath == null || !new File(videoPath).exists()
                || dataFolder == null || !dataFolder.exists()) {
            ToastUtil.showToast(R.string.str_save_video_fail);
            return;
        }
        // A call made while a save is running, or after one has succeeded, returns here.
        if (saving) return;
        saving = true;
        String videoFilenName = BasicConfig.getVideoFilenName();
        final File videoDestFile = new File(dataFolder, videoFilenName);
        try {
            CommonFileUtils.copyFile(new File(videoPath), videoDestFile);
            CommonFileUtils.notifyMediaScanner(activity, videoDestFile);
            CommonFileUtils.notifyMediaScanner(activity, dataFolder);
        } catch (IOException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            // Resetting the flag on failure is what lets the DCIM branch below run.
            saving = false;
        }

        // After a successful first copy, saving is still true and the inner branch is skipped;
        // only a failed copy reaches it.
        boolean isSuc = videoPath != null && new File(videoPath).exists();
        if (isSuc) {
            if (!saving) {
                saving = true;
                // If the public DCIM directory is missing or not a directory, a DCIM path under
                // the external storage root is tried instead.
                File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                if (file == null || !file.exists() || !file.isDirectory()) {
                    file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                            File.separator + Environment.DIRECTORY_DCIM);
                }

                if (file.exists() && file.isDirectory()) {
                    final File videoFile = new File(file, "Camera");
                    try {
                        // The copy above failed, so the video is copied into DCIM/Camera instead.
                        videoFile.mkdirs();
                        File fallbackFile = new File(videoFile, videoFilenName);
                        CommonFileUtils.copyFile(new File(videoPath), fallbackFile);
                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fallbackFile)));
                        // On KitKat and later the folder is scanned through
                        // MediaScannerConnection; older versions get a media-mounted broadcast for
                        // it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            MediaScannerConnection.scanFile(getContext(),
                                    new String[]{videoFile.getAbsolutePath()}, null, null);
                        } else {
                            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                    Uri.fromFile(videoFile)));
                        }
                    } catch (Throwable th) {
                        Crashlytics.logException(th);
                        ToastUtil.showToast(R.string.str_save_video_fail);
                    }
                } else if (!file.exists()) {
                    ToastUtil.showToast(R.string.str_save_video_fail);
                } else {
                    ToastUtil.showToast(R.string.str_save_video_fail);
                }
            }
        } else {
            ToastUtil.showToast(R.string.str_save_video_fail);
        }
    }

    @Override
    public void onGlobalLayout() {
        int w = rootLayout.getMeasuredWidth();
        int h = rootLayout.getMeasuredHeight();
        // Square or landscape videos, with a ratio of 1 or above such as 1.78, are centered
        // vertically. Portrait videos such as 0.5625 get alignment 0.
        int align = (videoRatio >= 1) ? Gravity.CENTER_VERTICAL : 0;
        previewFragment.setPlayerSize(w, h, align);
        // Removed after the first call; setRatio sizes the player again once the ratio is known.
        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    ////////////////////////////////////////////////////////////////////////////////////////
    //                                          loadingDialog                                         //
    ////////////////////////////////////////////////////////////////////////////////////////

    public void showLoading(String message) {
        // Nothing is shown if the fragment has no activity or is detached. The dialog is built
        // once and kept until it is dismissed, and its text is set only at build time. A later
        // call with a different message therefore leaves the old text.
        if (getActivity() == null || isDetached()) {
            return;
        }
        String sTipLoadVideo = message;
        if (loadingDialog == null) {
            loadingDialog = new ProgressLoadingDialog.Builder()
                    .width(DimenConverter.dip2px(getActivity(), 170))
                    .height(DimenConverter.dip2px(getActivity(), 100))
                    .text(sTipLoadVideo)
                    .indeterminate(true)
                    .canceledOnTouchOutside(false)
                    .cancelable(true)
                    .build();
            loadingDialog.setDialogListener(new ProgressLoadingDialog.DialogListener() {
                @Override
                public void onDismiss() {
                    // Dropping the reference lets the next call build a fresh dialog.
                    loadingDialog = null;
                }
                @Override
                public void onCancel() {
                    // Backing out of the cancelable dialog also cancels a running export.
                    viewModel.cancelExport();
                }
            });
        }
        // A dialog that is already on screen is not shown a second time.
        if (loadingDialog.isAdded() && loadingDialog.isVisible()) {
            return;
        }
        loadingDialog.showInFragment(this, "SharingDialog");
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
    }

    /**
     * Gives the ratio subscription an error handler, so a failed read is dropped instead of
     * reaching RxJava's global error handler.
     */
    private static void ignoreError(Throwable error) throws Exception {
    }
}
