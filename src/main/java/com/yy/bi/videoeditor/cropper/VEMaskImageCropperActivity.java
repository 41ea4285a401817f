/*
 * Lets the user position a photo beneath a mask overlay, then saves the part that falls inside the
 * mask rectangle as a PNG at the requested output path. A static startCrop packs the URIs, the
 * rectangle, the path and the segmentation options into the launch intent, and initFromIntent
 * reads them back. A background task then decodes the mask images and posts them to the main
 * thread, where layoutImages sizes the views and sets the scale. When segmentation is requested, a
 * second task produces the face image before the user edits it. Confirming crops on a background
 * thread and finishes with a result, and onDestroy cancels pending tasks and callbacks.
 */
package com.yy.bi.videoeditor.cropper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dralavo.arch.ComponentRegistry;
import com.dralavo.commonutil.util.DisplayUtil;
import com.dralavo.venus.VenusService;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.VELog;
import com.yy.bi.videoeditor.report.VESrvMgr;
import com.yy.bi.videoeditor.util.CacheKeyUtils;
import com.yy.bi.videoeditor.util.ImageExifUtils;
import com.yy.bi.videoeditor.util.PressFeedbackListener;
import com.yy.bi.videoeditor.widget.GestureZoomImageView;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;

/** 裁剪预览 */

public class VEMaskImageCropperActivity extends AppCompatActivity implements View.OnClickListener {
  /**
   * Intent extra keys shared by startCrop, which writes them, and initFromIntent, which reads them
   * back; changing one side alone loses the value.
   */
  private static final String KEY_ENABLE_SEGMENT_OPERATE = "key_enable_segment_operate";
  private static final String TAG = "VEMaskImageCropperActiv";
  private static final String EXT_KEY_INPUT_URI = "ext_key_input_uri";
  private static final String EXT_KEY_MASK_URI = "ext_key_mask_uri";
  private static final String EXT_KEY_MASK_BG_URI = "ext_key_mask_bg_uri";
  private static final String EXT_KEY_OUTPUT_PATH = "ext_key_output_path";
  private static final String EXT_KEY_CROP_RECT = "ext_key_crop_rect";
  private static final String EXT_KEY_SEGMENT_BACKUP = "ext_key_segment_cache_dir";

  /**
   * Created lazily by showProgress and then reused, so show and dismiss calls from different
   * stages act on the same dialog.
   */
  private ProgressDialog progressDialog;
  private GestureZoomImageView faceImageView;
  private ImageView maskImageView;
  private ImageView maskBgImageView;

  /** 抠图方式，0 表示不抠图 */
  private int segmentOperate;
  /**
   * Directory for cached segmentation results; when it is empty, getBackupFile returns null and
   * results are neither read from nor written to disk.
   */
  private String segmentCacheDir;

  /**
   * Starts the cropper with no mask background and no segmentation.
   */
  public static void startCrop(
      Object context,
      Uri inputUri,
      Uri maskUri,
      Rect maskRect,
      String outputPath,
      int requestCode) {
    startCrop(context, inputUri, maskUri, null, maskRect, outputPath, requestCode);
  }

