/*
 * Lets the user confirm picked photos inside PictureTakerActivity and returns their processed
 * paths as the activity result. onResult starts an ImageResizeTask. The task hides the content
 * view and shows a loading dialog. Off the main thread, it then copies, rotates or recompresses
 * each image and renames it to a size-plus-MD5 key. Its main-thread step either finishes the
 * activity at once (modes 1 and 3) or previews the first image and waits for OK. Intermediate temp
 * copies are collected in tempFiles and deleted on OK, on cancel or on an immediate return.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bi.minivideo.main.R;
import com.bi.minivideo.widget.LoadingDialogConfig;
import com.bi.minivideo.widget.dialogmanager.DialogLinkManager;
import com.dralavo.commonutil.util.CommonFileUtils;
import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.imageloader.ImageUtil;
import com.yy.mobile.util.BasicFileUtils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.YYFileUtils;
import com.yy.mobile.util.YYImageUtils;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍照的content
 */
public class TakePhotoController implements PictureTakerActivity.IController {

    /**
     * Host activity, used as the Context for inflating, dialogs and temp files, and as the target
     * of setResult and finish.
     */
    private PictureTakerActivity activity;
    private TextView okButton;
    private TextView titleView;
    private ImageView photoView;
    /**
     * Processed paths from the last ImageResizeTask. The OK button reads them, so OK cannot return
     * anything until a task has delivered a non-empty first path.
     */
    private String[] resultPaths;

    /**
     * When true, every non-GIF image is recompressed into a temp copy. When false, a copy is made
     * only if the photo carries a rotation.
     */
    boolean resizeEnabled = true;
    private View contentView;
    private DialogLinkManager loadingDialogManager;
    /**
     * Temp-area source files consumed by copyAndRename, deleted together by deleteTempFiles.
     */
    private List<File> tempFiles = new ArrayList<>();

    public TakePhotoController(PictureTakerActivity activity, boolean resizeEnabled) {
        this.activity = activity;
        this.resizeEnabled = resizeEnabled;
    }

