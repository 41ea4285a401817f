/*
 * Hands per-frame detection data from one library's frame structure to another's by copying it
 * field by field into a single shared, statically held target. Every call overwrites that one
 * instance and returns it, so all callers see the same object, and it holds only the most recent
 * copy. Face, gesture, body, audio and AR camera entries get new wrapper objects. Point arrays,
 * matrices and the image buffer inside them are assigned by reference, so they stay linked to the
 * source frame.
 */
package tv.athena.live.component.videoeffect.thunderbolt.beauty;

import com.orangefilter.OrangeFilter;
import com.yy.mediaframework.gpuimage.custom.OF;

public class FrameDataCopier {
    /**
     * The single target that every copyFrameData call writes into and returns. It is public, so
     * any code can reassign or read it between calls.
     */
    public static OrangeFilter.OF_FrameData frameData = new OrangeFilter.OF_FrameData();

    /**
     * Returns the shared instance after it is updated, not a new object, so a caller that keeps
     * the result sees it change on the next call.
     */
    public static OrangeFilter.OF_FrameData copyFrameData(OF.OF_FrameData frameDataCopy) {
        // With a null source, nothing is copied and the target keeps whatever the previous call
        // left in it.
        if (frameData == null || frameDataCopy == null) {
            return frameData;
        }

        frameData.imageData = frameDataCopy.imageData;
        frameData.width = frameDataCopy.width;
        frameData.height = frameDataCopy.height;
        frameData.widthStep = frameDataCopy.widthStep;
        frameData.format = frameDataCopy.format;
        frameData.rotateType = frameDataCopy.rotateType;
        // A null source array leaves the target's existing array from an earlier frame in place. A
        // non-null one is replaced by a fresh array of the same length, whose entries point at the
        // source's point arrays rather than copies of them.
        if (frameDataCopy.faceFrameDataArr != null) {
            frameData.faceFrameDataArr = new OrangeFilter.OF_FaceFrameData[frameDataCopy.faceFrameDataArr.length];
            for (int i = 0; i < frameDataCopy.faceFrameDataArr.length; i++) {
                // A null source slot leaves the matching target slot null. Gestures follow the
                // same rule.
                if (frameDataCopy.faceFrameDataArr[i] != null) {
                    frameData.faceFrameDataArr[i] = new OrangeFilter.OF_FaceFrameData();
                    frameData.faceFrameDataArr[i].facePoints = frameDataCopy.faceFrameDataArr[i].facePoints;
                    frameData.faceFrameDataArr[i].openMouthIntensity = frameDataCopy.faceFrameDataArr[i].openMouthIntensity;
                    frameData.faceFrameDataArr[i].isMouthOpen = frameDataCopy.faceFrameDataArr[i].isMouthOpen;
                    frameData.faceFrameDataArr[i].isEyeBlink = frameDataCopy.faceFrameDataArr[i].isEyeBlink;
                    frameData.faceFrameDataArr[i].isHeadYaw = frameDataCopy.faceFrameDataArr[i].isHeadYaw;
                    frameData.faceFrameDataArr[i].isHeadPitch = frameDataCopy.faceFrameDataArr[i].isHeadPitch;
                    frameData.faceFrameDataArr[i].isBrowJump = frameDataCopy.faceFrameDataArr[i].isBrowJump;
                }
            }
        }
        if (frameDataCopy.gestureFrameDataArr != null) {
            frameData.gestureFrameDataArr = new OrangeFilter.OF_GestureFrameData[frameDataCopy.gestureFrameDataArr.length];
            for (int i = 0; i < frameDataCopy.gestureFrameDataArr.length; i++) {
                if (frameDataCopy.gestureFrameDataArr[i] != null) {
                    frameData.gestureFrameDataArr[i] = new OrangeFilter.OF_GestureFrameData();
                    frameData.gestureFrameDataArr[i].type = frameDataCopy.gestureFrameDataArr[i].type;
                    frameData.gestureFrameDataArr[i].x = frameDataCopy.gestureFrameDataArr[i].x;
                    frameData.gestureFrameDataArr[i].y = frameDataCopy.gestureFrameDataArr[i].y;
                    frameData.gestureFrameDataArr[i].width = frameDataCopy.gestureFrameDataArr[i].width;
                    frameData.gestureFrameDataArr[i].height = frameDataCopy.gestureFrameDataArr[i].height;
                }
            }
        }
        if (frameDataCopy.bodyFrameDataArr != null) {
            frameData.bodyFrameDataArr = new OrangeFilter.OF_BodyFrameData[frameDataCopy.bodyFrameDataArr.length];
            for (int i = 0; i < frameDataCopy.bodyFrameDataArr.length; i++) {
                // Unlike faces and gestures, each body slot gets an empty object even when the
                // source slot is null, so the target array never holds nulls.
                frameData.bodyFrameDataArr[i] = new OrangeFilter.OF_BodyFrameData();
                if (frameDataCopy.bodyFrameDataArr[i] != null) {
                    frameData.bodyFrameDataArr[i].bodyPoints = frameDataCopy.bodyFrameDataArr[i].bodyPoints;
                    frameData.bodyFrameDataArr[i].bodyPointsScore = frameDataCopy.bodyFrameDataArr[i].bodyPointsScore;
                }
            }
        }
        if (frameDataCopy.audioFrameData != null) {
            frameData.audioFrameData = new OrangeFilter.OF_AudioFrameData();
            frameData.audioFrameData.beat = frameDataCopy.audioFrameData.beat;
            frameData.audioFrameData.loudness = frameDataCopy.audioFrameData.loudness;
            frameData.audioFrameData.loudnessSmooth = frameDataCopy.audioFrameData.loudnessSmooth;
            frameData.audioFrameData.frequencyData = frameDataCopy.audioFrameData.frequencyData;
        }
        if (frameDataCopy.arCameraData != null) {
            frameData.arCameraData = new OrangeFilter.OF_ArCameraData();
            frameData.arCameraData.state = frameDataCopy.arCameraData.state;
            frameData.arCameraData.transform = frameDataCopy.arCameraData.transform;
            frameData.arCameraData.eulerAngles = frameDataCopy.arCameraData.eulerAngles;
        }
        // These scalar and reference fields are copied on every non-null call, whatever the state
        // of the optional sub-structures above.
        frameData.trackOn = frameDataCopy.trackOn;
        frameData.curNode = frameDataCopy.curNode;
        frameData.pickPoint = frameDataCopy.pickPoint;
        frameData.pickOn = frameDataCopy.pickOn;
        frameData.pickResult = frameDataCopy.pickResult;
        frameData.isUseOFFace = frameDataCopy.isUseOFFace;
        return frameData;
    }
}
