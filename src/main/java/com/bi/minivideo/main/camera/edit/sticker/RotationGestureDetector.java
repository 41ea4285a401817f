/*
 * Declares a callback type for rotation gestures, plus a listener that reacts to none of them and
 * returns false from every call.
 */
package com.bi.minivideo.main.camera.edit.sticker;

public class RotationGestureDetector {

    public interface OnRotationGestureListener {
        boolean onRotation(RotationGestureDetector rotationDetector);
    }

    public static class EmptyRotationListener implements OnRotationGestureListener {
        @Override
        public boolean onRotation(RotationGestureDetector rotationDetector) {
            return false;
        }
    }

}
