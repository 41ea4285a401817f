package com.duowan.minivideo.main.camera.record.component.shaderboard;

import com.duowan.minivideo.main.camera.record.component.RecordComponent;

/**
 * The record screen's part for the shader board (the effect layer) that the renderer draws over the preview. That picture is made by the recording SDK's renderer,
 * so the component takes part in the screen's events and draws nothing itself.
 */
public class ShaderBoardComponent extends RecordComponent {
    @Override
    public String getComponentName() {
        return "ShaderBoardComponent";
    }
}
