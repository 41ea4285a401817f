// Stand-in for the Venus face-detection engine (com.venus, the maker's native SDK, not served): no engine on this
// host. A detector is made when model files are given (none else: -1), and it finds no face in any frame.
package com.venus;

public class Venus {
    private static int nextFaceId = 0;

    /** One face found in a frame: its points (x, y pairs) and its score. */
    public static class VN_FaceFrameData {
        public float[] facePoints = new float[0];
        public float scores;
    }

    /** The faces found in one frame. */
    public static class VN_FaceFrameDataArr {
        public int faceCount;
        public VN_FaceFrameData[] faceItemArr = new VN_FaceFrameData[0];
    }

    public static synchronized int createFaceCpu(String[] modelPaths, int mode) {
        return modelPaths == null || modelPaths.length == 0 ? -1 : nextFaceId++;
    }

    public static void destroyFaceCpu(int faceId) {
    }

    public static int applyFaceCpu2(int faceId, int format, int rotation, int height, int width, byte[] data,
                                    VN_FaceFrameDataArr result) {
        result.faceCount = 0;
        result.faceItemArr = new VN_FaceFrameData[0];
        return faceId < 0 ? -1 : 0;
    }

    public static void processFaceResult(VN_FaceFrameDataArr result, boolean frontCamera, int rotate) {
    }
}
