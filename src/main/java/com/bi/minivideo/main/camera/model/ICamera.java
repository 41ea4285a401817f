package com.bi.minivideo.main.camera.model;

import android.content.Context;

import com.zalsaza.mediaprocess.r;

import java.util.List;

/**
 * Camera operations: filter access, video concatenation, and state reset.
 */
public interface ICamera {



    r getFilter();

    void concatVideo(Context context, List<String> videosPathArray, String outputFile, String musicPath, boolean isSaveLocal);

    void clearFilter();

    void clearData();
}