    /**
     * 获取内容界面
     */
    @Override
    public View getContentView() {
        // The views are created here, so setTitle and setOkText must be called only after
        // getContentView, or they use null fields.
        contentView = LayoutInflater.from(activity).inflate(R.layout.mn_im_take_photo, null);
        photoView = contentView.findViewById(R.id.iv_photo);
        okButton = contentView.findViewById(R.id.btn_ok);
        titleView = contentView.findViewById(R.id.title);
        // OK returns the first processed path as a plain String extra. If no task has delivered a
        // non-empty path yet, the click only deletes temp files and the activity stays open.
        okButton.setOnClickListener(v -> {
            // 直接返回
            deleteTempFiles();
            if (resultPaths != null && resultPaths.length > 0) {
                String path = resultPaths[0];
                if (!TextUtils.isEmpty(path)) {
                    Intent intent = new Intent();
                    intent.putExtra("portrait_clip_key", path);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            }
        });
        //取消
        View cancelButton = contentView.findViewById(R.id.btn_cancel);
        // onCancel cleans temp files and sets RESULT_CANCELED before finish, so the caller sees a
        // cancel rather than a stale result.
        cancelButton.setOnClickListener(v -> {
            onCancel();
            activity.finish();
        });
        return contentView;
    }

    /*
      设置界面标题
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 设置确认按钮文本
     *
     * @param okText 文本内容
     */
    public void setOkText(String okText) {
        okButton.setText(okText);
    }

    /**
     * 显示正在加载控件
     */
    private void showLoading() {
        // The manager is created lazily. hideLoading nulls it, so each loading cycle gets a fresh
        // manager.
        if (loadingDialogManager == null) {
            loadingDialogManager = new DialogLinkManager(activity);
        }
        loadingDialogManager.showDialog(new LoadingDialogConfig(activity.getString(R.string.str_tips_processing), true, true, null));
    }

    private void hideLoading() {
        if (loadingDialogManager != null) {
            loadingDialogManager.dismissDialog();
        }
        loadingDialogManager = null;
    }

    @Override
    public void onResult(String[] paths, int mode) {
        // Each call starts a new task with paths as its single varargs element. The mode becomes
        // the task's requestCode and decides how deliverResult ends.
        new ImageResizeTask(mode).execute(paths);
    }

    /**
     * 检查所有的文件是否图片
     *
     * @param paths 图片路径列表
     */
    private boolean allImages(String[] paths) {
        // One non-image path rejects the whole batch, and resizeImages then returns null.
        for (int i = 0; i < paths.length; i++) {
            String path = paths[i];
            if (!YYImageUtils.isImage(path)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 复制并且重命名
     *
     * @param path 路径
     * @return 复制之后的路径
     */
    private String copyAndRename(String path) {
        //将调整后的头像存入临时文件
        String destPath = YYFileUtils.getYYImageFileLocalPath(path);
        // The file is copied into the image directory only when the source lives elsewhere. If
        // that copy fails, the source itself is renamed instead.
        if (!StringUtils.equal(BasicFileUtils.getDirOfFilePath(path),
                BasicFileUtils.getDirOfFilePath(destPath))) {
            boolean result = YYFileUtils.copyFile(path, destPath);
            if (!result) {
                destPath = path;
            }
        }

        File file = new File(destPath);
        // The key is the file length plus its MD5: a 2048-byte file gives "2048-<md5>", so
        // identical content maps to the same name.
        String md5 = buildFileKey(file.length(), destPath);
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug("hjinw", "md5 = " + md5 + ";" + "destPath = " + destPath);
        }

        // The new name keeps destPath's directory and the source's extension, which includes the
        // dot, e.g. ".../2048-<md5>.jpg".
        String fileRenamePath = YYFileUtils.getDirOfFilePath(destPath) + File.separator + md5 + YYFileUtils.getFileExtension(path);

        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug("hjinw", "path = " + fileRenamePath);
        }

        // rename
        file.renameTo(new File(fileRenamePath));

        // Only inputs in the app temp area are queued for deletion. Originals owned by the caller
        // are left alone, while the resize copies made by resizeImages are removed later.
        if (YYFileUtils.isTempFile(activity, path)) {
            tempFiles.add(new File(path));
        }

        return fileRenamePath;
    }

    private String buildFileKey(long length, String resizePath) {
        String md5 = null;
        try {
            md5 = MD5Utils.getFileMd5String(resizePath);
        } catch (Exception e) {
            // On MD5 failure the hash part is empty, so the key falls back to just the length,
            // e.g. "2048-".
            MLog.info("TakePhotoController", "get file [%s] md5 failed", resizePath);
            md5 = "";
        }
        return length + "-" + md5;
    }

    private void deleteTempFiles() {
        for (File tempFile : tempFiles) {
            CommonFileUtils.deleteFile(tempFile);
        }
    }

    @Override
    public void onCancel() {
        deleteTempFiles();
        activity.setResult(Activity.RESULT_CANCELED);
    }

    /**
     * Runs in three steps: onPreExecute hides the UI and shows loading on the main thread,
     * doInBackground does the file work off it, and onPostExecute delivers the result on the main
     * thread.
     */
    private class ImageResizeTask extends AsyncTask<String[], Integer, String[]> {
        /**
         * The mode passed to onResult. Values 1 and 3 finish the activity right away; any other
         * value shows a preview.
         */
        private int requestCode;

        @Override
        protected String[] doInBackground(String[][] path) {
            return resizeImages(path);
        }

        @Override
        protected void onPostExecute(String[] path) {
            deliverResult(path);
        }

        ImageResizeTask(int mode) {
            requestCode = mode;
        }

        /**
         * 处理图片
         *
         * @return 处理后的图片路径
         */
        protected String[] resizeImages(String[]... paths) {


            // Only the first varargs element is read, which is the array onResult passes.
            String[] path = paths[0];
            if (!allImages(path)) {
                return null;
            }
            String[] resultPaths = new String[path.length];
            for (int i = 0; i < path.length; i++) {


                String sourcePath = path[i];
                String extension = YYFileUtils.getFileExtension(sourcePath);
                // GIFs are matched case-insensitively and skip decoding and rotation; they are
                // only copied and renamed.
                if (extension != null && extension.equalsIgnoreCase(".gif")) {
                    resultPaths[i] = copyAndRename(sourcePath);
                    continue;
                }

                String originPath = sourcePath;
                if (resizeEnabled) {
                    // Time plus the loop index keeps names distinct even when two images are
                    // processed in the same millisecond.
                    String resizeFileName = "resize_" + System.currentTimeMillis() + "_" + i + YYFileUtils.getFileName(sourcePath);

                    //头像生成临时文件
                    String resizePath = YYFileUtils.getTempFile(activity, resizeFileName).getPath();

                    //将原始头像复制到临时文件进行裁剪
                    YYFileUtils.copyFile(sourcePath, resizePath);
                    ImageConfig currentImageConfig = null;
                    // The PNG check is case-sensitive, so a ".PNG" file gets the Middle precision
                    // config like other formats.
                    if (!FP.empty(sourcePath) && sourcePath.endsWith(".png")) {
                        currentImageConfig = new ImageConfig(
                                ImageConfig.ImagePrecision.Big,
                                ImageConfig.ImageTransparency.ARGB_8888
                        );
                    } else {
                        currentImageConfig = new ImageConfig(
                                ImageConfig.ImagePrecision.Middle,
                                ImageConfig.ImageTransparency.ARGB_8888
                        );
                    }

                    // Bounds are read from the original file, not the copy. For example, 1200x900
                    // exceeds 800 in width and is written at quality 60, while 640x480 gets 85.
                    Rect bounds = YYImageUtils.decodeBmpSize(sourcePath);
                    //如果图片的宽或高大于800像素，需要压缩得更多。按照Orientation旋转
                    if (bounds.width() > 800 || bounds.height() > 800) {
                        YYImageUtils.fixPictureOrientation(resizePath, true, currentImageConfig, 60);
                    } else {
                        YYImageUtils.fixPictureOrientation(resizePath, true, currentImageConfig, 85);
                    }
                    originPath = resizePath;
                } else {
                    // Without resizing, a temp copy is rotated only when yaw is positive. An
                    // unrotated photo (yaw 0) goes to copyAndRename straight from its source path.
                    int yaw = YYImageUtils.getCameraPhotoOrientation(sourcePath);
                    if (yaw > 0) {
                        String resizeFileName = "resize_" + System.currentTimeMillis() + "_" + i + YYFileUtils.getFileName(sourcePath);
                        //头像生成临时文件
                        String resizePath = YYFileUtils.getTempFile(activity, resizeFileName).getPath();

                        //将原始头像复制到临时文件进行裁剪
                        YYFileUtils.copyFile(sourcePath, resizePath);
                        YYImageUtils.fixPictureOrientation(resizePath, true, new ImageConfig(ImageConfig.ImagePrecision.Full, ImageConfig.ImageTransparency.ARGB_8888), 85);
                        originPath = resizePath;
                    }
                }
                // Every entry ends as a renamed copy, and result indexes follow input order.
                resultPaths[i] = copyAndRename(originPath);
            }
            return resultPaths;
        }

        @Override
        protected void onPreExecute() {
            // The content stays hidden until deliverResult. Modes 1 and 3 finish without ever
            // showing it again.
            contentView.setVisibility(View.INVISIBLE);
            showLoading();
        }

        protected void deliverResult(String[] path) {

            //隐藏等待进度条
            hideLoading();

            // Stored before branching, so in preview mode the OK button sees the same paths.
            resultPaths = path;
            // Mode 1 returns only the first path, wrapped in a one-element array. An empty first
            // path yields RESULT_CANCELED, and a null result finishes without a result being set
            // here.
            if (requestCode == 1) {
                //直接返回
                deleteTempFiles();
                if (resultPaths != null && resultPaths.length > 0) {
                    String picPath = resultPaths[0];
                    if (!TextUtils.isEmpty(picPath)) {
                        Intent intent = new Intent();
                        intent.putExtra("portrait_clip_key", new String[]{picPath});
                        activity.setResult(Activity.RESULT_OK, intent);
                    } else {
                        activity.setResult(Activity.RESULT_CANCELED);
                    }
                }
                activity.finish();
                return;
            } else if (requestCode == 3) {
                // Mode 3 returns every path. A null or empty result cancels.
                deleteTempFiles();
                if (resultPaths != null && resultPaths.length > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("portrait_clip_key", resultPaths);
                    activity.setResult(Activity.RESULT_OK, intent);
                } else {
                    activity.setResult(Activity.RESULT_CANCELED);
                }
                activity.finish();
                return;
            }

            //刷新界面
            if (path != null && path.length > 0) {
                Bitmap bitmap = ImageUtil.decodeSampledBitmapFile(path[0], ImageConfig.defaultImageConfig(), true);
                photoView.setImageBitmap(bitmap);
            }
            contentView.setVisibility(View.VISIBLE);
        }
    }
}
