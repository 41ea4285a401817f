// Stand-in for the OrangeFilter effect engine (com.orangefilter, the maker's native SDK, not served): no
// engine here; only the frame data type a face-detection result carries.
package com.orangefilter;

public class OrangeFilter {
    /** One camera frame as the engine sees it. */
    public static class OF_FrameData {
    }
}
