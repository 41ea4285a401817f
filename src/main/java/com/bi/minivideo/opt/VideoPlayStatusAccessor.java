/*
 * Gives access to stored VideoPlayStatus rows for the current owner and follows account switches
 * like the other accessors. Three Runnable tasks run ObjectBox queries on the accessor's box and
 * hand the result to a Glide DataFetcher.DataCallback, so each query runs on whatever thread
 * executes the task. Each task reads accessor.box at run time, so it sees whichever box is current
 * at that moment.
 */
package com.bi.minivideo.opt;

import com.bi.minivideo.objectbox.ObjectBoxAssessor;

import com.bumptech.glide.load.data.DataFetcher;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.TimeUtils;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.util.List;

public class VideoPlayStatusAccessor extends ObjectBoxAssessor<VideoPlayStatus> {

    @Override
    public boolean onNewBoxStore(BoxStore boxStore, String newOwnerName) {
        Box<VideoPlayStatus> oldBox = this.box;
        entityCache.clear();
        // Going from owner "0" to a signed-in owner only swaps the box; other owner changes go to
        // the superclass.
        if (!"0".equals(newOwnerName) && "0".equals(this.ownerName)) {
            // 本地登录，将未登录的记录（owner=0）转为登录账号
            box = boxStore.boxFor(VideoPlayStatus.class);
            this.ownerName = newOwnerName;
        } else if (!this.ownerName.equals(newOwnerName)) {
            // 用户未登录或者退出登录后，使用本地db
            super.onNewBoxStore(boxStore, newOwnerName);
        }
        return box != oldBox;
    }

    static class FindByModifyTimeTask implements Runnable {

        private DataFetcher.DataCallback  callback;
        private  VideoPlayStatusAccessor  accessor;

        FindByModifyTimeTask(DataFetcher.DataCallback  callback,VideoPlayStatusAccessor accessor) {
            this.callback = callback;
            this.accessor = accessor;
        }

        @Override
        public void run() {
            // Matches rows whose modifyTime string equals the current value from
            // TimeUtils.getBeijingTime(). findFirst yields null when none match, and that null is
            // passed to onDataReady, not to onLoadFailed.
            this.callback.onDataReady(this.accessor.box.query().equal(VideoPlayStatus_.modifyTime, TimeUtils.getBeijingTime()).build().findFirst());
        }
    }

    static class FindByResidTask implements Runnable {
        long resid;

        DataFetcher.DataCallback  callback;

        VideoPlayStatusAccessor accessor;

        FindByResidTask(long resid, DataFetcher.DataCallback  callback,VideoPlayStatusAccessor accessor) {
            this.resid = resid;
            this.callback = callback;
            this.accessor = accessor;
        }

        @Override
        public void run() {
            // All rows for one resid are returned as a list; an empty result goes to onLoadFailed.
            List<VideoPlayStatus> mVideoPlayStatus = this.accessor.box.query().equal(VideoPlayStatus_.resid, this.resid).build().find();
            if (!FP.empty(mVideoPlayStatus)) {
                this.callback.onDataReady(mVideoPlayStatus);
            } else {
                this.callback.onLoadFailed(new Exception("no video"));
            }
        }
    }

    static class FindAllTask implements Runnable {

        private DataFetcher.DataCallback  callback;

        private  VideoPlayStatusAccessor  accessor;

        FindAllTask(DataFetcher.DataCallback  callback,VideoPlayStatusAccessor accessor ) {
            this.callback = callback;
            this.accessor = accessor;
        }

        @Override
        public void run() {
            // Loads every row in the current box, with no filter or ordering.
            List<VideoPlayStatus> mVideoPlayStatus = this.accessor.box.query().build().find();
            if (!FP.empty(mVideoPlayStatus)) {
                this.callback.onDataReady(mVideoPlayStatus);
            } else {
                this.callback.onLoadFailed(new Exception("no video"));
            }
        }
    }
}
