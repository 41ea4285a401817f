/*
 * Declares the camera model operations: access to the filter and resetting it, concatenation of
 * clips with optional music, and clearing all held state.
 */
package com.bi.minivideo.main.camera.model;

import android.content.Context;

import com.zalsaza.mediaprocess.MediaFilter;

import java.util.List;

public interface ICamera {



    MediaFilter getFilter();

    void concatVideo(Context context, List<String> videosPathArray, String outputFile, String musicPath, boolean isSaveLocal);

    void clearFilter();

    void clearData();
}
