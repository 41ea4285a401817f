// Stand-in for the OrangeFilter effect engine (com.orangefilter, the maker's native SDK, not served): no
// engine here; only the frame data a face-detection result carries (the picture, and the faces,
// gestures, bodies, audio and AR camera found in it), and the engine version, which is the lowest one
// (no effect that asks for a version can run on it).
package com.orangefilter;

public class OrangeFilter {
    public static String getVersion() {
        return "0.0.0.0";
    }

    /** One camera frame as the engine sees it. */
    public static class OF_FrameData {
        public byte[] imageData;
        public int width;
        public int height;
        public int widthStep;
        public int format;
        public int rotateType;
        public OF_FaceFrameData[] faceFrameDataArr;
        public OF_GestureFrameData[] gestureFrameDataArr;
        public OF_BodyFrameData[] bodyFrameDataArr;
        public OF_SegmentFrameData segmentFrameData;
        public OF_AudioFrameData audioFrameData;
        public OF_ArCameraData arCameraData;
        public float[] cameraMat;
        public boolean trackOn;
        public int curNode;
        public float[] pickPoint;
        public boolean pickOn;
        public boolean pickResult;
        public boolean isUseOFFace;
    }

    public static class OF_FaceFrameData {
        public float[] facePoints;
        public boolean isEyeBlink;
        public boolean isMouthOpen;
        public boolean isHeadYaw;
        public boolean isHeadPitch;
        public boolean isBrowJump;
        public float openMouthIntensity;
    }

    public static class OF_GestureFrameData {
        public int type;
        public float x;
        public float y;
        public float width;
        public float height;
    }

    public static class OF_BodyFrameData {
        public float[] bodyPoints;
        public float[] bodyPointsScore;
    }

    public static class OF_SegmentFrameData {
    }

    public static class OF_AudioFrameData {
        public float beat;
        public float loudness;
        public float loudnessSmooth;
        public float[] frequencyData;
    }

    public static class OF_ArCameraData {
        public int state;
        public float[] transform;
        public float[] eulerAngles;
    }
}
