/*
 * Lets the user crop one image and writes the result to a given file. A fragment launches it with
 * input and output URIs and an optional CropOption. onCreate loads the image off the main thread
 * and applies any fixed ratio and starting crop rectangle. Pressing done takes the cropped bitmap,
 * and a background task rescales, compresses and writes it, then reports back on the main thread.
 * On success the screen returns RESULT_OK and closes.
 */
package com.yy.bimodule.resourceselector.resource;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.yy.bimodule.resourceselector.R;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.io.FileOutputStream;
import java.io.Serializable;

public class ResourceImageCropActivity extends AppCompatActivity {

    private CropImageView cropImageView;
    private ProgressDialog progressDialog;
    private CropOption cropOption;
    private Uri inputUri;
    private CropAsyncTask cropTask;

    private Uri outputUri;

    /**
     * The URIs travel as Parcelable extras and the option as a Serializable extra, under the keys
     * onCreate reads. A null option means no ratio, no starting rect and no output size.
     */
    public static void start(@NonNull Fragment fragment, @NonNull Uri inputUri, @NonNull Uri outputUri, CropOption option, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ResourceImageCropActivity.class);
        intent.putExtra("INPUT_URI", inputUri);
        intent.putExtra("OUTPUT_URI", outputUri);

        intent.putExtra("OPTION", option);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.brs_activity_crop_image);

        inputUri = getIntent().getParcelableExtra("INPUT_URI");
        outputUri = getIntent().getParcelableExtra("OUTPUT_URI");

        cropOption = (CropOption) getIntent().getSerializableExtra("OPTION");

        initCropView();

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCrop();
            }
        });
    }

    private void initCropView() {
        cropImageView = findViewById(R.id.cropImageView);

        // Decodes on the IO pool so a large image does not block the UI thread.
        cropImageView.setImageUriAsync(inputUri, YYTaskExecutor.getIOThreadPool());

        cropImageView.setShowProgressBar(true);

        if (cropOption == null) {
            return;
        }

        // Both sides must be positive; -1, zero or one missing side leaves the ratio
        // unconstrained.
        if (!(cropOption.aspectX > 0 && cropOption.aspectY > 0)) {
            // not fixed x/y aspect ratio.
        } else {
            cropImageView.setAspectRatio(cropOption.aspectX, cropOption.aspectY);
        }

        if (!(cropOption.imgWidth > 0 && cropOption.imgHeight > 0)) {

        } else {
            // initial crop rect: 95% of the image, centered
            Rect rect = new Rect(0, 0,  (int)(cropOption.imgWidth * 0.95d), (int)(cropOption.imgHeight * 0.95d));
            // The offset is half the leftover margin on each axis. For example, a 1000x800 image
            // gives a 950x760 rect moved by (25, 20), so it spans 25..975 and 20..780.
            rect.offset((cropOption.imgWidth - (int)(cropOption.imgWidth * 0.95d)) / 2, (cropOption.imgHeight - (int)(cropOption.imgHeight * 0.95d)) / 2);
            cropImageView.setCropRect(rect);
        }
    }

    /**
     * A positive output size in both dimensions asks the view for a bitmap of that size; otherwise
     * the crop is taken at native resolution.
     */
    private void saveCrop() {
        Bitmap bitmap;
        if (cropOption != null && cropOption.outputX > 0 && cropOption.outputY > 0) {
            bitmap = cropImageView.getCroppedImage(cropOption.outputX, cropOption.outputY);
        } else {
            bitmap = cropImageView.getCroppedImage();
        }

        // Closes without setResult, so the caller sees the default RESULT_CANCELED.
        if (bitmap == null) {
            Toast.makeText(ResourceImageCropActivity.this, getString(R.string.clip_image_fail_retry), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // cancel(false) does not interrupt a write already running, but AsyncTask then skips
        // onPostExecute, so only the newest task's listener runs.
        if (cropTask != null && !cropTask.isCancelled()) {
            cropTask.cancel(false);
        }

        cropTask = new CropAsyncTask(bitmap, cropOption, outputUri, new CropAsyncTask.OnResultListener() {
            @Override
            public void onResult(Exception e) {
                dismissProgress();
                // On failure the screen stays open, so the user can press done again.
                if (e == null) {
                    ResourceImageCropActivity.this.setResult(RESULT_OK);
                    ResourceImageCropActivity.this.finish();
                } else {
                    Toast.makeText(ResourceImageCropActivity.this, getString(R.string.clip_image_fail), Toast.LENGTH_SHORT).show();
                }
            }
        });

        showProgress();
        cropTask.executeOnExecutor(YYTaskExecutor.getIOThreadPool());
    }

    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(ResourceImageCropActivity.this);
            progressDialog.setMessage(getString(R.string.clip_please_wait));
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After cancellation onPostExecute is skipped, so the listener never touches this finished
        // activity.
        if (cropTask != null && !cropTask.isCancelled()) {
            cropTask.cancel(false);
        }
    }

    /**
     * The size fields start at -1, and each use requires a positive value, so -1 or 0 means not
     * set.
     */
    public static class CropOption implements Serializable {

        public static final int OUTPUT_FORMAT_PNG = 1;
        public static final int OUTPUT_FORMAT_JPG = 2;
        public static final int OUTPUT_FORMAT_WEBP= 3;
        /**
         * OUTPUT_FORMAT_MP4 and any unknown value fall back to PNG when the task compresses.
         */
        public static final int OUTPUT_FORMAT_MP4 = 4;

        public int aspectX = -1;
        public int aspectY = -1;

        public int outputX = -1;
        public int outputY = -1;

        public int imgWidth = -1;
        public int imgHeight = -1;

        public int outputFormat = OUTPUT_FORMAT_PNG;
    }

    private static class CropAsyncTask extends AsyncTask<Void, Void, Exception> {

        Bitmap bitmap;
        Uri outputUri;
        OnResultListener listener;
        CropOption option;

        interface  OnResultListener {
            void onResult(Exception e);
        }

        CropAsyncTask(Bitmap bitmap, CropOption option, Uri outputUri, OnResultListener l) {
            this.bitmap = bitmap;
            this.option = option;
            listener = l;
            this.outputUri = outputUri;
        }

        /**
         * Any exception, including failure to open the output file, is returned rather than thrown
         * and reaches the listener through onPostExecute; null means the file was written.
         */
        @Override
        protected Exception doInBackground(Void... voids) {

            try {

                long start = System.currentTimeMillis();

                if (option != null && option.outputX > 0 && option.outputY > 0) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, option.outputX, option.outputY, false);
                }

                Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
                if (option != null) {
                    if (option.outputFormat == CropOption.OUTPUT_FORMAT_JPG) {
                        format = Bitmap.CompressFormat.JPEG;
                    } else if (option.outputFormat == CropOption.OUTPUT_FORMAT_WEBP) {
                        format = Bitmap.CompressFormat.WEBP;
                    }
                }

                // The URI's path is opened as a plain file, so outputUri must name a writable
                // local path; try-with-resources closes the stream even if compress throws.
                FileOutputStream outputStream = new FileOutputStream(outputUri.getPath());
                try (outputStream) {
                    // Quality 100 is ignored for PNG, which is lossless.
                    bitmap.compress(format, 100, outputStream);
                    outputStream.flush();
                }

                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return e;
            }
        }

        @Override
        protected void onPostExecute(Exception e) {
            notifyResult(e);
        }

        protected void notifyResult(Exception e) {
            if (listener != null) {
                listener.onResult(e);
            }
        }
    }

}
