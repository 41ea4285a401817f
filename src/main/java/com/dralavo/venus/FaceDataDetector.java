package com.dralavo.venus;

/**
 * Face landmarks of an image, from the Venus engine's face model, which this build does not hold: no face data.
 */
class FaceDataDetector {
    private static String modelPath;

    static void prepare(String path) {
        modelPath = path;
    }

    static Object detect(String rgbaPath, boolean image) {
        return null;
    }
}
