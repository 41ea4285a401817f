package com.bi.minivideo.opt;

import com.bi.minivideo.objectbox.ObjectBoxAssessor;

import io.objectbox.Box;
import io.objectbox.BoxStore;

public class VideoPlayStatusAccessor extends ObjectBoxAssessor<VideoPlayStatus> {

    @Override
    public boolean onNewBoxStore(BoxStore boxStore, String newOwnerName) {
        Box<VideoPlayStatus> oldBox = this.box;
        entityCache.clear();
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
}
