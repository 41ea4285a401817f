/*
 * Fills each image slot of a template's InputBean from the user's picked images on a background
 * thread, then hands the component to the next ProcessStep on the main thread. The constructor
 * gathers the .ofeffect files under the resource directory once. processImages writes each slot's
 * image under resourceDir, renaming the slot when the picked image has a different extension, and
 * afterwards rewrites the quoted old names inside those effect files. saveResizedImage either
 * copies the picked file as is or decodes, downscales and optionally composites it over a blurred
 * copy of itself. copyFile reuses an earlier slot's output when the same image and size repeat. A
 * failure in any slot reports an error and stops the chain.
 */
package com.yy.bi.videoeditor.component;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.login.LoginHelper;
import com.bi.basesdk.pojo.InputBean;
import com.bi.basesdk.pojo.InputMultiBean;
import com.bi.basesdk.util.BitmapSaveUtil;
import com.bi.utils.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dralavo.commonutil.util.CommonFileUtils;
import com.dralavo.commonutil.util.StringUtils;
import com.dralavo.mediaprocessing.bean.UriResource;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.util.ImageExifUtils;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import tv.athena.klog.api.KLog;

public class InputMultiImageHandler extends ProcessStep {

    /**
     * Size limit in pixels: an image whose width or height reaches it is decoded instead of
     * copied, and a width above it is scaled down to it with the height kept in proportion.
     */
    private static int MAX_SIZE = 1080;

    private Context appContext;

    private String resourceDir;

    private static String LOG_TAG = "InputMultiImageHandler";

    /**
     * Absolute paths of the effect files found at construction; replaceImageNames rewrites each of
     * them after every run of processImages, even a run that stopped on an error.
     */
    private List<String> effectPaths = new ArrayList<>();

    public InputMultiImageHandler(Context context, String resourceDir) {
        this.appContext = context.getApplicationContext();
        this.resourceDir = resourceDir;

        // listFiles returns null for a missing or unreadable directory, and the loop then throws;
        // the catch only logs, so effectPaths stays empty or partly filled and fewer effect files
        // are rewritten later.
        try {
            collectEffectFiles(new File(resourceDir), effectPaths);
        } catch (Exception e) {
            KLog.e(LOG_TAG, "initMultiConfig fail", e);
        }
    }

    /**
     * Walks dir depth first and adds each plain file whose extension is exactly ".ofeffect",
     * case-sensitive, so "fx/a.ofeffect" is added but "a.OFEFFECT" is not.
     */
    private void collectEffectFiles(File dir, List<String> effectPaths) {
        File[] listFiles = dir.listFiles();
        for (File file : listFiles) {
            if (!file.isDirectory()) {
                String subFix = getExtension(file.getName());
                if (!StringUtils.isEmpty(subFix) && ".ofeffect".equals(subFix)) {
                    effectPaths.add(file.getAbsolutePath());
                }
            } else {
                collectEffectFiles(file, effectPaths);
            }
        }
    }


    /**
     * The cast has no check, so a component of any other type throws ClassCastException here.
     */
    @Override
    void handle(@NonNull InputComponent component, OnHandleListener listener) {
        InputMultiImageComponent multiImageComponent = (InputMultiImageComponent) component;
        processImages(multiImageComponent, listener);
    }

