/*
 * Prepares the images the picture taker hands back. A background task first checks that every
 * image is valid. It then re-encodes each one (or only the rotated ones, when resizing is off)
 * into a cache copy and copies the result into storage under a size-based name. When the task
 * finishes, request mode 1 returns the first path, mode 3 returns all paths, and any other mode
 * previews the first image with OK and Cancel buttons. Source files found in the temp dir are
 * queued and deleted whenever a result is set. getContentView must run before onResult, because
 * the task uses contentView and photoView.
 */
package com.dorvarex.callme.feedback.photopick;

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

import com.dorvarex.callme.feedback.R;
import com.dorvarex.callme.framework.util.StorageManager;
import com.dorvarex.callme.photopick.PictureTakerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.athena.klog.api.KLog;
import tv.athena.util.FP;
import tv.athena.util.file.FileManager;
import tv.athena.util.file.FileUtil;
import tv.athena.util.image.ImageFormat;
import tv.athena.util.image.YYImageUtils;

/**
 * Runs the picked images through resizing and copying on a background task, then either returns
 * the paths to the activity (with the taker's "style") or shows the first one for confirmation.
 */
public class PhotoPickController implements PictureTakerActivity.IController {

    /**
     * Host activity: it supplies the starting intent and the cache location, and it receives
     * setResult and finish.
     */
    private PictureTakerActivity activity;
    private View contentView;
    private ImageView photoView;
    private TextView okButton;
    private TextView titleView;
    /**
     * Paths from the last finished task, kept so the OK button can return the first one.
     */
    private String[] resultPaths;
    /**
     * When false, only images with a positive rotation degree are re-encoded; the others are used
     * as they are.
     */
    boolean resizeEnabled = true;

    /**
     * Filled by compressAndCopy on the worker thread and read on the main thread by
     * deleteTempFiles, which never empties it.
     */
    private List<File> pendingFiles = new ArrayList<File>();

    /**
     * One task per onResult call; requestMode decides in onResultsReady whether to return at once
     * or show a preview.
     */
    private class ResizeTask2 extends AsyncTask<String[], Integer, String[]> {
        private int requestMode;

        ResizeTask2(int requestMode) {
            this.requestMode = requestMode;
        }

        @Override
        protected String[] doInBackground(String[]... paths) {
            // Only the first array of the varargs is processed.
            return resizeImages(paths);
        }

        @Override
        protected void onPreExecute() {
            // Hidden while the task runs; it is shown again only in preview mode.
            contentView.setVisibility(View.INVISIBLE);
            onProcessingStart();
        }
    
        @Override
        protected void onPostExecute(String[] result) {
            onResultsReady(result);
        }

