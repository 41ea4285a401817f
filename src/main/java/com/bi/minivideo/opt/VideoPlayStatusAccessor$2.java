package com.bi.minivideo.opt;

import com.bumptech.glide.load.data.DataFetcher;
import com.yy.mobile.util.FP;

import java.util.List;

class VideoPlayStatusAccessor$2 implements Runnable {
    long resid;
    
    DataFetcher.DataCallback  callback;
    
    VideoPlayStatusAccessor accessor;
    
    VideoPlayStatusAccessor$2(long resid, DataFetcher.DataCallback  callback,VideoPlayStatusAccessor accessor) {
        this.resid = resid;
        this.callback = callback;
        this.accessor = accessor;
    }

    @Override
    public void run() {
        // The box is read at run time, so after an owner switch the current box is queried.
        List<VideoPlayStatus> mVideoPlayStatus = this.accessor.box.query().equal(VideoPlayStatus_.resid, this.resid).build().find();
        // When FP.empty holds for the result, the callback gets onLoadFailed with "no video"
        // instead of data.
        if (!FP.empty(mVideoPlayStatus)) {
            this.callback.onDataReady(mVideoPlayStatus);
        } else {
            this.callback.onLoadFailed(new Exception("no video"));
        }
    }
}
