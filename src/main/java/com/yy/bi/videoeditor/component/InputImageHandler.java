/*
 * Copies the image a user picked into the template's resource file and prepares the side files the
 * template expects. handleImage checks for a face when the template needs one, scales the image to
 * the template size and cuts out an optional mask. It then writes PNG or JPEG and hands off to
 * exactly one branch: a landmark copy, hair and/or sky files, or straight to EXIF. Each branch
 * ends in handleExif, which calls passToNext only after the EXIF read finishes or fails. Errors
 * before that point go to listener.onError and stop this input's chain, without passToNext.
 */
package com.yy.bi.videoeditor.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.commonutil.util.CommonFileUtils;
import com.dralavo.commonutil.util.UrlStringUtils;
import com.dralavo.venus.VenusService;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.VELog;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.util.FileUtils2;
import com.yy.bi.videoeditor.util.ImageExifUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import tv.athena.klog.api.KLog;

public class InputImageHandler extends ProcessStep {

    /**
     * Application context, taken in the constructor, used only for string resources and the
     * content resolver.
     */
    private Context context;
    private String resDir;
    /**
     * When true, handleImage ignores any mask declared in the input bean and writes the scaled
     * image as is.
     */
    private boolean skipMask = false;

    public InputImageHandler(Context context, String resDir) {
        this.context = context.getApplicationContext();
        this.resDir = resDir;
    }

    public void setSkipMask(boolean skipMask) {
        this.skipMask = skipMask;
    }

    @Override
    void handle(@NonNull InputComponent view, OnHandleListener listener) {
        handleImage((InputImageComponent) view, listener);
    }

