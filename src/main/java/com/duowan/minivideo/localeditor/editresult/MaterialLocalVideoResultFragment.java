/*
 * Shows a finished local video, copies it into an app cache directory and lets the user share the
 * copy. initView embeds a MaterialPreviewFragment for the video. It then reads the video's width
 * and height on an IO thread and applies the ratio on the main thread to both the preview and the
 * RoundCornerBgView backdrop. initData copies the source file into the cache; resultFile is set
 * only when that copy succeeds, and each share branch in prepareShare checks it before sharing.
 * onDestroy deletes the source video and disposes the ratio subscription.
 */
package com.duowan.minivideo.localeditor.editresult;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.duowan.basesdk.statistics.EventStatistics;
import com.duowan.minivideo.localeditor.MaterialPreviewFragment;
import com.duowan.minivideo.localeditor.entity.MaterialItem;
import com.duowan.minivideo.main.R;
import com.duowan.utils.FileShareUtils;
import com.duowan.utils.ShareHelper;
import com.duowan.utils.ShareUtils;
import com.yy.commonutil.permission.PermissionHelper;
import com.yy.commonutil.util.AppCacheFileUtil;
import com.yy.commonutil.util.CacheEventBinder;
import com.yy.commonutil.util.ClickFilter;
import com.yy.commonutil.util.ToastUtils;
import com.yy.mobile.util.DimenConverter;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MaterialLocalVideoResultFragment extends MaterialEditResultBaseFragment {

    private MaterialItem materialItem;

    private String mVideoPath;
    private TextView shareTipsView;
    private File resultFile;

    private MaterialPreviewFragment previewFragment;

    private int fromFlag = 99;

    private boolean shouldDelayRefresh = false;
    private boolean handlerFired = false;
    private boolean copyInProgress = false;
    private boolean isPlayerReady = false;
    private RoundCornerBgView playerBg;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Stores the three values under the keys that onCreate reads back, so both places must keep
     * the same key strings.
     */
    public static MaterialLocalVideoResultFragment newInstance(MaterialItem data, int fromFlag, String videoPath) {
        MaterialLocalVideoResultFragment fragment = new MaterialLocalVideoResultFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("material_item", data);
        bundle.putString("video_path", videoPath);
        bundle.putInt("from_flag", fromFlag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on the bundle set by newInstance; a fragment created without arguments gets null
        // here and this line throws.
        materialItem = (MaterialItem) getArguments().getSerializable("material_item");
        // Bundle.getInt returns 0 for a missing key, so the field's initial 99 is replaced even
        // when no flag was passed.
        fromFlag = getArguments().getInt("from_flag");
        mVideoPath = getArguments().getString("video_path");
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.material_local_edit_result_fragment;
    }

    @Override
    @SuppressLint("CheckResult")
    protected void initView() {
        EventStatistics.onEvent("MaterialLocalVideoResultPreview", materialItem.bi_name);

        // commitAllowingStateLoss lets the transaction go through even after the activity has
        // saved its state.
        previewFragment = MaterialPreviewFragment.newInstance(mVideoPath, null, true, true, true);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.video_play_container, previewFragment)
                .commitAllowingStateLoss();

        shareHelper = new ShareHelper(getActivity());

        // The tips view is found in the activity's layout, not this fragment's, so the hosting
        // activity must contain share_tips_tv before showSaveSuccess or showSaveFailure run.
        shareTipsView = (TextView) getActivity().findViewById(R.id.share_tips_tv);
        playerBg = (RoundCornerBgView) findView(R.id.player_bg);
        // Metadata is read off the main thread because MediaMetadataRetriever can block, and the
        // result comes back on the main thread because applyRatio touches views. doOnSubscribe
        // registers the subscription so onDestroy can cancel it. Any failure goes to
        // logRatioError, and then reportMakeSuccess is not called.
        Observable.just(mVideoPath)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::addDisposable)
                .map(MaterialLocalVideoResultFragment::extractRatio)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::applyRatio, MaterialLocalVideoResultFragment::logRatioError);
    }

    private void addDisposable(Disposable disposable) throws Exception {
        compositeDisposable.add(disposable);
    }

    /**
     * Returns width divided by height as a float; for example, a 1280x720 video gives about 1.78.
     * If either metadata key is missing, Float.valueOf receives null and throws, which routes to
     * the error handler.
     */
    private static Float extractRatio(String path) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            return Float.valueOf(width) / Float.valueOf(height);
        } finally {
            // Released in finally so the retriever is freed whether the read succeeds or throws.
            retriever.release();
        }
    }

    /**
     * Runs on the main thread with the ratio from extractRatio, resizing the backdrop and the
     * preview to the same shape before reporting the result.
     */
    private void applyRatio(Float ratio) throws Exception {
        playerBg.setRatio(ratio);
        previewFragment.setVideoRatio(ratio);
        reportMakeSuccess(materialItem);
    }

    private static void logRatioError(Throwable err) throws Exception {
        MLog.error("MaterialLocalVideoResultFragment", "get ratio", err);
    }

    /**
     * sourceTag is a base-class field and is set to the material name before the copy starts.
     */
    @Override
    protected void initData() {
        sourceTag = materialItem.bi_name;
        saveVideoToCache(new File(mVideoPath));
    }


    @Override
    protected void onContentReady() {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (handlerFired) {
            handlerFired = false;
        }
    }

    /**
     * When shouldDelayRefresh is set, a message is posted 3000 ms after stop; the handler then
     * sets handlerFired, and onResume clears it again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (shouldDelayRefresh) {
            handler.sendEmptyMessageDelayed(0, 3000);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Pending handler messages are removed so handleMessage cannot run after destruction. Only the
     * source video is deleted; the cached copy in resultFile is left in place.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shareHelper != null) {
            shareHelper.onDestroy();
        }
        handler.removeMessages(0);
        handler.removeMessages(0);
        deleteVideoFile();
        compositeDisposable.dispose();
    }

    /**
     * The existence check keeps CacheEventBinder.deleteFile from being called for a null path or
     * an already missing file.
     */
    private void deleteVideoFile() {
        boolean fileExist = mVideoPath != null && new File(mVideoPath).exists();
        if (fileExist) CacheEventBinder.deleteFile(mVideoPath);
    }

    /**
     * Created without an explicit Looper, so it binds to the looper of the thread that constructs
     * the fragment.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            handlerFired = true;
        }
    };

    /**
     * Returns silently when the permission check fails or the click repeats too fast. Otherwise it
     * dispatches on the view id, and each branch shares only if the cached copy exists, showing a
     * retry toast if it does not. Ids outside the four share buttons do nothing.
     */
    @Override
    public void prepareShare(View v) {
        boolean permission = PermissionHelper.hasPermission(getActivity(), 3);
        if (!permission) {
            return;
        }

        if (ClickFilter.isFastClick(v)) {
            return;
        }

        final int viewId = v.getId();
        if (viewId == R.id.share_facebook) {
            if (resultFile != null && resultFile.exists()) {
                shareToFacebook(resultFile.getAbsolutePath());
            } else {
                ToastUtils.showToast(R.string.str_load_fail_and_click_to_refresh);
            }
        } else if (viewId == R.id.share_whatsapp) {
            if (resultFile != null && resultFile.exists()) {
                shareToWhatsApp(resultFile.getAbsolutePath());
            } else {
                ToastUtils.showToast(R.string.str_load_fail_and_click_to_refresh);
            }
        } else if (viewId == R.id.share_instagram) {
            if (resultFile != null && resultFile.exists()) {
                shareToInstagram(resultFile.getAbsolutePath());
            } else {
                ToastUtils.showToast(R.string.str_load_fail_and_click_to_refresh);
            }
        } else if (viewId == R.id.share_others) {
            if (resultFile != null && resultFile.exists()) {
                shareToOthers(resultFile.getAbsolutePath());
            } else {
                ToastUtils.showToast(R.string.str_load_fail_and_click_to_refresh);
            }
        }

    }


    ShareHelper shareHelper;

    protected void shareToFacebook(String path) {
        if (getActivity() == null) {
            return;
        }
        shareHelper.shareVideoToFacebook(path, shareListener);
    }

    protected void shareToWhatsApp(String path) {
        if (getActivity() == null) {
            return;
        }
        FileShareUtils.shareVideoToWhatsApp(getActivity(), path);
    }

    protected void shareToInstagram(String path) {
        if (getActivity() == null) {
            return;
        }

        FileShareUtils.shareVideoToInstagram(getActivity(), path);
    }

    /**
     * Builds an ACTION_SEND intent for video/mp4 and hands it, together with the listed package
     * names, to ShareUtils.shareWithChooser.
     */
    protected void shareToOthers(String path) {
        if (getActivity() == null) {
            return;
        }
        final String[] preferredPackages = {"com.facebook.katana", "com.instagram.android", "com.whatsapp"};
        ArrayList<String> packageList = new ArrayList<>();
        for (String packageName : preferredPackages) {
            packageList.add(packageName);
        }

        Intent intent = new Intent();
        // 填充数据
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("video/mp4");
        // 添加分享内容
        intent.putExtra(Intent.EXTRA_STREAM, FileShareUtils.getShareUri(getActivity(), path));
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app open the content URI from
        // getShareUri; setFlags replaces any earlier flags on the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        ShareUtils.shareWithChooser(getActivity(), intent, packageList);
    }

    private ShareHelper.ShareCallback shareListener = new ShareHelper.ShareCallback() {
        @Override
        public void onSuccess() {
            // 分享成功
        }

        @Override
        public void onCancel() {
            // 取消分享
        }

        @Override
        public void onError(Exception e) {
            // 失败信息。
        }
    };


    /**
     * Exits without a message when the fragment is detached or the permission check fails; only a
     * missing source file produces an error toast. The copy keeps the source file name inside the
     * MATERIAL_RESULT_VIDEO cache directory.
     */
    private void saveVideoToCache(File file) {
        if (getActivity() == null) {
            return;
        }
        boolean permission = PermissionHelper.hasPermission(getActivity(), 3);
        if (!permission) {
            return;
        }
        if (file == null || !file.exists()) {
            ToastUtils.error(R.string.str_save_video_fail);
            return;
        }

        // copyInProgress stays true after a successful copy, so later calls stop here. It is reset
        // only when the copy throws, which allows another attempt.
        if (copyInProgress) {
            return;
        }
        copyInProgress = true;

        String videoFileName = file.getName();
        File appTmpDir = AppCacheFileUtil.getCacheDir(AppCacheFileUtil.CacheFileType.MATERIAL_RESULT_VIDEO);
        File destFile = new File(appTmpDir, videoFileName);
        // resultFile is assigned only after copyFile returns, so a failed copy leaves every share
        // button showing the retry toast.
        try {
            CacheEventBinder.copyFile(file, destFile);
            resultFile = destFile;
            scanFile(destFile);
            scanFile(appTmpDir);
            showSaveSuccess();
        } catch (IOException e) {
            e.printStackTrace();
            showSaveFailure();
            copyInProgress = false;
        }

    }

    private void showSaveSuccess() {
        shareTipsView.setText(R.string.file_is_save_to_gallery);
    }

    private void showSaveFailure() {
        shareTipsView.setText(R.string.str_save_video_fail);
    }

    /**
     * Paints the primary background colour over the whole view except a centred rounded rectangle
     * shaped to the video ratio, so the player beneath shows through with rounded corners.
     */
    public final static class RoundCornerBgView extends View {

        private int viewWidth;
        private int viewHeight;
        private int videoWidth;
        private int videoHeight;
        private int radius;

        /**
         * Used until setRatio supplies the real ratio; because it is below 1, the first draw fits
         * the rectangle to the view height.
         */
        private float ratio = 0.5625f;

        public RoundCornerBgView(Context context) {
            super(context);
            init(context);
        }

        public RoundCornerBgView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        public RoundCornerBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);
        }

        private void init(Context context) {
            // The corner radius is 10 dp converted to pixels once, when the view is constructed.
            radius = DimenConverter.dip2px(context, 10);
        }


        /**
         * Negative or NaN ratios are ignored and the last accepted ratio is kept. Redrawing
         * happens only when the value changes.
         */
        public void setRatio(float ratio) {
            if (ratio < 0 || Float.isNaN(ratio)) {
                return;
            }
            if (this.ratio != ratio) {
                this.ratio = ratio;
                invalidate();
            }
        }

        /**
         * A ratio below 1 fits the rectangle to the view height; otherwise it fits to the width.
         * For example, a 1000x1600 view with ratio 0.5 gives an 800x1600 rectangle drawn at
         * x=(1000-800)/2=100. With ratio 2 it gives 1000x500 at y=(1600-500)/2=550.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
            if (ratio < 1) {
                videoWidth = (int) (viewHeight * ratio);
                videoHeight = viewHeight;
            } else {
                videoWidth = viewWidth;
                videoHeight = (int) (viewWidth / ratio);
            }

            Paint paint = new Paint();
            // The offscreen layer makes SRC_OUT blend only against the mask drawn inside this
            // layer, not against what lies under the view; restore then composites the layer onto
            // the canvas.
            canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
            // draw rounded bg
            Bitmap roundRectMask = createRoundRectMask(videoWidth, videoHeight);
            canvas.drawBitmap(roundRectMask,
                    (viewWidth - videoWidth) / 2,
                    (viewHeight - videoHeight) / 2, paint);

            // SRC_OUT keeps the background colour only where the mask is transparent, which cuts
            // the rounded rectangle out as a hole.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            // draw background
            Bitmap backgroundMask = createBackgroundMask(viewWidth, viewHeight);
            canvas.drawBitmap(backgroundMask, 0, 0, paint);

            paint.setXfermode(null);
            canvas.restore();
        }

        private Bitmap createBackgroundMask(int width, int height) {
            Bitmap bg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bg);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(getContext().getResources().getColor(R.color.primary_bg));
            c.drawRect(new RectF(0, 0, width, height), paint);
            return bg;
        }

        private Bitmap createRoundRectMask(int width, int height) {
            Bitmap roundRectMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(roundRectMask);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            // The paint keeps its default opaque colour; only its alpha matters, because the mask
            // serves solely as the destination for SRC_OUT.
            canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
            return roundRectMask;
        }
    }
}
