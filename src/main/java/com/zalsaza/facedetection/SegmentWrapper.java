/*
 * Runs body segmentation on the CPU through Venus and turns the mask into a GL texture for a media
 * sample. The constructor picks model paths, either from SdkConfig or as two default cache files,
 * and checks they can be read. init creates a Venus segmenter handle and a shared result buffer.
 * segment and applySegmentData first call reloadModels, which re-checks the SdkConfig paths while
 * the models are invalid and calls init once they pass, so segmentation can start late without
 * another init call. release destroys the handle and clears the flag so init can run again.
 */
package com.zalsaza.facedetection;

import android.content.Context;
import android.opengl.GLES20;
import android.view.Surface;

import com.sensetime.stmobile.utils.Accelerometer;
import com.venus.Venus;
import com.zalsaza.common.SdkConfig;
import com.zalsaza.toolbox.camera.core.CameraInfo;
import com.zalsaza.toolbox.file.FileUtils;
import com.zalsaza.toolbox.gles.utils.GlTexture;
import com.zalsaza.toolbox.gles.utils.GlUtil;
import com.zalsaza.toolbox.log.LogUtil;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 人体抠图, 人体分割的抠图和apply图像效果封装接口类。
 */
public class SegmentWrapper {
    private String[] modelPaths = null;
    private int segmentId = -1;
    private boolean detectWithGPU = false;
    private AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Becomes true only when every path is readable; while false, each segment or applySegmentData
     * call re-reads SdkConfig.
     */
    private boolean modelsValid;
    /**
     * One buffer reused for every call, so callers get the same object each time and its contents
     * change on the next segment.
     */
    private Venus.VN_ImageData result = null;
    /**
     * GL name of the last uploaded mask texture, or -1 when there is none.
     */
    private int bodyTextureId = -1;

    public SegmentWrapper(Context context) {
        modelPaths = SdkConfig.getInstance().getSegmentModelPaths();
        if (SdkConfig.getInstance().getSegmentModelPaths() == null) {
            // Default set: two model files in the app's files directory.
            modelPaths = new String[2];
            String path = context.getApplicationContext().getFilesDir().getPath();
            modelPaths[0] = path + "/cache_seg.dat0";
            modelPaths[1] = path + "/cache_seg.dat1";
        }

        modelsValid = checkModelPaths(modelPaths);
    }

    /**
     * Stops at the first unreadable file, so one missing file invalidates the whole set; an empty
     * array passes.
     */
    private boolean checkModelPaths(String[] modelPaths) {
        for (String filename : modelPaths) {
            if (!FileUtils.canRead(filename)) {
                LogUtil.error("VenusSegmentWrapper", "invalid segment model path: " + filename);
                return false;
            }
        }

        return true;
    }

    /**
     * Only the SdkConfig paths are retried; the default cache paths are not checked again.
     */
    private void reloadModels() {
        if (!modelsValid) {
            String [] modelPathVersions = com.zalsaza.common.SdkConfig.getInstance().getSegmentModelPaths();
            if (modelPathVersions != null) {
                modelsValid = checkModelPaths(modelPathVersions);
                if (modelsValid) {
                    modelPaths = modelPathVersions;
                    //reinit with these new models.
                    init(detectWithGPU);
                }
            }
        }
    }

    public void init(boolean gpu) {
        // Later calls return at once until release clears the flag.
        if (initialized.get()) {
            return;
        }

        // Segmentation always runs on the CPU.
        detectWithGPU = false;
        if (!modelsValid) {
            return;
        }

        segmentId = Venus.createNewSegmentCpu(modelPaths, 0);

        // -1 from Venus means the handle was not created, and initialized stays false.
        if (segmentId == -1) {
            LogUtil.error((Object) "VenusSegmentWrapper", "create segment error.");
            return;
        }

        // Created only on success, so segment returns null until init succeeds.
        result = new Venus.VN_ImageData();

        initialized.set(true);
        LogUtil.info("VenusSegmentWrapper", "init segmentId=" + segmentId + ",detectWithGPU=" + detectWithGPU);

    }

