/*
 * Resolves the path of a hair segmentation model, either from SdkConfig or as a single default
 * file in the app's files directory, and records whether that file can be read. init, segment and
 * release are each gated by the initialized flag. init sets that flag only when the model is
 * readable and segmentId is not -1. segment hands back the stored result field and does not read
 * its input frame.
 */
package com.zalsaza.facedetection;

import android.content.Context;

import com.venus.Venus;
import com.zalsaza.common.SdkConfig;
import com.zalsaza.toolbox.camera.core.CameraInfo;
import com.zalsaza.toolbox.file.FileUtils;
import com.zalsaza.toolbox.log.LogUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class HairSegmentWrapper {
    /**
     * Taken from SdkConfig, or replaced by a one-element default array; only element 0 is ever
     * checked.
     */
    private String[] modelPaths = null;
    private int segmentId = -1;
    private boolean detectWithGPU = false;
    private AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Set by the constructor when modelPaths[0] passes FileUtils.canRead; while false, init does
     * nothing.
     */
    private boolean modelReadable = false;
    /**
     * Never assigned in this class, so segment returns null.
     */
    private Venus.VN_ImageData result = null;


    public HairSegmentWrapper(Context context){
        modelPaths = SdkConfig.getInstance().getHairSegmentModelPaths();
        if (modelPaths == null){
            LogUtil.warn((Object) "VenusHairSegmentWrapper", "Paths of venus hair segment model is null.");

            // Fallback path: one model file under the app's private files directory.
            modelPaths = new String[1];
            modelPaths[0] = context.getApplicationContext().getFilesDir().getPath() + "/" + "run39hair_seg_2019_08_02_17_29_22_BaseHW_384_256.vnmodel";
            LogUtil.warn((Object) "VenusHairSegmentWrapper", "Use default Path: " + modelPaths[0]);
        }

        // Only the first path is checked; an empty array from SdkConfig would throw here.
        if(!FileUtils.canRead(modelPaths[0])) {
            LogUtil.error((Object) "VenusHairSegmentWrapper", "Hair segment model can not read:" + modelPaths[0]);
        } else {
            modelReadable = true;
        }
    }

    public void init(boolean gpu) {
        // After a successful init, later calls do nothing; with an unreadable model, no call gets
        // past this check.
        if (!initialized.get() && modelReadable) {
            if(gpu) {
                LogUtil.warn((Object) "VenusHairSegmentWrapper", "The GPU hair segment is currently not supported.");
            }
            // No hair segment instance is created, so segmentId stays -1 here.
            if (segmentId == -1) {
                LogUtil.error((Object) "VenusHairSegmentWrapper", "Hair segment initialize failed!");
                return;
            }


            // The GPU choice and the initialized flag are recorded only after the id check passes.
            detectWithGPU = gpu;
            initialized.set(true);
            LogUtil.info("VenusHairSegmentWrapper", "init hair segmentId=" + segmentId + ",detectWithGPU=" + detectWithGPU);
        }
    }




    /**
     * Returns the same result field whether or not init succeeded.
     */
    public Venus.VN_ImageData segment(byte[] data, int height, int width, int format, CameraInfo frame) {
        if (!initialized.get()) {
            return result;
        }

        return result;
    }


    /**
     * Does nothing unless init succeeded; the GPU warning repeats the one logged by init.
     */
    public void release() {
        if (!initialized.get()) {
            return;
        }

        if (detectWithGPU) {
            LogUtil.warn((Object) "VenusHairSegmentWrapper", "The GPU hair segment is currently not supported.");
        }

        segmentId = -1;
        LogUtil.info("VenusHairSegmentWrapper", "deInit hair segmentId=" + segmentId + ",detectWithGPU=" + detectWithGPU);
    }
}