    /**
     * A null image Uri means the user picked nothing, so the input is passed on untouched and no
     * file is written.
     */
    void handleImage(@NonNull InputImageComponent view, OnHandleListener listener) {
        InputBean inputBean = view.getInputBean();
        Uri imgUri = view.getImageUri();
        if (imgUri == null) {
            passToNext(view, listener);
            return;
        }
        String resAbsolutePath = VideoEditOptions.getResAbsolutePath(resDir, inputBean.path);
        if (resAbsolutePath == null) {
            listener.onError(view, new VideoEditException(
                    context.getString(R.string.video_ex_copy_image_failed),
                    "Resource path is null for " + inputBean.path));
            return;
        }

        if (inputBean.needFace) {
            // The landmark path is derived from the template's resource file, which must already
            // exist, or getLandmarkFile returns null and detectFace gets a null landmark path.
            File landmarkFile = getLandmarkFile(new File(resAbsolutePath));
            String landmarkFilePath = landmarkFile != null ? landmarkFile.getAbsolutePath() : null;
            boolean isFaceValid = view.detectFace(imgUri.getPath(), landmarkFilePath) != null;
            if (!isFaceValid) {
                // foreground is inherited from ProcessStep: in the foreground the user is asked to
                // pick again and neither listener callback fires; otherwise the chain ends with an
                // error.
                if (foreground) {
                    view.openImagePicker(); // 重新选择图片
                } else {
                    listener.onError(view, new VideoEditException(context.getString(R.string.video_face_image_invalid), "face not detect"));
                }
                return;
            }
        }

        File outputFile = new File(resAbsolutePath);
        // The old template file is removed before the new image is written to the same path.
        CommonFileUtils.deleteFile(outputFile);

        // The later steps (landmark, hair, sky, EXIF) are called inside this try block, so an
        // exception they throw is also caught below and reported as a copy failure.
        try (FileOutputStream outputStream = new FileOutputStream(outputFile);
                InputStream inputStream = context.getContentResolver().
                        openInputStream(imgUri)) {

            if (inputStream != null) {
                // 按照模板中的要求进行resize
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                // Scaling ignores aspect ratio and uses no filtering: a 1080x1920 pick for a
                // 720x1280 template becomes exactly 720x1280, while a 1000x1000 pick is stretched
                // to 720x1280.
                if (bitmap.getWidth() != inputBean.width || bitmap.getHeight() != inputBean.height) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, inputBean.width, inputBean.height, false);
                }

                // This unbraced if guards the whole mask block below, so skipMask bypasses both
                // the cut-out and the unreadable-mask error.
                if (!skipMask)
                if (inputBean.mask != null && inputBean.mask.length() > 0) {
                    // The mask name is appended to resDir with no separator added, unlike the
                    // other paths, which go through getResAbsolutePath.
                    File maskFile = new File(resDir + inputBean.mask);
                    if (maskFile.exists() && maskFile.canRead()) {
                        try (FileInputStream inputStreamMask = new FileInputStream(maskFile)) {
                            Bitmap bmp2 = BitmapFactory.decodeStream(inputStreamMask);
                            bitmap = cutOut(bitmap, bmp2);
                        }
                    } else {
                        listener.onError(view, new VideoEditException(context.getString(R.string.video_ex_mask_image_invalid), "Mask Image is invalid!" + maskFile.getAbsolutePath()));
                        return;
                    }
                }

                // The string comparison is exact, so only ".png" gives PNG; ".PNG", ".jpg" or any
                // other extension is written as JPEG at quality 100.
                if (inputBean.pathExtension().equals(".png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                }

                if (inputBean.needFace) {
                    replaceLandmark(view, listener, outputFile);
                } else if ((inputBean.hair != null && inputBean.hair.length() > 0) || (inputBean.sky != null && inputBean.sky.length() > 0)) {
                    if (inputBean.hair != null && inputBean.hair.length() > 0) {
                        replaceHair(view, listener, outputFile, bitmap,
                                VideoEditOptions.getResAbsolutePath(resDir, inputBean.hair));
                    }

                    if (inputBean.sky != null && inputBean.sky.length() > 0) {
                        replaceSky(view, listener, outputFile, bitmap,
                                VideoEditOptions.getResAbsolutePath(resDir, inputBean.sky));
                    }

                } else {

                    handleExif(view, listener, outputFile);
                }
            } else {
                listener.onError(view, new VideoEditException(
                        context.getString(R.string.video_ex_copy_image_failed),
                        "Copy Image failed from " + imgUri + ", InputStream is null"));
            }
        } catch (Exception e) {
            listener.onError(view, new VideoEditException(
                    context.getString(R.string.video_ex_copy_image_fail), e));
        }
    }

    /**
     * Writes the hair bitmap from VenusService as a PNG at dstHairPath. A failed write is only
     * logged, and the chain still continues through handleExif, unless a sky is also declared, in
     * which case replaceSky continues it.
     */
    private void replaceHair(InputImageComponent view, OnHandleListener listener, File outputFile, Bitmap bitmap,
            String dstHairPath) {
        VenusService venus = ComponentRegistry.getComponent(VenusService.class);
        Bitmap hair = venus.fetchHair(bitmap);
        if (hair != null) {
            FileUtils2.deleteFile(new File(dstHairPath));
            try (FileOutputStream out = new FileOutputStream(dstHairPath)) {
                hair.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                VELog.error("InputImageHandler", "replaceHairFile failed");
            }
        }
        InputBean bean = view.getInputBean();
        if (bean.sky == null || bean.sky.length() == 0) {
            handleExif(view, listener, outputFile);
        }
    }

    /**
     * Writes the sky bitmap from VenusService as a PNG at dstSkyPath. A failed or missing sky
     * result is only logged or skipped, and handleExif always runs afterwards.
     */
    private void replaceSky(InputImageComponent view, OnHandleListener listener, File outputFile, Bitmap bitmap,
            String dstSkyPath) {
        VenusService venus = ComponentRegistry.getComponent(VenusService.class);
        Bitmap sky = venus.fetchSky(bitmap);
        if (sky != null) {
            FileUtils2.deleteFile(new File(dstSkyPath));
            try (FileOutputStream out = new FileOutputStream(dstSkyPath)) {
                sky.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                VELog.error("InputImageHandler", "replaceHairFile failed");
            }
        }
        handleExif(view, listener, outputFile);
    }