    /**
     * 设置到Venus sdk 返回抠图数据
     */
    public Venus.VN_ImageData segment(byte[] data, int height, int width, int format, CameraInfo frame) {
        reloadModels();
        if (!initialized.get()) {
            return result;
        }

        int direction = Accelerometer.getDirection();
        boolean mirror = frame.isMirror();
        int cameraOrientation = 0;
        // The back camera (not mirrored) swaps ROTATION_0 to code 2 and ROTATION_180 to 0; every
        // other case uses the direction as is, e.g. mirrored ROTATION_0 gives 0.
        if (!mirror && direction == Surface.ROTATION_0) {
            cameraOrientation = 2;
        } else if (!mirror && direction == Surface.ROTATION_180) {
            cameraOrientation = 0;
        } else {
            cameraOrientation = direction;
        }

        // XOR with 2 swaps 0↔2 and 1↔3: an odd code with a 270° sensor, or an even code with a 90°
        // sensor, is flipped, e.g. mirrored direction 1 with orientation 270 becomes 3, and
        // back-camera direction 0 with orientation 90 goes from 2 to 0.
        if ((frame.orientation == 270 && (cameraOrientation & 1) == 1) || (frame.orientation == 90 && (cameraOrientation & 1) == 0)) {
            cameraOrientation = cameraOrientation ^ 2;
        }

        // Rotation angle derived from the device direction.
        int prc = 0;
        // Maps directions 0, 1, 2 and 3 to 90, 0, 270 and 180; any other value leaves 0.
        switch (direction) {
            case 0:
                prc = 90;
                break;
            case 1:
                prc = 0;
                break;
            case 2:
                prc = 270;
                break;
            case 3:
                prc = 180;
                break;
        }

        // Width is passed before height here, the reverse of this method's parameter order; the
        // mask is written into the shared result.
        Venus.applyNewSegmentCpu2(segmentId, format, cameraOrientation, width, height, data, result, mirror,prc);

        return result;
    }

    /**
     * 设置用opengl填充的抠图数据
     * @param frame_data cpu 用来存储抠图的数据，用来传递填充sample里的segnment；
     */
    public void applySegmentData(YYMediaSample sample, byte[] frame_data, Venus.VN_ImageData result, int w, int h) {
        reloadModels();
        if (!initialized.get()) {
            return;
        }
        // Segments frame_data with format 5 and orientation 0, writing into the caller's result
        // rather than the field.
        Venus.applyNewSegmentCpu(segmentId, 5, 0L, w, h, frame_data, result, 0);
        // Uploads the mask using the size the segmenter wrote into result.
        updateSegmentTexture(sample, result.data, result.width, result.height);
    }

    /**
     * 用OpenGL 填充 FrameSegnment数据内容；
     * gpu 当前不支持
     */
    public void updateSegmentTexture(YYMediaSample sample, byte[] imageData, int width, int height) {
        // Needs a current GL context on the calling thread, because it deletes and creates
        // textures.
        if (!initialized.get()) {
            return;
        }

        GlUtil.checkGlError("updateSegmentDataWithCacheCpu begin");
        // 6409 and 5121 are GL_LUMINANCE and GL_UNSIGNED_BYTE, one byte per pixel, so imageData
        // must hold width*height bytes. A new texture is created on every call, and the previous one is deleted.
        if (bodyTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{bodyTextureId}, 0);
        }
        GlTexture texture = new GlTexture(ByteBuffer.wrap(imageData), width, height, 6409, 5121);
        GlUtil.checkGlError("updateSegmentDataWithCacheCpu end");

        bodyTextureId = texture.getTextureId();
        sample.mSegmentFrameData.bodyTexture.textureID = bodyTextureId;
        // 3553 is GL_TEXTURE_2D; the sample receives the new texture's name, target and size.
        sample.mSegmentFrameData.bodyTexture.target = 3553;
        sample.mSegmentFrameData.bodyTexture.width = width;
        sample.mSegmentFrameData.bodyTexture.height = height;
    }

    public void release() {
        if (!initialized.get()) {
            return;
        }
        Venus.destroyNewSegmentCpu(segmentId);
        segmentId = -1;
        // Only the stored name is reset, so release itself makes no GL call.
        bodyTextureId = -1;
        // Clearing the flag lets a later init create a fresh handle.
        initialized.set(false);
        LogUtil.info("VenusSegmentWrapper", "deInit segmentId=" + segmentId + ",detectWithGPU=" + detectWithGPU);
    }
}
