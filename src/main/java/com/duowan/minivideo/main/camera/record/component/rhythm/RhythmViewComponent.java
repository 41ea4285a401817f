package com.duowan.minivideo.main.camera.record.component.rhythm;

import com.duowan.minivideo.main.camera.record.component.RecordComponent;

/**
 * The record screen's part for the beat view over the preview that pulses with the chosen music's beat config. That picture is made by the recording SDK's renderer,
 * so the component takes part in the screen's events and draws nothing itself.
 */
public class RhythmViewComponent extends RecordComponent {
    @Override
    public String getComponentName() {
        return "RhythmViewComponent";
    }
}