    /**
     * EXIF is read from the view's result file and stored next to outputFile with ".exif" added to
     * its name, so photo.jpg gets photo.jpg.exif. If the result file does not exist, the input is
     * passed on at once.
     */
    private void handleExif(@NonNull InputImageComponent view, OnHandleListener listener, File outputFile) {
        File resultFile = new File(view.getResultPath());
        if (resultFile.exists()) {
            ImageExifUtils.getInstance().asyncReadExifWithPath(resultFile.getPath(), true)
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Object o) {
                            // The raw Observer gives Object items, so each one is cast to
                            // ImageExif before saving.
                            saveExif((ImageExifUtils.ImageExif) o);
                        }

                        public void saveExif(ImageExifUtils.ImageExif exif) {
                            if (exif != null) {
                                ImageExifUtils.getInstance().saveExif(exif, view.getInputBean().path,
                                        outputFile.getParent(), outputFile.getName() + ".exif");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            KLog.error("InputImageHandler", "asyncReadExifWithPath fail", e, new Object[0]);
                            // A failed EXIF read is only logged, and the chain still continues.
                            passToNext(view, listener);
                        }

                        @Override
                        public void onComplete() {
                            // passToNext runs once the read completes, after any onNext save has
                            // finished.
                            passToNext(view, listener);
                        }
                    });
        } else {
            passToNext(view, listener);
        }
    }

    /**
     * 抠图
     *
     * @param bmp1 目标位图
     * @param bmp2 要抠出的形状
     * @return 抠图后的位图，任一参数为 null 时返回 null
     */
    private Bitmap cutOut(Bitmap bmp1, Bitmap bmp2) {
        if (bmp1 == null || bmp2 == null) {
            return null;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap bmp = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        canvas.drawBitmap(bmp1, 0, 0, paint);
        // With DST_OUT, the image drawn first stays only where the mask is transparent; wherever
        // the mask is opaque, it is erased to transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // The mask is drawn unscaled at the origin, so a mask smaller than the image leaves the
        // uncovered area unchanged.
        canvas.drawBitmap(bmp2, 0, 0, paint);
        return bmp;
    }

    /**
     * Copies the landmark file of the picked image to the landmark path of the written template
     * file, so the two share face data. A copy failure is only logged, and the chain always
     * continues to handleExif.
     */
    private void replaceLandmark(InputImageComponent view, OnHandleListener listener, File outputFile) {
        if (outputFile != null && outputFile.exists()) {
            try {
                File dstFile = getLandmarkFile(outputFile);
                File srcFile = getLandmarkFile(new File(view.getImageUri().getPath()));
                // If the picked image has no landmark file, any existing landmark beside the
                // output is kept.
                if (srcFile != null && srcFile.exists()) {
                    FileUtils2.deleteFile(dstFile);
                    FileUtils2.copyFile(srcFile, dstFile);
                }
            } catch (Exception e) {
                VELog.error("InputImageHandler", "replacelandmarkFile failed");
            }
        }
        handleExif(view, listener, outputFile);
    }

    /**
     * Returns null when the file is null or missing. Otherwise it returns a ".landmark" file in
     * the same directory, named from UrlStringUtils.toFileName of the full absolute path; the
     * landmark file itself may not exist yet.
     */
    private File getLandmarkFile(File file) {
        File landmarkFile = null;
        if (file != null && file.exists()) {
            String dstLandmarkFilePath = file.getParentFile().getAbsolutePath() + File.separator + UrlStringUtils.toFileName(file.getAbsolutePath()) + ".landmark";
            landmarkFile = new File(dstLandmarkFilePath);
        }
        return landmarkFile;
    }
}
