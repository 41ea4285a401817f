// Stand-in for the OrangeFilter effect engine (com.orangefilter, the maker's native SDK, not served): no
// engine here; only the frame data type a face-detection result carries, and the engine version, which
// is the lowest one (no effect that asks for a version can run on it).
package com.orangefilter;

public class OrangeFilter {
    public static String getVersion() {
        return "0.0.0.0";
    }

    /** One camera frame as the engine sees it. */
    public static class OF_FrameData {
    }
}
