package com.duowan.minivideo.main.camera.record.component.watermark;

import com.duowan.minivideo.main.camera.record.component.RecordComponent;

/**
 * The record screen's part for the app watermark drawn into the recorded picture. That picture is made by the recording SDK's renderer,
 * so the component takes part in the screen's events and draws nothing itself.
 */
public class WaterMarkComponent extends RecordComponent {
    @Override
    public String getComponentName() {
        return "WaterMarkComponent";
    }
}
