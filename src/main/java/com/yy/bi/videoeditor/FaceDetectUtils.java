/*
 * Runs face detection on an image file and returns either the detector's result or a simplified
 * one-face model serialized to JSON. Every detection goes through detectFaceInfoWithFilePath. It
 * first checks a small cache keyed by the file's MD5. On a miss it copies the file to a temp file,
 * decodes it to a bitmap and feeds the raw pixels to the shared detector. It then copies the
 * result out before handing the detector's object back with recycleResult, and caches the copy.
 * toBIUFaceModel reduces a result to its first face for serialization.
 */
package com.yy.bi.videoeditor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Pair;

import androidx.annotation.Keep;

import com.bi.basesdk.util.FileUtils;
import com.orangefilter.OrangeFilter.OF_ArCameraData;
import com.orangefilter.OrangeFilter.OF_AudioFrameData;
import com.orangefilter.OrangeFilter.OF_BodyFrameData;
import com.orangefilter.OrangeFilter.OF_FaceFrameData;
import com.orangefilter.OrangeFilter.OF_FrameData;
import com.orangefilter.OrangeFilter.OF_GestureFrameData;
import com.orangefilter.OrangeFilter.OF_SegmentFrameData;
import com.zalsaza.facedetection.FaceDetector;
import com.zalsaza.facedetection.result.FaceDetectResult;
import com.yy.bi.videoeditor.util.FileUtils2;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.MD5Utils;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

import tv.athena.klog.api.KLog;

/**
 * desc:  人脸检测的工具类
 */
public class FaceDetectUtils {
    // 近期处理的人脸信息的缓存
    private static ConcurrentLinkedQueue<Pair<String,com.zalsaza.facedetection.result.FaceDetectResult>> recentFaceCache = new ConcurrentLinkedQueue<>();

    /**
     * 在近期缓存中找到该文件的人脸信息：fileMd5 相同
     * @param originalFilePath 文件路径
     * @return 人脸信息
     */
    private static FaceDetectResult findCachedFaceInfo(String originalFilePath) {
        // Hashes the whole file content, so an identical image at another path hits the cache, and
        // an edited file at the same path misses it.
        String fileMd5 = MD5Utils.getFileMD5String(new File(originalFilePath));
        // Scans the cached entries oldest first; the first entry with an equal hash wins.
        for (Pair<String, FaceDetectResult> cachedFaceInfo : recentFaceCache) {
            if (cachedFaceInfo.first.equals(fileMd5)) {
                return cachedFaceInfo.second;
            }
        }
        // Null means a miss, and the caller then runs detection.
        return null;
    }

    /**
     * 加入近期处理文件的人脸信息缓存，最多缓存2个人脸信息结果，超出之后，删除最早存入的
     * @param filePath 文件位置，计算 fileMd5 然后缓存fileMd5对应人脸信息
     * @param faceDetectResult 人脸信息
     */
    private static void cacheFaceInfo(String filePath, com.zalsaza.facedetection.result.FaceDetectResult faceDetectResult) {
        // Evicts the oldest entry before adding once two are held; for example, with entries for A
        // and B, caching C removes A and leaves B, C.
        if (recentFaceCache.size() >= 2) {
            recentFaceCache.poll();
        }
        // The key is the content hash, so it matches the lookup in findCachedFaceInfo.
        String fileMd5 = MD5Utils.getFileMD5String(new File(filePath));
        recentFaceCache.offer(new Pair<>(fileMd5, faceDetectResult));
    }


    /**
     * 进行人脸检测，返回序列化后的人脸信息
     * @param originalPath 图片文件路径
     * @return 人脸信息字符串，失败时为 null
     */
    public static String detectFaceInfoString(String originalPath) {
        // Always decodes at full size; a null result from a decode failure, a missing detector
        // result or an exception becomes a null string.
        com.zalsaza.facedetection.result.FaceDetectResult faceDetectResult = detectFaceInfoWithFilePath(originalPath, true);
        if (faceDetectResult == null) {
            return null;
        }
        // Only the first face's data reaches the JSON, through toBIUFaceModel.
        return com.bi.utils.JsonUtil.toJson(toBIUFaceModel(faceDetectResult));
    }

    /**
     * 直接返回人脸信息
     */
    public static com.zalsaza.facedetection.result.FaceDetectResult detectFaceInfo(String originalPath) {
        return detectFaceInfoWithFilePath(originalPath, true);
    }