  /**
   * Starts the cropper with segmentation off (operation 0) and no segmentation cache directory.
   */
  public static void startCrop(
      Object context,
      Uri inputUri,
      Uri maskUri,
      @Nullable Uri maskBgUri,
      Rect maskRect,
      String outputPath,
      int requestCode) {
    startCrop(context, inputUri, maskUri, maskBgUri, maskRect, outputPath, 0, null, requestCode);
  }
  /** @param segmentOperate 抠图方式：0 不抠图，1 去除背景，其他值抠出头像 */
  public static void startCrop(
      Object context,
      Uri inputUri,
      Uri maskUri,
      @Nullable Uri maskBgUri,
      Rect maskRect,
      String outputPath,
      int segmentOperate,
      String segmentCachDir,
      int requestCode) {
    // Every argument travels as an intent extra, null ones included; initFromIntent later treats a
    // missing input URI, output path or rectangle, or two missing mask URIs, as an error.
    Intent intent = new Intent();
    intent.putExtra(EXT_KEY_INPUT_URI, inputUri);
    intent.putExtra(EXT_KEY_MASK_URI, maskUri);
    intent.putExtra(EXT_KEY_MASK_BG_URI, maskBgUri);
    intent.putExtra(EXT_KEY_CROP_RECT, maskRect);
    intent.putExtra(EXT_KEY_OUTPUT_PATH, outputPath);
    intent.putExtra(KEY_ENABLE_SEGMENT_OPERATE, segmentOperate);
    intent.putExtra(EXT_KEY_SEGMENT_BACKUP, segmentCachDir);
    // A fragment that is not attached to a context launches nothing and raises no error, so the
    // caller never receives a result.
    if (context instanceof Fragment) {
      Fragment fragment = (Fragment) context;
      if (fragment.getContext() != null) {
        intent.setClass(fragment.getContext(), VEMaskImageCropperActivity.class);
        fragment.startActivityForResult(intent, requestCode);
      }
    } else if (context instanceof Activity) {
      Activity activity = (Activity) context;
      intent.setClass(activity, VEMaskImageCropperActivity.class);
      activity.startActivityForResult(intent, requestCode);
    } else if (context != null) {
      throw new InvalidParameterException("必须传递一个 Fragment 或 Activity");
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ve_mask_image_cropper_activity);
    findViewById(R.id.tv_cancel).setOnClickListener(this);
    findViewById(R.id.tv_ok).setOnClickListener(this);
    findViewById(R.id.tv_h_mirror).setOnClickListener(this);
    maskImageView = findViewById(R.id.mask_image_view);
    maskBgImageView = findViewById(R.id.mask_image_bg_view);
    faceImageView = findViewById(R.id.my_face_image_view);
    // Dims the mask to 70% opacity while a finger is down so the photo underneath shows through,
    // and restores it on release or cancel.
    faceImageView.setOnTouchListener(
        new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
              maskImageView.setAlpha(0.7F);
            } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
              maskImageView.setAlpha(1F);
            }
            // Returning false leaves the event unconsumed, so the zoom view's own touch handling
            // still receives it.
            return false;
          }
        });
    setTouchListeners();
    // Must come after setContentView and the findViewById calls, because initFromIntent loads the
    // image into faceImageView and may finish the activity early.
    initFromIntent();
  }

  private void setTouchListeners() {
    PressFeedbackListener pressFeedbackListener = new PressFeedbackListener();
    findViewById(R.id.tv_cancel).setOnTouchListener(pressFeedbackListener);
    findViewById(R.id.tv_ok).setOnTouchListener(pressFeedbackListener);
  }

  /**
   * Holds the mask rectangle in the mask bitmap's own pixel coordinates, plus that bitmap's size;
   * showImages fills in the size and layoutImages reads it.
   */
  private class CropState {
    int left;
    int top;
    int right;
    int bottom;
    int imageWidth;
    int imageHeight;

    CropState() {
      left = 0;
      top = 0;
      right = 0;
      bottom = 0;
      imageWidth = 0;
      imageHeight = 0;
    }

    void setRect(Rect rect) {
      left = rect.left;
      top = rect.top;
      right = rect.right;
      bottom = rect.bottom;
    }

    /**
     * Maps the rectangle into on-screen view pixels by multiplying each edge and truncating, e.g.
     * (100, 200, 620, 900) at scale 1.5 gives (150, 300, 930, 1350).
     */
    Rect getScaledRect(float scale) {
      return new Rect(
          (int) (left * scale),
          (int) (top * scale),
          (int) (right * scale),
          (int) (bottom * scale));
    }

    Rect getRect() {
      return new Rect(left, top, right, bottom);
    }
  }

  /** 蒙版显示缩放比例 */
  private float scale;
  /** 标识裁剪状态，避免重复点击 */
  private boolean isCropping;
  /** Rect 的原始值 */
  private CropState cropState;
  /** 需要裁剪的图像 */
  private Uri inputUri;
  /** 蒙版本地文件 */
  private Uri maskUri;
  /** 蒙版背景本地文件 */
  private Uri maskBgUri;
  /** 裁剪结果存储路径 */
  private String outputPath;
  /** 后台线程加载 */
  private BitmapLoadTask bitmapLoadTask;
  /** 执行抠图任务 */
  private SegmentLoadTask segmentLoadTask;
  /** 主线程加载图片 */
  private Runnable pendingImagesRunnable;
  /** 主线程图片抠图回调 */
  private Runnable pendingFaceRunnable;

  public VEMaskImageCropperActivity() {
    isCropping = false;
    cropState = new CropState();
    scale = 1F;
  }

  /**
   * Reads the launch extras, rejects an incomplete request with an error toast and finish, and
   * otherwise starts loading.
   */
  public void initFromIntent() {

    Intent intent = getIntent();
    Rect maskRect = intent.getParcelableExtra(EXT_KEY_CROP_RECT);
    inputUri = intent.getParcelableExtra(EXT_KEY_INPUT_URI);
    maskUri = intent.getParcelableExtra(EXT_KEY_MASK_URI);
    maskBgUri = intent.getParcelableExtra(EXT_KEY_MASK_BG_URI);
    outputPath = intent.getStringExtra(EXT_KEY_OUTPUT_PATH);
    segmentOperate = intent.getIntExtra(KEY_ENABLE_SEGMENT_OPERATE, 0);
    segmentCacheDir = intent.getStringExtra(EXT_KEY_SEGMENT_BACKUP);
    // Only one of the mask and mask-background URIs has to be present, because showImages takes
    // the image size from whichever one decodes.
    if (inputUri == null
        || (maskUri == null && maskBgUri == null)
        || outputPath == null
        || maskRect == null) {
      VESrvMgr.getInstance().getToastSrv().error(this, R.string.video_ex_image_error_cancel_crop);
      finish();
      return;
    }

    // 初始化rect
    cropState.setRect(maskRect);
    // Without segmentation the photo is shown straight away, rotated by its EXIF orientation; with
    // segmentation the view stays empty until showFaceImage supplies the extracted image.
    if (segmentOperate == 0) {
      faceImageView.setInitRotationDegree(
          ImageExifUtils.getInstance().getRotationDegree(inputUri.getPath()));
      faceImageView.setImageURI(inputUri);
      faceImageView.resetImageMatrix();
    }

    // 子线程加载蒙层图片
    loadImages();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Both tasks are flagged as cancelled so a running one stops at its next check, removed from
    // the executor if still queued, and their pending main-thread callbacks are dropped so none
    // touch destroyed views.
    if (bitmapLoadTask != null) {
      bitmapLoadTask.cancel();
      YYTaskExecutor.removeTask(bitmapLoadTask);
      bitmapLoadTask = null;
    }
    if (segmentLoadTask != null) {
      segmentLoadTask.cancel();
      YYTaskExecutor.removeTask(segmentLoadTask);
      segmentLoadTask = null;
    }
    if (pendingImagesRunnable != null) {
      YYTaskExecutor.removeRunnableFromMainThread(pendingImagesRunnable);
    }
    if (pendingFaceRunnable != null) {
      YYTaskExecutor.removeRunnableFromMainThread(pendingFaceRunnable);
    }
    // Frees the two overlay bitmaps that BitmapLoadTask decoded.
    recycleBitmap(maskImageView);
    recycleBitmap(maskBgImageView);
  }

  private void recycleBitmap(ImageView imageView) {
    if (imageView == null) {
      return;
    }
    if (imageView.getDrawable() instanceof BitmapDrawable) {
      BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
      if (drawable.getBitmap() != null && !drawable.getBitmap().isRecycled()) {
        Bitmap bitmap = drawable.getBitmap();
        // The view gets an empty drawable before the recycle so it never draws a recycled bitmap.
        imageView.setImageDrawable(new ColorDrawable());
        bitmap.recycle();
      }
    }
  }

  private void loadImages() {
    // The dialog shown here stays up until showImages, or, when segmentation runs, until
    // showFaceImage.
    showProgress();
    bitmapLoadTask = new BitmapLoadTask(this, maskUri, maskBgUri);
    YYTaskExecutor.execute(bitmapLoadTask);
  }

  private void postImages(Bitmap mask, Bitmap maskBg) {
    // Removes any earlier callback that has not run yet, so at most one showImages call is pending
    // and onDestroy can remove it through this field.
    if (pendingImagesRunnable != null) {
      YYTaskExecutor.removeRunnableFromMainThread(pendingImagesRunnable);
    }
    pendingImagesRunnable = () -> showImages(mask, maskBg);
    YYTaskExecutor.postToMainThread(pendingImagesRunnable);
  }

  private void showImages(Bitmap mask, Bitmap maskBg) {
    // The task may deliver after the activity is gone; the bitmaps are then recycled here because
    // no view will take them.
    if (isDestroyed()) {
      if (mask != null && !mask.isRecycled()) {
        mask.recycle();
      }
      if (maskBg != null && !maskBg.isRecycled()) {
        maskBg.recycle();
      }
      return;
    }
    // 隐藏菊花
    if(segmentOperate == 0){
      dismissProgress();
    }

    // The image size comes from the mask when it decoded, otherwise from the background; if both
    // are null the size stays 0.
    if (mask != null && !mask.isRecycled()) {
      cropState.imageWidth = mask.getWidth();
      cropState.imageHeight = mask.getHeight();
      maskImageView.setImageBitmap(mask);
    } else if (maskBg != null && !maskBg.isRecycled()) {
      cropState.imageWidth = maskBg.getWidth();
      cropState.imageHeight = maskBg.getHeight();
    }
    if (maskBg != null && !maskBg.isRecycled()) {
      maskBgImageView.setImageBitmap(maskBg);
    }
    // Must follow the size assignment above because layoutImages derives the scale from it.
    layoutImages();

    // 如果需要抠图
    if(segmentOperate != 0 ){
      // 这里有一弹窗打断 - 抠图需要时间 - 抠图完成再取消弹窗
      segmentLoadTask = new SegmentLoadTask(this, inputUri);
      // The progress dialog is still showing at this point; showFaceImage dismisses it once
      // segmentation is done.
      YYTaskExecutor.execute(segmentLoadTask);
    }

  }

  private void postFaceImage(Bitmap mask) {
    // Same single-pending-callback rule as postImages, applied to the segmented image.
    if (pendingFaceRunnable != null) {
      YYTaskExecutor.removeRunnableFromMainThread(pendingFaceRunnable);
    }
    pendingFaceRunnable = () -> showFaceImage(mask);
    YYTaskExecutor.postToMainThread(pendingFaceRunnable);
  }

  private void showFaceImage(final Bitmap mask) {
    if (isDestroyed()) {
      if (mask != null && !mask.isRecycled()) {
        mask.recycle();
      }
      return;
    }
    dismissProgress();
    // Applies the input file's EXIF rotation, as initFromIntent does when segmentation is off.
    int degree = ImageExifUtils.getInstance().getRotationDegree(inputUri.getPath());
    faceImageView.setInitRotationDegree(degree);
    faceImageView.setImageBitmap(mask);
    faceImageView.resetImageMatrix();
    Toast.makeText(this, R.string.ve_tips_draw_and_zoom, Toast.LENGTH_LONG).show();
  }

  /**
   * Returns the cached segmentation result for this input, or null when caching is off, no cache
   * file exists or decoding fails.
   */
  private Bitmap loadBackupSegment(Uri inputUri) {
    File file = getBackupFile(inputUri);
    if (file == null || !file.exists()) {
      return null;
    }
    try (FileInputStream fileInputStream = new FileInputStream(file)) {
      return BitmapFactory.decodeStream(fileInputStream);
    } catch (Exception e) {
      VELog.errorWithCause(TAG, e, "getBackupSegmentImage error");
    }
    return null;
  }

  /**
   * Writes the segmented bitmap into the cache as a full-quality PNG; failures are logged and
   * otherwise ignored.
   */
  private void saveBackupSegment(Uri inputUri, Bitmap mask) {
    if (mask == null) {
      return;
    }
    File file = getBackupFile(inputUri);
    if (file == null) {
      return;
    }
    try (FileOutputStream stream = new FileOutputStream(file)) {
      mask.compress(Bitmap.CompressFormat.PNG, 100, stream);
    } catch (Exception e) {
      VELog.errorWithCause(TAG, e, "backupSegmentImage error");
    }
  }

  /**
   * The cache file name is a hash of the input's absolute path concatenated with its last-modified
   * time, so editing or replacing the source file yields a new name and a cache miss.
   */
  private File getBackupFile(Uri uri) {
    if (TextUtils.isEmpty(segmentCacheDir)) {
      VELog.error(TAG, "SegmentCacheDir is null, segment image can not be cache!");
      return null;
    }
    if (uri == null) {
      return null;
    }

    File originFile = new File(uri.getPath());
    // An input that is missing or unreadable gets no cache file, which turns off both loading and
    // saving for it.
    if (!originFile.exists() || !originFile.canRead()) {
      return null;
    }
    long lastModify = originFile.lastModified();

    String md5 = CacheKeyUtils.hash(originFile.getAbsolutePath() + lastModify);
    if (TextUtils.isEmpty(md5)) {
      return null;
    }
    return new File(segmentCacheDir, md5);
  }

  /**
   * Decodes the mask (uris[0]) and mask background (uris[1]) on a worker thread; the varargs must
   * hold two entries, which loadImages supplies even when one of them is null.
   */
  private static class BitmapLoadTask implements Runnable {

    private volatile boolean cancelled;
    /**
     * A weak reference, so a queued task does not keep a closed activity in memory.
     */
    private WeakReference<VEMaskImageCropperActivity> activityRef;
    private Uri[] uris;

    BitmapLoadTask(VEMaskImageCropperActivity activity, Uri... uris) {
      this.activityRef = new WeakReference<>(activity);
      this.uris = uris;
    }

    @Override
    public void run() {
      if (isCancelled()) {
        return;
      }

      Bitmap mask = null;
      Bitmap maskBg = null;
      // 加载 Mask 图片
      if (uris[0] != null && uris[0].getPath() != null) {
        mask = BitmapFactory.decodeFile(uris[0].getPath());
      }
      // 加载 图片
      if (uris[1] != null && uris[1].getPath() != null) {
        maskBg = BitmapFactory.decodeFile(uris[1].getPath());
      }

      // Checked again after decoding, because onDestroy may have cancelled the task meanwhile; the
      // new bitmaps are then recycled instead of posted.
      if (isCancelled()) {
        if (mask != null && !mask.isRecycled()) {
          mask.recycle();
        }
        if (maskBg != null && !maskBg.isRecycled()) {
          maskBg.recycle();
        }
        return;
      }

      VEMaskImageCropperActivity activity = activityRef.get();
      if (activity == null || activity.isDestroyed()) {
        return;
      }
      activity.postImages(mask, maskBg);
    }

    void cancel() {
      this.cancelled = true;
    }

    boolean isCancelled() {
      return this.cancelled;
    }
  }

  /**
   * Produces the face image on a worker thread, from the disk cache when an entry exists,
   * otherwise by decoding the input and running segmentation.
   */
  private static class SegmentLoadTask implements Runnable {

    private volatile boolean cancelled;
    private WeakReference<VEMaskImageCropperActivity> activityRef;
    private Uri uri;

    SegmentLoadTask(VEMaskImageCropperActivity activity, Uri uri) {
      this.activityRef = new WeakReference<>(activity);
      this.uri = uri;
    }

    @Override
    public void run() {
      if(isCancelled() ){ return ;}
      VEMaskImageCropperActivity activity = activityRef.get();

      if( activity == null || isCancelled()) {return ;}

      VenusService venusService = ComponentRegistry.getComponent(VenusService.class);
      // A cache hit skips both decoding and segmentation.
      Bitmap segmentImage = activity.loadBackupSegment(uri);

      if(segmentImage == null &&  venusService != null) {
        // Decodes at up to 1.4 times the screen size, e.g. a 1080 x 2340 screen gives 1512 x 3276.
        int width = (int)(DisplayUtil.getScreenWidth() * 1.4F);
        int height = (int)(DisplayUtil.getScreenHeight() * 1.4F);
        // 加载 图片
        Bitmap rawImage = GestureZoomImageView.decodeBitmap(activity, uri, width, height);
          if(activity == null || rawImage == null ){
            if(rawImage != null && !rawImage.isRecycled() ){
              rawImage.recycle();
            }
            return ;
          }
        // Operation 1 removes the background; any other non-zero value extracts the head.
        segmentImage = activity.segmentOperate == 1 ? venusService.removeBackground(rawImage) : venusService.fetchHead(rawImage) ;

        if(activity != null){
          activity.saveBackupSegment(uri, segmentImage);
        }
      }
      // The activity is looked up again because segmentation can take long enough for it to be
      // destroyed or garbage-collected.
      activity = activityRef.get();
      if(activity == null || isCancelled() || activity.isDestroyed()){
        if(segmentImage != null && !segmentImage.isRecycled()){
          segmentImage.recycle();
          if(activity != null) {activity.dismissProgress();}
        }
        return ;
      }
      activity.saveBackupSegment(uri, segmentImage);
      activity.postFaceImage(segmentImage);
    }

    void cancel() {
      this.cancelled = true;
    }

    boolean isCancelled() {
      return this.cancelled;
    }
  }

  /**
   * Fits the mask image within the screen width and within the screen height minus a 45 dp bottom
   * margin, keeping its aspect ratio; the resulting scale turns mask pixels into view pixels for
   * performCrop.
   */
  private void layoutImages() {
    // 布局 Mask 图片
    float density = getResources().getDisplayMetrics().density;
    int marginBottom = (int) (45 * density);
    int maxWidth = getResources().getDisplayMetrics().widthPixels;
    int maxHeight = getResources().getDisplayMetrics().heightPixels - marginBottom;
    int imageWidth = cropState.imageWidth;
    int imageHeight = cropState.imageHeight;
    // Example: density 3 gives a 135 px margin; on a 1080 x 2340 screen with a 720 x 1280 mask,
    // scale = min(1080/720, 2205/1280) = min(1.5, 1.72) = 1.5, so the mask views become 1080 x
    // 1920.
    scale = Math.min(maxWidth / (float) imageWidth, maxHeight / (float) imageHeight);

    int scaledHeight = (int) (scale * imageHeight);

    FrameLayout.LayoutParams maskParams =
        (FrameLayout.LayoutParams) maskImageView.getLayoutParams();
    FrameLayout.LayoutParams faceParams =
        (FrameLayout.LayoutParams) faceImageView.getLayoutParams();

    maskParams.width = (int) (scale * imageWidth);
    maskParams.height = scaledHeight;

    maskImageView.setLayoutParams(maskParams);
    maskBgImageView.setLayoutParams(maskParams);

    // The photo view spans the full screen width while matching the mask's scaled height.
    faceParams.width = maxWidth;
    faceParams.height = scaledHeight;
    faceImageView.setLayoutParams(faceParams);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.tv_cancel) {
      confirmExit();
    } else if (v.getId() == R.id.tv_h_mirror) {
      // Mirrors the photo horizontally on top of its current pan and zoom: scaling by -1 flips it
      // about x = 0, and translating by the view width brings it back into view; with width 1080,
      // x = 100 becomes -100 and then 980.
      Matrix matrix = new Matrix();
      matrix.set(faceImageView.getImageMatrix());
      matrix.postScale(-1, 1);
      matrix.postTranslate(faceImageView.getWidth(), 0);
      faceImageView.setImageMatrix(matrix);
    } else if (v.getId() == R.id.tv_ok) {
      startCropping();
    }
  }

  private void startCropping() {
    if (isCropping) {
      return;
    }
    // Once set, the flag makes further OK taps return at once.
    isCropping = true;
    showProgress();
    faceImageView.setClickable(false);

    // 裁剪后台线程执行
    YYTaskExecutor.execute(this::performCrop);
  }

  /**
   * Runs on a worker thread, so results reach the UI only through main-thread posts.
   */
  private void performCrop() {
    Rect cropRect = cropState.getScaledRect(scale);
    Rect rect = cropState.getRect();
    // A rectangle that is empty in mask pixels, or that collapses to zero width or height after
    // scaling, is rejected and nothing is written.
    if (rect.width() <= 0
        || rect.height() <= 0
        || cropRect.width() <= 0
        || cropRect.height() <= 0) {
      // 裁剪框非法
      YYTaskExecutor.postToMainThread(this::showCropSizeError);
      return;
    }

    // The region is given in view pixels and the output size in mask pixels, so the saved image
    // has the mask's own resolution, e.g. 520 x 700 for the rectangle (100, 200, 620, 900).
    Bitmap bitmap = faceImageView.getCroppedBitmap(cropRect, rect.width(), rect.height());

    final Intent result = new Intent();
    // The output path is put in the result whether or not the save below succeeds.
    result.putExtra(EXT_KEY_OUTPUT_PATH, outputPath);
    boolean b = saveCroppedBitmap(bitmap, outputPath);

    YYTaskExecutor.postToMainThread(() -> finishWithResult(b, result));
  }

  private void showCropSizeError() {
    dismissProgress();
    faceImageView.setClickable(true);
    VESrvMgr.getInstance().getToastSrv().error(getBaseContext(), R.string.video_ex_image_size_no_confirm);
  }

  private void finishWithResult(boolean success, Intent data) {
    // -1 is the value of Activity.RESULT_OK.
    setResult(success ? -1 : RESULT_CANCELED, data);
    dismissProgress();
    finish();
  }

  /**
   * Writes a full-quality PNG and returns false when compression fails or the file cannot be
   * opened; an error toast is shown only in the second case.
   */
  private boolean saveCroppedBitmap(Bitmap bitmap, String outputPath) {
    try (FileOutputStream fos = new FileOutputStream(outputPath);) {
      boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
      fos.flush();
      return compressed;
    } catch (IOException e) {
      e.printStackTrace();
      VESrvMgr.getInstance().getToastSrv().error(getBaseContext(), "噢~无法保存裁剪图片~~");
      return false;
    }
  }

  /**
   * Asks for confirmation before leaving; declining just closes the dialog, and confirming
   * finishes without setting a result.
   */
  private void confirmExit() {
    try {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage(R.string.video_ex_image_crop_tips);
      builder.setNegativeButton(R.string.video_no, null);
      builder.setPositiveButton(R.string.video_ok, this::onExitConfirmed);
      builder.create().show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 主动取消裁剪
  private void onExitConfirmed(DialogInterface dialog, int which) {
    finish();
  }

  private void showProgress() {
    if (progressDialog == null) {
      progressDialog = new ProgressDialog(this);
      // Touches outside the dialog don't close it, and calling again while it is showing does
      // nothing.
      progressDialog.setCanceledOnTouchOutside(false);
      progressDialog.setMessage(getText(R.string.clip_please_wait));
    }
    if (!progressDialog.isShowing()) {
      progressDialog.show();
    }
  }

  private void dismissProgress() {
    // Skipped once the activity is destroyed, because task callbacks can still arrive after
    // onDestroy.
    if (progressDialog != null && progressDialog.isShowing() && !isDestroyed()) {
      progressDialog.dismiss();
    }
  }
}
