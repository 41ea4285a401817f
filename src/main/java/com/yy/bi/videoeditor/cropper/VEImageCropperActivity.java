/*
 * Lets the user crop one image and writes the result to an output URI supplied by the caller,
 * returning RESULT_OK to the fragment that started it. start packs the input URI, output URI and a
 * CropOption into the intent. onCreate reads them back, and initViews loads the image on an IO
 * pool and applies any aspect ratio. Pressing done takes the cropped bitmap on the main thread,
 * while a CropAsyncTask on a background executor scales, compresses and writes it. The task posts
 * its outcome back to the main thread, where the loading dialog is hidden and the activity either
 * finishes or shows an error toast. Cancellation is a flag checked between the task's steps, set
 * on a repeated crop and in onDestroy.
 */
package com.yy.bi.videoeditor.cropper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bi.baseui.dialog.VeLoadingDialog;
import com.dralavo.commonutil.util.CommonFileUtils;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.report.VESrvMgr;
import com.yy.bi.videoeditor.util.PressFeedbackListener;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;
import tv.athena.klog.api.KLog;

import java.io.FileOutputStream;
import java.io.Serializable;

/**
 * 图片素材裁剪
 */
public class VEImageCropperActivity extends AppCompatActivity {
    private Uri inputUri;
    private Uri outputUri;
    //支持比例的裁剪以及输出格式
    private  CropOption option;
    private ImageView closeButton;
    private ImageView doneButton;
    private CropImageView cropView;
    private  CropAsyncTask cropTask;
    private VeLoadingDialog loadingDialog;
    /**
     * API:
     *
     * @param fragment    发起裁剪的Fragment
     * @param inputUri    输入uri
     * @param uri         输出uri
     * @param option      裁剪输出的属性
     * @param requestCode 请求码
     */
    public static void start(@NonNull Fragment fragment, @NonNull Uri inputUri, @NonNull  Uri uri, CropOption option, int requestCode) {
        KLog.info("VEImageCropperActivity", "start inputUri=%s,outputUri=%s", inputUri.toString(), uri.toString());
        Intent intent = new Intent(fragment.getContext(), VEImageCropperActivity.class);
        // These extra keys must match the ones read in onCreate.
        intent.putExtra("INPUT_URI", inputUri);
        intent.putExtra("OUTPUT_URI", uri);
        intent.putExtra("OPTION",option);
        // The result comes back to the fragment; only success sets RESULT_OK, so closing or a
        // failed crop leaves the default cancelled result.
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ve_image_cropper_activity);
        inputUri = getIntent().getParcelableExtra("INPUT_URI");
        outputUri = getIntent().getParcelableExtra("OUTPUT_URI");
        // option may be null; both initViews and the task then fall back to free cropping, no
        // scaling and PNG output.
        option = (CropOption) getIntent().getSerializableExtra("OPTION");
        KLog.debug("VEImageCropperActivity", "onCreate mInputUri=%s, mOutputUri=%s", inputUri.toString(), outputUri.toString());
        initViews();
    }
    // view initialize value
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        cropView = findViewById(R.id.cropImageView);
        // The image is decoded on the IO thread pool while the view shows its progress bar.
        cropView.setImageUriAsync(inputUri, YYTaskExecutor.getIOThreadPool());
        cropView.setShowProgressBar(true);
        closeButton = findViewById(R.id.ve_image_crop_close);
        doneButton = findViewById(R.id.ve_image_crop_done);
        //按下反馈
        PressFeedbackListener pl = new PressFeedbackListener();
        closeButton.setOnTouchListener(pl);
        doneButton.setOnTouchListener(pl);

        closeButton.setOnClickListener(this::onCloseClick);
        doneButton.setOnClickListener(this::onDoneClick);

        //对cropView进行参数设置
        if(null == option){
            return;
        }
        // A ratio is applied only when both parts are positive, so the default -1 values leave the
        // crop frame free; for example, 16 and 9 lock it to 16:9.
        if(option.aspectX > 0 && option.aspectY > 0){
            cropView.setAspectRatio(option.aspectX,option.aspectY);
        }
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void onDoneClick(View view) {
        doCrop();
    }

    private void doCrop() {
        // The crop itself runs synchronously on the main thread; only scaling, compression and
        // writing go to the background.
        Bitmap cropped = cropView.getCroppedImage();

        if (null == cropped) {
            KLog.e("VEImageCropperActivity", "preDoCrop cropped == null");
            VESrvMgr.getInstance().getToastSrv().error(this, R.string.video_ex_crop_image_fail);
            // Finishing without setResult gives the caller a cancelled result.
            finish();
            return;
        }
        KLog.debug("VEImageCropperActivity", "preDoCrop begin");

        if (null != cropTask && !cropTask.isCancelled()) {
            // The old task only has its flag set; it stops at its next flag check and posts
            // nothing after the last one.
            cropTask.cancel();
        }
        // The method reference keeps this activity reachable from the task until its result is
        // delivered.
        cropTask = new CropAsyncTask(cropped,option, outputUri, this::onCropFinished);

        showLoading();
        YYTaskExecutor.execute(cropTask);
    }

    private void onCropFinished(Exception exception) {
        hideLoading();
        // On success the caller reads the image from the output URI it supplied itself.
        if (null == exception) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            KLog.e("VEImageCropperActivity", "CropAsyncTask error", "");
            // On failure the activity stays open so the user can press done again.
            VESrvMgr.getInstance().getToastSrv().error(this, "导出裁剪图片失败");
        }

    }
    private void showLoading() {
        // A dialog cannot be shown on a finishing activity, so showing is skipped.
        if (this.isFinishing()) return;
        if (loadingDialog == null) {
            loadingDialog = new VeLoadingDialog();
            loadingDialog.setMessage(getString(R.string.video_progress_wait));
        }
        try {
            loadingDialog.showLoading(this, "ve image loding progress");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.getShowsDialog()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting the flag here keeps a task that has not yet passed its last check from posting
        // into a destroyed activity.
        if (null != cropTask && !cropTask.isCancelled()) {
            cropTask.cancel();
        }
    }

    /**
     * 在后台缩放、压缩并保存裁剪结果
     */
    private static class CropAsyncTask implements Runnable {

        Bitmap bitmap;
        CropOption option;
        Uri outputUri;
        boolean cancelled = false;
        /**
         * Bound to the main looper so deliverResult runs on the UI thread.
         */
        Handler handler = new Handler(Looper.getMainLooper());
        OnResultListener listener;

        CropAsyncTask(Bitmap bitmap, CropOption option, Uri uri, OnResultListener listener) {
            this.bitmap = bitmap;
            this.option = option;
            this.listener = listener;
            this.outputUri = uri;
        }

        boolean isCancelled() {
            return cancelled;
        }

        void cancel() {
            this.cancelled = true;
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }

            FileOutputStream fos = null;
            try {
                // The URI's path is used as a local file path, and the file is created or
                // truncated here, before any scaling or compression.
                fos = new FileOutputStream(outputUri.getPath());
                long t = System.currentTimeMillis();
                if(null != option && option.outputX > 0 && option.outputY > 0) {
                    // Scales to exactly outputX by outputY without keeping the aspect ratio, and
                    // without filtering; a 1000×500 crop with a 300×300 option becomes a squashed
                    // 300×300 bitmap.
                    bitmap = Bitmap.createScaledBitmap(bitmap, option.outputX, option.outputY, false);
                }
                if (cancelled) {
                    return;
                }
                Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
                if(null != option){
                    // Unknown values and OUTPUT_FORMAT_PNG keep PNG, for which the quality of 95
                    // passed below has no effect.
                    if(option.outputFormat == CropOption.OUTPUT_FORMAT_JPG){
                        format = Bitmap.CompressFormat.JPEG;
                    }else if(option.outputFormat == CropOption.OUTPUT_FORMAT_WEBP){
                        format = Bitmap.CompressFormat.WEBP;
                    }
                }
                if (cancelled) {
                    return;
                }
                bitmap.compress(format, 95, fos);

                // t becomes the compression time, and sleeping for the same amount roughly doubles
                // how long the dialog stays up: 300 ms of work adds a 300 ms sleep, and at 5000 ms
                // or more there is no sleep.
                t = System.currentTimeMillis() - t;
                if (t < 5000) {
                    //keep the progress visible for a moment
                    SystemClock.sleep(t);
                }
                if (cancelled) {
                    return;
                }
                postResult(null);
            } catch (Exception e) {
                e.printStackTrace();
                // The error path does not check the cancel flag, so a failure is always posted.
                postResult(e);
            } finally {
                // Runs on every path, including the early returns on cancellation.
                CommonFileUtils.closeQuietly(fos);
            }

        }

        void postResult(Exception exception) {
            handler.post(() -> deliverResult(exception));
        }


        private void deliverResult(Exception exception) {
            // listener is never null when built from doCrop, but delivery is skipped if it were.
            if (null != listener) {
                listener.onResult(exception);
            }
        }

        interface OnResultListener {
            void onResult(Exception exception);
        }
    }

    /**
     * Serializable so it can travel as an intent extra through putExtra and getSerializableExtra;
     * -1 in any field means unset.
     */
    public static class CropOption implements Serializable {
        /**
         * Values for outputFormat, matched by the task when it picks a compression format.
         */
        public static final int OUTPUT_FORMAT_PNG = 1;
        public static final int OUTPUT_FORMAT_JPG = 2;
        public static final int OUTPUT_FORMAT_WEBP = 3;
        //裁剪框的比例 - 目前为设置比例
        public int aspectX = -1;
        public int aspectY = -1;
        //输出的X,Y 像素(不设置则不缩放)
        public int outputX  = -1;
        public int outputY =  -1;
        //输出格式
        public int outputFormat = OUTPUT_FORMAT_PNG;
    }
}