    /**
     * 进行人脸检测
     * @param originalPath 图片文件路径
     * @param useOriginalSize 是否使用原始尺寸
     * @return 人脸信息，失败时为 null
     */
    public static com.zalsaza.facedetection.result.FaceDetectResult detectFaceInfoWithFilePath(String originalPath, boolean useOriginalSize) {
        FaceDetectResult originResult = findCachedFaceInfo(originalPath);
        // A hit returns the very object held in the cache, whatever useOriginalSize is, because
        // the key is only the content hash; a caller that changes the returned object changes
        // later hits too.
        if (originResult != null) return originResult; // 缓存中命中，即是检测结果，直接返回

        File mOriginalFile = new File(originalPath);
        String fileSuffix = FileUtils.getFileSuffix(originalPath);

        try {
            // The temp name is the current time in milliseconds plus the source's suffix, so the
            // copy that gets decoded keeps the file extension.
            File tmpFile = File.createTempFile(System.currentTimeMillis() + "", fileSuffix);
            FileUtils2.copyFile(mOriginalFile, tmpFile);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false; // 原始尺寸,不是边界,这样 inSampleSize 默认是1
            if (!useOriginalSize) {
                // Decodes at one eighth of each side; for example, a 4000x3000 image becomes
                // 500x375, which is 64 times fewer pixels.
                options.inSampleSize = 8; // 较小尺寸
            }
            Bitmap bitmap = BitmapFactory.decodeFile(tmpFile.getAbsolutePath(), options);
            // The temp copy is removed right after decoding, whether or not decoding succeeded.
            tmpFile.delete();
            // A null bitmap from an unreadable or unsupported file skips detection, and the method
            // returns null.
            if (bitmap != null) {
                // Sized to the bitmap's full byte count so copyPixelsToBuffer fills it with the
                // raw pixels in the bitmap's config, four bytes per pixel with the default
                // ARGB_8888.
                ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
                bitmap.copyPixelsToBuffer(buffer);
                byte[] bytes = buffer.array();

                // Every call shares one detector instance obtained with the app context; image
                // mode is set on it before each detection.
                com.zalsaza.facedetection.FaceDetector faceDetector = com.zalsaza.facedetection.FaceDetector.getInstance(BasicConfig.getInstance().getAppContext());
                faceDetector.setImageMode(true);

                // Height is passed before width here.
                faceDetector.detect(bytes, bitmap.getHeight(), bitmap.getWidth(), true,
                        0, false);

                FaceDetectResult faceDetectResult = faceDetector.getDetectResult();
                if (faceDetectResult != null) {
                    // The frame size becomes the decoded bitmap's size, so with inSampleSize 8 it
                    // is the reduced size, not the file's.
                    faceDetectResult.frameData.width = bitmap.getWidth();
                    faceDetectResult.frameData.height = bitmap.getHeight();

                    // The result is copied before recycleResult hands the detector's object back;
                    // the copy has new wrapper objects but shares their arrays by reference.
                    FaceDetectResult cachedDetectResult = copyFaceInfo(faceDetectResult);
                    KLog.info("FaceDetectUtils", " load faceDetectFile:" + originalPath);
                    faceDetector.recycleResult(faceDetectResult);

                    // Only successful detections are cached, so a failed file is tried again on
                    // the next call.
                    cacheFaceInfo(originalPath, cachedDetectResult);
                    // Only debug builds with at least one face draw the first face's key points.
                    if (BasicConfig.getInstance().isDebuggable() && cachedDetectResult.faceCount > 0) {
                        Bitmap fromBitmap = BitmapFactory.decodeFile(originalPath);
                        Paint paint = new Paint();
                        paint.setColor(Color.GREEN);
                        paint.setStyle(Paint.Style.FILL);
                        paint.setAntiAlias(true);
                        Bitmap bitmap1 = Bitmap.createBitmap(fromBitmap.getWidth(), fromBitmap.getHeight(), Bitmap.Config.ARGB_4444);
                        Canvas canvas = new Canvas(bitmap1);
                        canvas.drawBitmap(fromBitmap, 0, 0, paint);
                        float width = fromBitmap.getWidth();
                        float height = fromBitmap.getHeight();
                        // Points are stored as x, y pairs in the range 0 to 1 and scaled by the
                        // full-size file's dimensions; for example, (0.5, 0.25) on an 800x600
                        // image gives a circle of radius 4 at (400, 150).
                        for (int i = 0; i < cachedDetectResult.frameData.faceFrameDataArr[0].facePoints.length; i += 2) {
                            canvas.drawCircle(width * cachedDetectResult.frameData.faceFrameDataArr[0].facePoints[i],
                                    height * cachedDetectResult.frameData.faceFrameDataArr[0].facePoints[i + 1],
                                    4,
                                    paint);
                        }
                        canvas.save();
                        canvas.restore();
                        KLog.debug("tester_venus", "end");
                    }
                    return cachedDetectResult;
                }
            }
        } catch (Exception ex) {
            // Any exception, including one from the file copy or decoding, is logged and ends in a
            // null return.
            KLog.error("FaceDetectUtils", "detectFaceInfoWithFilePath fail", ex);
        }
        return null;
    }

