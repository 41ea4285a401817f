// Stand-in for the YY media framework's camera utilities: which way a camera faces.
package com.yy.mediaframework;

public class CameraUtils {
    public enum CameraFacing { FacingFront, FacingBack }
}
