package com.duowan.minivideo.main.camera.record.component.movierect;

import com.duowan.minivideo.main.camera.record.component.RecordComponent;

/**
 * The record screen's part for the movie-frame bars that the renderer draws over the preview for wide effects. That picture is made by the recording SDK's renderer,
 * so the component takes part in the screen's events and draws nothing itself.
 */
public class MovieRectangleComponent extends RecordComponent {
    @Override
    public String getComponentName() {
        return "MovieRectangleComponent";
    }
}
