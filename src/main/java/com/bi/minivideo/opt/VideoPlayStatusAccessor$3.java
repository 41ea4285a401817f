package com.bi.minivideo.opt;

import com.bumptech.glide.load.data.DataFetcher;
import com.yy.mobile.util.FP;

import java.util.List;

 class VideoPlayStatusAccessor$3 implements Runnable {
    
    private DataFetcher.DataCallback  callback;
    
    private  VideoPlayStatusAccessor  accessor;
    
    VideoPlayStatusAccessor$3(DataFetcher.DataCallback  callback,VideoPlayStatusAccessor accessor ) {
        this.callback = callback;
        this.accessor = accessor;
    }

    @Override
    public void run() {
        // Queries the whole current box with no filter. The box is read when run() executes.
        List<VideoPlayStatus> mVideoPlayStatus = this.accessor.box.query().build().find();
        // When FP.empty holds for the result, onLoadFailed with "no video" is sent instead of
        // onDataReady.
        if (!FP.empty(mVideoPlayStatus)) {
            this.callback.onDataReady(mVideoPlayStatus);
        } else {
            this.callback.onLoadFailed(new Exception("no video"));
        }
    }
}
