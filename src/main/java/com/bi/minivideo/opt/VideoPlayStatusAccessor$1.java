package com.bi.minivideo.opt;

import com.bumptech.glide.load.data.DataFetcher;
import com.yy.mobile.util.TimeUtils;

 class VideoPlayStatusAccessor$1 implements Runnable {
    
    private DataFetcher.DataCallback  callback;
    private  VideoPlayStatusAccessor  accessor;
    
    VideoPlayStatusAccessor$1(DataFetcher.DataCallback  callback,VideoPlayStatusAccessor accessor) {
        this.callback = callback;
        this.accessor = accessor;
    }

    @Override
    public void run() {
        // accessor.box is read when run() executes, not at construction. The result goes straight
        // to onDataReady, with no onLoadFailed path.
        this.callback.onDataReady(this.accessor.box.query().equal(VideoPlayStatus_.modifyTime, TimeUtils.getBeijingTime()).build().findFirst());
    }
}
