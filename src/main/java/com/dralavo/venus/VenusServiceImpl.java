/*
 * Exposes on-device image segmentation and face detection through VenusService by handing the work
 * to VenusUtils, SegmentUtils and FaceDataDetector. The four cutout methods (background, hair,
 * head, sky) share one path. Each copies a named assets directory to a file path, converts the
 * bitmap to RGB bytes and builds a mask. It then refines the mask, applies it to the source,
 * recycles the source and the mask, and returns the new bitmap. Any failure yields null, and
 * thrown exceptions are also sent to Crashlytics.
 */
package com.dralavo.venus;

import android.content.Context;
import android.graphics.Bitmap;

import com.crashlytics.android.Crashlytics;
import com.dralavo.arch.Component;
import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.mediaprocessing.bean.VideoEditException;

/**
 * Venus功能模块
 */
@Component(VenusService.class)
public class VenusServiceImpl implements VenusService {


    /**
     * Any exception while loading the models is printed and turned into false, so callers only
     * ever see a success flag.
     */
    @Override
    public boolean initVenusFaceDetectVideo() {
        try {
            return VenusUtils.initModels();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the id that processImgForVenus takes as its first argument, so this must run first,
     * with a folder laid out like the venus_segment assets copied in removeBackground.
     */
    @Override
    public int initVenusSegmentImage(String challengeFolder) {
        return SegmentUtils.initVenusId(challengeFolder);
    }

    @Override
    public Bitmap processImgForVenus(int venusId, int width, int height, byte[] rgb) {
        return SegmentUtils.createMask(venusId, width, height, rgb);
    }

    /**
     * 创建抠发图片
     */
    @Override
    public Bitmap getHairBmp(int w, int h, byte[] rgbData) {
        return SegmentUtils.createHairMask(w, h, rgbData);
    }

    /**
     * Venus背景去除
     */
    @Override
    public Bitmap removeBackground(Bitmap bitmap) {
        try {
            final Context context = RuntimeContext.getContext();
            // The assets are copied on every call before initVenusId reads the folder, so the
            // files are on disk by the time the id is created.
            String folder = VenusUtils.getFilePath(context, "venus_segment");
            VenusUtils.copyAssetsDir(context, "venus_segment", folder);
            final int w = bitmap.getWidth();
            final int h = bitmap.getHeight();
            final byte[] rgb = BitmapUtils.toRgb(bitmap);
            final int venusId = SegmentUtils.initVenusId(folder);
            // A new id is created on each call, and a value of zero or below is treated as
            // failure.
            if (venusId <= 0) {
                // The exception is built only to print a stack trace. It is not thrown, the method
                // returns null, and the caller's bitmap is left unrecycled on this path.
                new VideoEditException("create venusId failed!", "create venusId failed!").printStackTrace();
                return null;
            }
            Bitmap maskBitmap = SegmentUtils.createMask(venusId, w, h, rgb);
            if (maskBitmap == null) {
                new VideoEditException("create maskBitmap failed!", "create maskBitmap failed!").printStackTrace();
                return null;
            }
            // refineMask is called for its effect on maskBitmap; any return value is not used
            // before applyMask combines the mask with the source.
            SegmentUtils.refineMask(maskBitmap);
            Bitmap bmp = SegmentUtils.applyMask(bitmap, maskBitmap);

            // On success the caller's bitmap is recycled, so the caller must not draw or reuse it
            // after this call returns.
            bitmap.recycle();
            maskBitmap.recycle();

            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
            // Errors from any step above, including the asset copy, end up here and are reported
            // before null is returned.
            Crashlytics.logException(e);
        }
        return null;
    }

    /**
     * 抠头发
     */
    @Override
    public Bitmap fetchHair(Bitmap bitmap) {
        try {
            Context context = RuntimeContext.getContext();
            String segmentFolder = VenusUtils.getFilePath(context, "venus_hair");
            // The venus_hair assets are copied to disk, but the folder path is not passed to
            // createHairMask, and no id is created, unlike removeBackground.
            VenusUtils.copyAssetsDir(context, "venus_hair", segmentFolder);

            final int w = bitmap.getWidth();
            final int h = bitmap.getHeight();
            byte[] rgb = BitmapUtils.toRgb(bitmap);

            Bitmap maskBitmap = SegmentUtils.createHairMask(w, h, rgb);
            if (maskBitmap == null) {
                new VideoEditException("fetchHair failed!", "fetchHair failed!").printStackTrace();
                return null;
            }
            SegmentUtils.refineMask(maskBitmap);
            Bitmap bmp = SegmentUtils.applyMask(bitmap, maskBitmap);

            // As in removeBackground, the input bitmap is recycled only when a mask was built and
            // applied.
            bitmap.recycle();
            maskBitmap.recycle();

            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return null;
    }

    /**
     * 抠头
     */
    @Override
    public Bitmap fetchHead(Bitmap bitmap) {
        try {
            Context context = RuntimeContext.getContext();
            String segmentFolder = VenusUtils.getFilePath(context, "venus_head");
            VenusUtils.copyAssetsDir(context, "venus_head", segmentFolder);

            final int w = bitmap.getWidth();
            final int h = bitmap.getHeight();
            byte[] rgb = BitmapUtils.toRgb(bitmap);

            // Same flow as fetchHair, with the venus_head assets and createHeadMask.
            Bitmap maskBitmap = SegmentUtils.createHeadMask(w, h, rgb);
            if (maskBitmap == null) {
                new VideoEditException("fetchHead failed!", "fetchHead failed!").printStackTrace();
                return null;
            }
            SegmentUtils.refineMask(maskBitmap);
            Bitmap bmp = SegmentUtils.applyMask(bitmap, maskBitmap);

            bitmap.recycle();
            maskBitmap.recycle();

            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return null;
    }

    /**
     * Only the first extra path is used, to prepare the detector; with none given, prepare is
     * skipped and detect is called directly.
     */
    @Override
    public Object detectFaceData(String rgbaPath, String... paths) {
        if (paths != null && paths.length > 0) {
            FaceDataDetector.prepare(paths[0]);
        }
        return FaceDataDetector.detect(rgbaPath, true);
    }

    /**
     * 抠天空
     */
    @Override
    public Bitmap fetchSky(Bitmap bitmap) {
        try {
            Context context = RuntimeContext.getContext();
            String segmentFolder = VenusUtils.getFilePath(context, "venus_sky");
            VenusUtils.copyAssetsDir(context, "venus_sky", segmentFolder);

            final int w = bitmap.getWidth();
            final int h = bitmap.getHeight();
            byte[] rgb = BitmapUtils.toRgb(bitmap);

            // Same flow as fetchHair, with the venus_sky assets and createSkyMask; on a null mask
            // the source bitmap is not recycled.
            Bitmap maskBitmap = SegmentUtils.createSkyMask(w, h, rgb);
            if (maskBitmap == null) {
                new VideoEditException("fetchSky failed!", "fetchSky failed!").printStackTrace();
                return null;
            }
            SegmentUtils.refineMask(maskBitmap);
            Bitmap bmp = SegmentUtils.applyMask(bitmap, maskBitmap);

            bitmap.recycle();
            maskBitmap.recycle();

            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return null;
    }

}