        protected String[] resizeImages(String[]... sources) {
            String[] sourcePaths = sources[0];
            // One invalid image rejects the whole batch with null, which modes 1 and 3 turn into a
            // cancel or no result.
            if (!allPicturesValid(sourcePaths))
                return null;

            String[] resultPaths = new String[sourcePaths.length];

            for (int i = 0; i < sourcePaths.length; i++) {
                String sourcePath = sourcePaths[i];
                String lowerFormatName = FileManager.getExtValue(sourcePath);
                if (lowerFormatName != null && lowerFormatName.equalsIgnoreCase(".gif")) {

                    // GIFs skip re-encoding and go straight to the storage copy.
                    resultPaths[i] = compressAndCopy(sourcePath);
                    continue;
                }
                String destinationPath;
                if (resizeEnabled) {
                    // The index keeps names distinct within one millisecond, e.g.
                    // resize_<ms>_2.jpg for the third image.
                    destinationPath = "resize_" + System.currentTimeMillis() + "_" + i + FileManager.getExt(sourcePath);
                    File cacheFile = FileManager.getExternalCacheFileName(activity, destinationPath);
                    destinationPath = cacheFile.getPath();

                    // The resize below works in place on this copy, so the source is left
                    // unchanged.
                    FileManager.copyFile(sourcePath, destinationPath);

                    ImageFormat format;
                    // The check is case-sensitive, so only names ending exactly in ".png" stay
                    // PNG; "a.PNG" is written as JPEG.
                    if (FP.empty(sourcePath) || !sourcePath.endsWith(".png"))
                        format = new ImageFormat(ImageFormat.Type.JPEG, ImageFormat.Compress.NORMAL);
                    else
                        format = new ImageFormat(ImageFormat.Type.PNG, ImageFormat.Compress.NORMAL);

                    Rect size = YYImageUtils.getImageSize(sourcePath);
                    int quality;
                    // Size is read from the source: 1024x600 gives 60, while 800x800 gives 85
                    // because the comparison is strict.
                    if (size.width() > 800 || size.height() > 800) {
                        quality = 60;
                    }
                    else
                        quality = 85;

                    YYImageUtils.resizeImage(destinationPath, true, format, quality);
                }
                else {
                    int degree = YYImageUtils.getRotateDegree(sourcePath);
                    if (degree <= 0) {
                        // With no rotation the source is passed on with no cache copy.
                        destinationPath = sourcePath;
                    } else {
                        destinationPath = "resize_" + System.currentTimeMillis() + "_" + i + FileManager.getExt(sourcePath);
                        File cacheFile = FileManager.getExternalCacheFileName(activity, destinationPath);
                        destinationPath = cacheFile.getPath();

                        FileManager.copyFile(sourcePath, destinationPath);

                        ImageFormat format = new ImageFormat(ImageFormat.Type.DEFAULT, ImageFormat.Compress.NORMAL);
                        YYImageUtils.resizeImage(destinationPath, true, format, 85);
                    }
                }

                // Every non-GIF result, rotated or not, also ends in the storage copy and rename.
                resultPaths[i] = compressAndCopy(destinationPath);
            }

            return resultPaths;
        }

