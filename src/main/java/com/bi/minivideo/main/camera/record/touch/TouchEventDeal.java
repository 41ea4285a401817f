/*
 * The class only nests the tap-to-focus callback interface and has no other members.
 */
package com.bi.minivideo.main.camera.record.touch;

public class TouchEventDeal {
    /**
     * 录制界面点击对焦的监听
     */
    public interface RecordFocusTouchListener {
        void onFocusTouch(float x, float y);
    }
}
