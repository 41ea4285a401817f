/*
 * Registers as "RecordPreviewComponent" in the record component set. Every preview hook here
 * (setup, visibility, pause, resume, release, restore, merge and reset) has an empty body, so only
 * the base setView has any effect.
 */
package com.bi.minivideo.main.camera.record.component.preview;

import android.view.View;

import com.bi.minivideo.main.camera.record.component.RecordComponent;

public class RecordPreviewComponent extends RecordComponent {

    @Override
    public void setView(View view) {
        super.setView(view);
        setupPreview();
    }

    private void setupPreview() {
    }

    @Override
    public String getComponentName() {
        return "RecordPreviewComponent";
    }

    @Override
    public void onResetCaptureUI() {
    }

    public void setPreviewVisible(boolean b) {
    }

    public void onPreviewPause() {
    }

    public void onPreviewResume() {
    }

    public void releasePreview() {
    }


    public void restoreRecordingState() {
    }

    public void onVideoMerged() {
    }
}