        protected void onResultsReady(String[] resultPaths) {
            onProcessingEnd();
            // Stored before the mode branch so the preview's OK button can read it later.
            PhotoPickController.this.resultPaths = resultPaths;

            // single result: return the first path
            if (requestMode == 1) {
                deleteTempFiles();
                // For a null or empty array no result is set here before finishing.
                if (resultPaths != null && resultPaths.length > 0) {
                    String path = resultPaths[0];
                    if (!TextUtils.isEmpty(path)) {
                        Intent retData = new Intent();
                        retData.putExtra("portrait_clip_key", new String[]{path});
                        // Echoes the caller's act_style_key, or 1 if it is absent, back as
                        // "style".
                        retData.putExtra("style", activity.getIntent().getIntExtra("act_style_key", 1));
                        activity.setResult(Activity.RESULT_OK, retData);
                    }
                    else {
                        activity.setResult(Activity.RESULT_CANCELED);
                    }
                }

                activity.finish();
            }
            // multiple results: return all paths
            else if (requestMode == 3)
            {
                deleteTempFiles();
                if (resultPaths != null && resultPaths.length > 0) {
                    Intent retData = new Intent();
                    retData.putExtra("portrait_clip_key", resultPaths);
                    retData.putExtra("style", activity.getIntent().getIntExtra("act_style_key", 1));
                    activity.setResult(Activity.RESULT_OK, retData);
                }
                else {
                    activity.setResult(Activity.RESULT_CANCELED);
                }

                activity.finish();
            }
            else {
                // Preview mode: the view becomes visible even when there is no result to show.
                if (resultPaths != null && resultPaths.length > 0) {
                    Bitmap bitmap = BitmapLoader.loadImage(resultPaths[0], true);
                    photoView.setImageBitmap(bitmap);
                }
                contentView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * An empty array passes, so resizeImages then returns an empty array.
     */
    private boolean allPicturesValid(String[] paths) {
        for (int i = 0; i < paths.length; i++) {
            if (!YYImageUtils.isValidImage(paths[i]))
                return false;
        }
        return true;
    }

    private void onProcessingStart() {
    }

    private void onProcessingEnd() {
    }

    /**
     * Copies to the StorageManager path unless both hashes match (two null hashes count as a
     * match). If the copy fails, the file at the original path is used and renamed instead. The
     * name becomes parent dir + length key + extension, e.g. 20480 bytes with ".jpg" gives
     * "<dir>/20480-.jpg"; that name is returned whether or not renameTo succeeds.
     */
    private String compressAndCopy(String path) {
        String dest = StorageManager.INSTANCE.getImageFilePath(path);
        if (!equalsNullSafe(FileUtil.getFileHash(path), FileUtil.getFileHash(dest))) {
            if (!FileManager.copyFile(path, dest))
                dest = path;
        }

        File md5File = new File(dest);
        String fname = buildFileKey(md5File.length(), dest);
        KLog.log("PhotoPickDev","md5 = "+fname+";destPath = "+dest);

        fname = FileManager.getParentDir(dest) + File.separator + fname + FileManager.getExtValue(path);
        md5File.renameTo(new File(fname));

        // The check is on the path passed in, so a resized cache copy or an unrotated source is
        // queued for deletion.
        if (FileManager.isTempFile(activity, path))  //if exist in tmp dir, then add
        {
            pendingFiles.add(new File(path));
        }

        return fname;
    }


    public static boolean equalsNullSafe(String x, String y) {
        // if x or y is null, return true, only if both are null
        return (x != null && y != null) ? x.equals(y) : (x == null && y == null);
    }

    /**
     * Only the byte length is used; e.g. 20480 gives "20480-".
     */
    private String buildFileKey(long sourcePathLen, String resultPath) {
        return sourcePathLen + "-" ;
    }

    public PhotoPickController(PictureTakerActivity activity, boolean resizeEnabled) {
        this.activity = activity;
        this.resizeEnabled = resizeEnabled;
    }

    @Override
    public View getContentView() {
        // Inflated with no parent, so the host is expected to place the returned view.
        contentView = LayoutInflater.from(activity).inflate(R.layout.feedback_mn_im_take_photo, null);

        photoView = (ImageView) contentView.findViewById(R.id.iv_photo);

        okButton = (TextView) contentView.findViewById(R.id.btn_ok);
        titleView = (TextView) contentView.findViewById(R.id.title);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteTempFiles();

                // With no usable first path, OK does nothing: no result is set and the activity
                // stays open.
                if (resultPaths != null && resultPaths.length > 0) {
                    String path = resultPaths[0];
                    if (!TextUtils.isEmpty(path)) {
                        Intent retData = new Intent();
                        // The same one-element array as the single-result mode: callers read a String[].
                        retData.putExtra("portrait_clip_key", new String[]{path});
                        retData.putExtra("style", activity.getIntent().getIntExtra("act_style_key", 1));
                        activity.setResult(Activity.RESULT_OK, retData);
                        activity.finish();
                    }
                }
            }
        });

        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onCancel sets RESULT_CANCELED and deletes temp files before the finish call.
                onCancel();
                activity.finish();
            }
        });

        return contentView;
    }

    /**
     * Needs getContentView to have run, since titleView is set only there; setOkText has the same
     * need.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setOkText(String okText) {
        okButton.setText(okText);
    }

    @Override
    public void onResult(String[] pathList, int requestMode) {
        new ResizeTask2(requestMode).execute(pathList);
    }

    @Override
    public void onCancel() {
        deleteTempFiles();
        activity.setResult(Activity.RESULT_CANCELED);
    }


    /**
     * Files already gone make delete return false, and that value is ignored.
     */
    private void deleteTempFiles() {
        for (File file : pendingFiles) {
            file.delete();
        }
    }

}