    /**
     * 人脸信息的拷贝
     */
    private static com.zalsaza.facedetection.result.FaceDetectResult copyFaceInfo(com.zalsaza.facedetection.result.FaceDetectResult src) {
        // Builds a new result object field by field; arrays and other reference-typed fields point
        // to the same instances as in src.
        com.zalsaza.facedetection.result.FaceDetectResult dst = new com.zalsaza.facedetection.result.FaceDetectResult();
        dst.faceCount = src.faceCount;
        dst.facePoints = src.facePoints;
        dst.pointCount = src.pointCount;
        dst.eyePoints = src.eyePoints;
        dst.mouthPoints = src.mouthPoints;

        // Without frameData, the copy carries only the top-level counts and point arrays.
        if (src.frameData != null) {
            dst.frameData = new OF_FrameData();
            dst.frameData.imageData = src.frameData.imageData;
            dst.frameData.width = src.frameData.width;
            dst.frameData.height = src.frameData.height;
            dst.frameData.widthStep = src.frameData.widthStep;
            dst.frameData.format = src.frameData.format;
            dst.frameData.rotateType = src.frameData.rotateType;

            if (src.frameData.faceFrameDataArr != null)
            {
                // Each element gets its own new object, so the element objects are not shared,
                // although their point arrays are.
                dst.frameData.faceFrameDataArr = new OF_FaceFrameData[src.frameData.faceFrameDataArr.length];
                for (int i = 0; i < src.frameData.faceFrameDataArr.length; ++i) {
                    dst.frameData.faceFrameDataArr[i] = new OF_FaceFrameData();
                    dst.frameData.faceFrameDataArr[i].facePoints = src.frameData.faceFrameDataArr[i].facePoints;
                    dst.frameData.faceFrameDataArr[i].isBrowJump = src.frameData.faceFrameDataArr[i].isBrowJump;
                    dst.frameData.faceFrameDataArr[i].isEyeBlink = src.frameData.faceFrameDataArr[i].isEyeBlink;
                    dst.frameData.faceFrameDataArr[i].isHeadPitch = src.frameData.faceFrameDataArr[i].isHeadPitch;
                    dst.frameData.faceFrameDataArr[i].isHeadYaw = src.frameData.faceFrameDataArr[i].isHeadYaw;
                    dst.frameData.faceFrameDataArr[i].isMouthOpen = src.frameData.faceFrameDataArr[i].isMouthOpen;
                    dst.frameData.faceFrameDataArr[i].openMouthIntensity = src.frameData.faceFrameDataArr[i].openMouthIntensity;
                }
            }

            if (src.frameData.gestureFrameDataArr != null)
            {
                dst.frameData.gestureFrameDataArr = new OF_GestureFrameData[src.frameData.gestureFrameDataArr.length];
                for (int i = 0; i < src.frameData.gestureFrameDataArr.length; ++i) {
                    dst.frameData.gestureFrameDataArr[i] = new OF_GestureFrameData();
                    dst.frameData.gestureFrameDataArr[i].height = src.frameData.gestureFrameDataArr[i].height;
                    dst.frameData.gestureFrameDataArr[i].width = src.frameData.gestureFrameDataArr[i].width;
                    dst.frameData.gestureFrameDataArr[i].type = src.frameData.gestureFrameDataArr[i].type;
                    dst.frameData.gestureFrameDataArr[i].x = src.frameData.gestureFrameDataArr[i].x;
                    dst.frameData.gestureFrameDataArr[i].y = src.frameData.gestureFrameDataArr[i].y;
                }
            }
            if (src.frameData.bodyFrameDataArr != null) {
                dst.frameData.bodyFrameDataArr = new OF_BodyFrameData[src.frameData.bodyFrameDataArr.length];
                for (int i = 0; i < src.frameData.bodyFrameDataArr.length; ++i) {
                    dst.frameData.bodyFrameDataArr[i] = new OF_BodyFrameData();
                    dst.frameData.bodyFrameDataArr[i].bodyPoints = src.frameData.bodyFrameDataArr[i].bodyPoints;
                    dst.frameData.bodyFrameDataArr[i].bodyPointsScore = src.frameData.bodyFrameDataArr[i].bodyPointsScore;
                }
            }

            if (src.frameData.segmentFrameData != null) {
                dst.frameData.segmentFrameData = new OF_SegmentFrameData();
            }

            if (src.frameData.audioFrameData != null) {
                dst.frameData.audioFrameData = new OF_AudioFrameData();
                dst.frameData.audioFrameData.beat = src.frameData.audioFrameData.beat;
                dst.frameData.audioFrameData.frequencyData = src.frameData.audioFrameData.frequencyData;
                dst.frameData.audioFrameData.loudness = src.frameData.audioFrameData.loudness;
                dst.frameData.audioFrameData.loudnessSmooth = src.frameData.audioFrameData.loudnessSmooth;
            }

            if (src.frameData.arCameraData != null) {
                dst.frameData.arCameraData = new OF_ArCameraData();
                dst.frameData.arCameraData.state = src.frameData.arCameraData.state;
                dst.frameData.arCameraData.transform = src.frameData.arCameraData.transform;
                dst.frameData.arCameraData.eulerAngles = src.frameData.arCameraData.eulerAngles;
            }

            // The remaining camera and picking fields are assigned directly, so any object-typed
            // ones are shared with src.
            dst.frameData.cameraMat = src.frameData.cameraMat;

            dst.frameData.trackOn = src.frameData.trackOn;
            dst.frameData.curNode = src.frameData.curNode;
            dst.frameData.pickPoint = src.frameData.pickPoint;
            dst.frameData.pickOn = src.frameData.pickOn;
            dst.frameData.pickResult = src.frameData.pickResult;
            dst.frameData.isUseOFFace = src.frameData.isUseOFFace;

        }
        return dst;
    }


