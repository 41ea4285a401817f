/*
 * Contract the local-video screen uses to start transcoding, forward lifecycle events and read the
 * resulting video info.
 */
package com.bi.minivideo.main.camera.localvideo.presenter;

import com.duowan.minivideo.data.bean.VideoInfo;

public interface IVideoLocalPresenter {

    void onBackPressed();

    void onDestroy();

    VideoInfo getVideoInfo();


    void videoTransCode(String path);

}