    /**
     * Returns as soon as the work is scheduled; the result arrives later through passToNext or
     * listener.onError. With a null resource list no loading is shown and the component moves on
     * synchronously.
     */
    void processImages(@NonNull InputMultiImageComponent component, OnHandleListener listener) {
        final InputBean inputBean = component.getInputBean();

        final List<UriResource> resources = component.getResultResources();
        if (resources == null) {
            passToNext(component, listener);
            return;
        }

        // 显示加载状态
        if (component.getFragment() != null
                && component.getFragment().getActivity() != null
                && !component.getFragment().getActivity().isFinishing()) {
            // The loading dialog is shown only while its activity is alive, and it has no cancel
            // listener; it is dismissed on the main thread after the loop.
            component.showLoading(this.appContext.getString(R.string.video_progress_wait), (DialogInterface.OnCancelListener) null);
        }

        final long startTime = System.currentTimeMillis();


        // 进入异步处理流程
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<String> originImageName = new ArrayList<>();
                List<String> resultImageName = new ArrayList<>();
                // One flag per slot, true once that slot's file has been written; later slots
                // search these flags for an identical output they can copy.
                List<Boolean> copyFlagList = new ArrayList(inputBean.multiPath.size());
                // Set when a slot fails; its error is reported and the chain does not go on.
                final boolean[] failed = {false};
                for (int i = 0; i < inputBean.multiPath.size(); i++) {
                    copyFlagList.add(false);
                }
                for (int i = 0; i < inputBean.multiPath.size(); i++) {
                    // Slots beyond the number of picked resources are skipped before anything is
                    // deleted, so their template images stay in place.
                    if (i >= resources.size()) {
                        continue;
                    }
                    InputMultiBean bean = inputBean.getMultiPath().get(i);

                    //用来替换的贴纸图片
                    UriResource u = resources.get(i % resources.size());
                    Uri srcUri = u.getUri();
                    // The file under the old name is deleted even when the slot is renamed below,
                    // so after a rename only the new file remains.
                    File file = new File(VideoEditOptions.getResAbsolutePath(resourceDir, bean.path));
                    // 删除掉可能存在的文件
                    CommonFileUtils.deleteFile(file);
                    // The sidecar path comes from the name before any rename; whether this file
                    // exists decides if Exif is written afterwards.
                    File exifFile = new File(file.getPath() + ".exif");

                    String subFix = InputMultiImageHandler.getExtension(srcUri.getPath());
                    // A source path with no usable extension (no dot, or only a leading one) skips
                    // the slot: nothing is written and its copy flag stays false.
                    if (subFix != null) {
                        String oldSubFix = InputMultiImageHandler.getExtension(bean.path);
                        // Example: bean.path "img/a.png" with a picked "x.jpg" becomes
                        // "img/a.jpg", and the pair is recorded for replaceImageNames. bean.path
                        // is changed in place on the InputBean. String.replace swaps every
                        // occurrence of the old extension text in the path, and a name without an
                        // extension gets the new one appended.
                        if (!subFix.equals(oldSubFix)) {
                            originImageName.add(bean.path);
                            String currentPath = oldSubFix == null ? bean.path + subFix : bean.path.replace(oldSubFix, subFix);
                            file = new File(VideoEditOptions.getResAbsolutePath(resourceDir, currentPath));
                            bean.path = currentPath;
                            resultImageName.add(bean.path);
                        }

                        float outWidth = 0.0f;
                        float outHeight = 0.0f;
                        // The target size is used only when autoScaleFit is set; zeros tell
                        // saveResizedImage not to composite.
                        if (bean.autoScaleFit) {//parse outWidth outHeight
                            outWidth = bean.width;
                            outHeight = bean.height;
                        }
                        try {
                            String originFile = null;
                            // Reuse check: the file of the first earlier slot that was written
                            // from the same URI with the same width and height is copied instead
                            // of decoding again. A failed copy falls back to a fresh resize.
                            for (int j = 0; j < i; j++) {
                                InputMultiBean tempBean = inputBean.getMultiPath().get(j);

                                UriResource t = resources.get(j % resources.size());
                                Uri targetUri = t.getUri();
                                boolean flag = copyFlagList.get(j);
                                if (flag && targetUri.equals(srcUri)
                                        && tempBean.width == bean.width
                                        && tempBean.height == bean.height) {
                                    originFile = VideoEditOptions.getResAbsolutePath(resourceDir, inputBean.getMultiPath().get(j).path);
                                    break;
                                }
                            }
                            if (!TextUtils.isEmpty(originFile)) {
                                boolean result = copyFile(originFile, file.getAbsolutePath());
                                if (!result) {
                                    saveResizedImage(srcUri, file.getAbsolutePath(), outWidth, outHeight);
                                }
                            } else {
                                saveResizedImage(srcUri, file.getAbsolutePath(), outWidth, outHeight);
                            }
                            copyFlagList.set(i, true);
                        } catch (Exception e) {
                            // Any exception from resizing or copying reports the error and breaks
                            // out of the loop, leaving later slots unprocessed; the effect rewrite
                            // and the main-thread step below still run.
                            listener.onError(component, new VideoEditException(InputMultiImageHandler.this.appContext.getString(R.string.video_ex_format_image_fail) + "(1)", e));
                            failed[0] = true;
                            break;
                        }

                        // 若存在，则同步复制 Exif
                        if (exifFile.exists()) {
                            // Exif is read from the padded resource at the same index, not from
                            // the result list. If that file is missing, null is passed to
                            // saveExif. The new sidecar is named after the file as possibly
                            // renamed.
                            File sourceFile = new File(component.getPaddedResources().get(i).getUri().getPath());
                            ImageExifUtils.ImageExif exif = null;
                            if (sourceFile.exists()) {
                                exif = ImageExifUtils.getInstance().readExif(sourceFile.getPath(), true);
                            }
                            ImageExifUtils.getInstance().saveExif(exif, bean.path, file.getParent(), file.getName() + ".exif");
                        }

                    }
                }

                // Runs only after the loop, so each effect file is rewritten once with all rename
                // pairs.
                for (String effectPath : effectPaths) {
                    replaceImageNames(effectPath, originImageName, resultImageName);
                }

                // 切换到主线程
                YYTaskExecutor.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread after every slot is done or one has failed. key2
                        // is always "1" here and key3 is the elapsed time in milliseconds.
                        Property property = new Property();
                        property.putString("key1", component.materialId);
                        property.putString("key2", "1");
                        property.putString("key3", "" + (System.currentTimeMillis() - startTime));
                        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13601", "0009", property);

                        component.dismissLoading();
                        // After a failure only the loading is dismissed; onError has already been
                        // sent and the next step is not started.
                        if (!failed[0]) {
                            passToNext(component, listener);
                        }

                    }
                });
            }
        });
    }

    /**
     * Reads the effect file line by line and joins the lines without separators, so the rewritten
     * file has no line breaks. For each rename pair it replaces the quoted path with any leading
     * slash stripped, then the quoted bare file name. Example: the pair "/img/a.png" to
     * "/img/a.jpg" turns both "img/a.png" and "a.png" in quotes into their .jpg forms. The file is
     * then overwritten, and any error is only logged.
     */
    private void replaceImageNames(String effectPath, List<String> originImageName, List<String> resultImageName) {
        try (BufferedReader bufReader = new BufferedReader(new InputStreamReader(new FileInputStream(effectPath)))) {
            StringBuilder sb = new StringBuilder();
            String line = bufReader.readLine();

            while (line != null) {
                sb.append(line);
                line = bufReader.readLine();
            }
            String content = sb.toString();
            for (int i = 0; i < originImageName.size(); i++) {
                String originImage = originImageName.get(i);
                String resultImage = resultImageName.get(i);

                if (originImage.startsWith("/")) {
                    originImage = removePrefix(originImage, "/");
                }
                if (resultImage.startsWith("/")) {
                    resultImage = removePrefix(resultImage, "/");
                }
                content = content.replace("\"" + originImage + "\"", "\"" + resultImage + "\"");
                String originImageFileName = getFileName(originImageName.get(i));
                String resultImageFileName = getFileName(resultImageName.get(i));
                content = content.replace("\"" + originImageFileName + "\"", "\"" + resultImageFileName + "\"");
            }
            FileWriter fw = new FileWriter(effectPath, false);
            fw.write(content);
            fw.close();
        } catch (Exception e) {
            KLog.e(LOG_TAG, "replaceImageName fail", e);
        }
    }
    /**
     * Returns the text after the last slash when that slash is not the first character;
     * "img/a.png" gives "a.png", but "/a.png" and "a.png" come back unchanged.
     */
    public String getFileName(String fileNamePath) {
        if (fileNamePath.lastIndexOf("/") > 0) {
            return fileNamePath.substring(fileNamePath.lastIndexOf("/") + 1);
        }
        return fileNamePath;
    }
    /**
     * Strips a single leading copy of prefix if present; "//a" with "/" gives "/a".
     */
    public String removePrefix(String s, String prefix) {
        if (s.startsWith(prefix)) {
            return s.substring(prefix.length());
        }
        return s;
    }

    /**
     * Returns the text from the last dot to the end with the dot included, e.g. "dir/a.JPG" gives
     * ".JPG", and null when there is no dot or the only dot is the first character. The search
     * covers the whole string, so "dir.v2/a" gives ".v2/a". A null argument throws.
     */
    public static String getExtension(String str) {
        String filename;
        filename = str;
        int index = filename.lastIndexOf(".");
        if (index > 0) {
            return filename.substring(index);
        }
        return null;
    }

    /**
     * Maps a decoder MIME type by its ending, e.g. "image/png" to PNG and "image/jpeg" to JPEG; an
     * empty or unrecognised type gives null.
     */
    private Bitmap.CompressFormat toCompressFormat(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return null;
        }
        if (mimeType.endsWith("png")) {
            return Bitmap.CompressFormat.PNG;
        } else if (mimeType.endsWith("jpg") || mimeType.endsWith("jpeg")) {
            return Bitmap.CompressFormat.JPEG;
        } else if (mimeType.endsWith("webp")) {
            return Bitmap.CompressFormat.WEBP;
        }
        return null;
    }

    /**
     * Reads only the bounds first. Small images with no target size are copied byte for byte; all
     * others are decoded through Glide and saved in the source's format at quality 98. Exceptions
     * from opening, decoding or saving reach the caller, and the finally block closes whichever
     * streams were opened.
     */
    private void saveResizedImage(Uri originUri, String targetFilePath, float outWidth, float outHeight) throws Exception {
        InputStream inputStream = null;
        InputStream inputStream2 = null;
        Bitmap originBitmap = null;
        BufferedOutputStream cachedFileOs = null;
        // This JPEG default is overwritten by toCompressFormat after the bounds read, so an
        // unrecognised MIME type leaves format null.
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int pictureWidth = 0, pictureHeight = 0;
        boolean copy = false;
        try {
            try {
                inputStream = new BufferedInputStream(BasicConfig.getInstance().getAppContext().getContentResolver().openInputStream(originUri));
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode fills outWidth, outHeight and outMimeType without
                // allocating pixels. The stream is then closed because the full decode opens the
                // URI again through Glide.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(inputStream, null, options);
                inputStream.close();
                pictureWidth = options.outWidth;
                pictureHeight = options.outHeight;
                format = toCompressFormat(options.outMimeType);

                // Example: a 4000x3000 picture becomes 1080x810, since 3000 / (4000/1080) = 810.
                // Only the width is capped, so an 800x2000 picture keeps its size, while a 500x400
                // picture with no target size is copied unchanged.
                if (pictureWidth >= MAX_SIZE || pictureHeight >= MAX_SIZE || outWidth != 0 || outHeight != 0) {
                    if (pictureWidth > MAX_SIZE) {
                        pictureHeight = (int) (pictureHeight / ((float) pictureWidth / MAX_SIZE));
                        pictureWidth = MAX_SIZE;
                    }

                    // Disk and memory caches are skipped, so every call decodes afresh; get()
                    // blocks this background thread until the bitmap is ready.
                    originBitmap = Glide.with(BasicConfig.getInstance().getAppContext())
                            .asBitmap()
                            .format(DecodeFormat.PREFER_ARGB_8888)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .load(originUri)
                            .submit(pictureWidth, pictureHeight)
                            .get();
                } else {
                    KLog.i(LOG_TAG, " copy ");
                    copy = true;
                }

                if (!copy) {
                    // Compositing mode: a blurred copy is scaled to cover the whole outWidth x
                    // outHeight canvas, centred and cropped, and the sharp image is scaled to fit
                    // inside it, centred. Both rectangles are computed from the blurred bitmap's
                    // width and height.
                    if (outWidth > 0 && outHeight > 0) {
                        Bitmap bitmap = ImageUtils.blur(originBitmap, 10);
                        Rect src;  //背景截取的区域
                        Rect src1; //小图截取的区域
                        float srcWidth = 0.0f;
                        float srcHeight = 0.0f;
                        // Cover rectangle. Example: a 1080x810 bitmap into 720x1280 takes this
                        // branch with height 1280 and width 1080*1280/810 = 1706.7, already over
                        // 720, so src = (-493, 0, 1213, 1280) and both sides overflow the canvas.
                        if (bitmap.getWidth() >= bitmap.getHeight()) {
                            float originHeight = bitmap.getHeight();
                            float originWidth = bitmap.getWidth();
                            srcHeight = outHeight;
                            float scale = srcHeight / originHeight;
                            srcWidth = originWidth * scale;
                            if (srcWidth < outWidth) {
                                float scale2 = outWidth / srcWidth;
                                srcWidth = outWidth;
                                srcHeight = outHeight * scale2;
                            }
                            int left = (int) ((outWidth - srcWidth) / 2);
                            int top = (int) ((outHeight - srcHeight) / 2);
                            src = new Rect(left, top, (int) srcWidth + left, (int) srcHeight + top);
                        } else {
                            float originHeight = bitmap.getHeight();
                            float originWidth = bitmap.getWidth();
                            srcWidth = outWidth;
                            float scale = srcWidth / originWidth;
                            srcHeight = originHeight * scale;
                            if (srcHeight < outHeight) {
                                float scale2 = outHeight / srcHeight;
                                srcHeight = outHeight;
                                srcWidth = outWidth * scale2;
                            }
                            int left = (int) ((outWidth - srcWidth) / 2);
                            int top = (int) ((outHeight - srcHeight) / 2);
                            src = new Rect(left, top, (int) srcWidth + left, (int) srcHeight + top);
                        }
                        // Fit rectangle. In the same example the width is 720 and the height is
                        // 810*720/1080 = 540, which is under 1280, so src1 = (0, 370, 720, 910).
                        if (bitmap.getWidth() >= bitmap.getHeight()) {
                            float originWidth = bitmap.getWidth();
                            float originHeight = bitmap.getHeight();
                            srcWidth = outWidth;
                            float scale = outWidth / originWidth;
                            srcHeight = originHeight * scale;
                            if (srcHeight > outHeight) {
                                float scale2 = outHeight / srcHeight;
                                srcHeight = outHeight;
                                srcWidth = outWidth * scale2;
                            }
                            int left = (int) ((outWidth - srcWidth) / 2);
                            int top = (int) ((outHeight - srcHeight) / 2);
                            src1 = new Rect(left, top, (int) srcWidth + left, (int) srcHeight + top);
                        } else {
                            float originHeight = bitmap.getHeight();
                            float originWidth = bitmap.getWidth();
                            srcHeight = outHeight;
                            float scale = outHeight / originHeight;
                            srcWidth = originWidth * scale;
                            if (srcWidth > outWidth) {
                                float scale2 = outWidth / srcWidth;
                                srcWidth = outWidth;
                                srcHeight = outHeight * scale2;
                            }
                            int left = (int) ((outWidth - srcWidth) / 2);
                            int top = (int) ((outHeight - srcHeight) / 2);
                            src1 = new Rect(left, top, (int) srcWidth + left, (int) srcHeight + top);
                        }

                        Bitmap newBitmap = Bitmap.createBitmap((int) outWidth, (int) outHeight, Bitmap.Config.ARGB_8888);
                        Canvas cv = new Canvas(newBitmap);
                        // The blurred background is drawn first so the sharp image lands on top; a
                        // null source rect draws the whole bitmap scaled into the destination.
                        cv.drawBitmap(bitmap, null, src, null);
                        cv.drawBitmap(originBitmap, null, src1, null);
                        originBitmap = newBitmap;
                    }

                    BitmapSaveUtil.saveBitmap(originBitmap, targetFilePath, format, 98);
                    KLog.i(LOG_TAG, " resize ");
                    // 退出代码之前，清除 glide 对于这张图片的占用
                    try {
                        // Hands the saved bitmap, which is the composite when one was made, to
                        // Glide's pool; a failure here is only logged and does not fail the save.
                        Glide.get(BasicConfig.getInstance().getAppContext()).getBitmapPool().put(originBitmap);
                    } catch (Throwable t) {
                        KLog.e(LOG_TAG, "Recycle Bitmap Error Skip %s", t);
                    }
                } else {
                    // Copy branch: the URI is opened again and streamed unchanged, so the file
                    // keeps its original format and size.
                    inputStream2 = BasicConfig.getInstance().getAppContext().getContentResolver().openInputStream(originUri);
                    cachedFileOs = new BufferedOutputStream(new FileOutputStream(new File(targetFilePath)));
                    BitmapSaveUtil.copy(inputStream2, cachedFileOs);
                }
            } catch (Exception e) {
                throw e;
            }
        } finally {
            BitmapSaveUtil.closeQuietly(inputStream);
            BitmapSaveUtil.closeQuietly(inputStream2);
            BitmapSaveUtil.closeQuietly(cachedFileOs);
        }

    }

    /**
     * Returns false without copying when the source is missing, is not a regular file or is
     * unreadable, and on any exception; otherwise it copies in 1 KB chunks and returns true.
     * FileOutputStream creates or truncates the target.
     */
    private boolean copyFile(String oldPath, String newPath) {
        try {
            File oldFile = new File(oldPath);
            if (!oldFile.exists()) {
                return false;
            }
            if (!oldFile.isFile()) {
                return false;
            }
            if (!oldFile.canRead()) {
                return false;
            }

            FileInputStream fileInputStream = new FileInputStream(oldPath);
            FileOutputStream fileOutputStream = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            int byteread = 0;
            while ((byteread = fileInputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, byteread);
            }
            fileInputStream.close();
            fileOutputStream.flush();
            fileOutputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