    /**
     * transform(face detection result) to biu face model
     */
    public static BIUFaceModel toBIUFaceModel(com.zalsaza.facedetection.result.FaceDetectResult src) {
        // The model always has exactly one face slot, even when no face was found; mFaceCount
        // tells whether that slot is filled.
        BIUFaceModel biuFaceModel = new BIUFaceModel();

        BIUFaceModel.BIUFaceInfo biuFaceInfo = new BIUFaceModel.BIUFaceInfo();
        biuFaceModel.faceFrameDataArr = new BIUFaceModel.BIUFaceInfo[1];
        biuFaceModel.faceFrameDataArr[0] = biuFaceInfo;

        // With no frameData, the size fields keep the constructor defaults and mFaceCount stays 0.
        if (src.frameData != null) {
            biuFaceModel.width = src.frameData.width;
            biuFaceModel.height = src.frameData.height;
            biuFaceModel.widthStep = src.frameData.widthStep;
            biuFaceModel.format = src.frameData.format;
            biuFaceModel.rotateType = src.frameData.rotateType;

            // Only the first detected face is kept, and any further faces are dropped.
            if ((src.frameData.faceFrameDataArr != null) && (src.frameData.faceFrameDataArr.length > 0)) {
                OF_FaceFrameData of_faceFrameData = src.frameData.faceFrameDataArr[0];

                biuFaceModel.faceFrameDataArr[0].facePoints = of_faceFrameData.facePoints;
                biuFaceModel.faceFrameDataArr[0].isBrowJump = of_faceFrameData.isBrowJump;
                biuFaceModel.faceFrameDataArr[0].isEyeBlink = of_faceFrameData.isEyeBlink;
                biuFaceModel.faceFrameDataArr[0].isHeadPitch = of_faceFrameData.isHeadPitch;
                biuFaceModel.faceFrameDataArr[0].isHeadYaw = of_faceFrameData.isHeadYaw;
                biuFaceModel.faceFrameDataArr[0].isMouthOpen = of_faceFrameData.isMouthOpen;
                biuFaceModel.faceFrameDataArr[0].openMouthIntensity = of_faceFrameData.openMouthIntensity;
                // Set to 1 whenever a first face frame exists, regardless of src.faceCount.
                biuFaceModel.mFaceCount = 1;
            }
        }

        return biuFaceModel;
    }

    /**
     * biu face model
     */
    @Keep
    public static class BIUFaceModel {
        public int width;  ///< width
        public int height; ///< height
        public BIUFaceInfo[] faceFrameDataArr;   ///< face
        public int mFaceCount;
        public int widthStep;   ///< stride
        public int format;
        public int rotateType;

        /**
         * These defaults remain when a result has no frameData: zero count, stride and rotation,
         * and format 3.
         */
        public BIUFaceModel() {
            mFaceCount = 0;
            widthStep = 0;
            format = 3;
            rotateType = 0;
        }

        @Keep
        public static class BIUFaceInfo {
            public float[] facePoints;    ///< face key points x1, y1, x2, y2, (x, y) in [0, 1]
            public boolean isEyeBlink;  ///< eye blink
            public boolean isMouthOpen; ///< mouth open
            public boolean isHeadYaw;       ///< head yaw
            public boolean isHeadPitch;     ///< head pitch
            public boolean isBrowJump;  ///< brow jump
            public float openMouthIntensity;
        }
    }




}
