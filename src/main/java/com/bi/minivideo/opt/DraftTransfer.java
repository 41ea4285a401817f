/*
 * Keeps a persistent map from a draft's old owner and id to the id its copy received, stored as
 * longs in CommonPref under keys of the form draft_transfer_<owner>_<id>. recordTransfer writes an
 * entry and getTransferId reads it back, both synchronized on the one instance that getInstance
 * returns.
 */
package com.bi.minivideo.opt;

import com.bi.basesdk.LazyValue;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import java.util.Locale;

/**
 * 草稿视频移动ID变化管理器
 */
public class DraftTransfer {

    private static LazyValue<DraftTransfer> instanceHolder = new LazyValue<DraftTransfer>() {
        @Override
        protected DraftTransfer createValue() {
            return new DraftTransfer();
        }
    };

    public static DraftTransfer getInstance() {
        return instanceHolder.getValue();
    }

    private DraftTransfer() {
    }

    synchronized void recordTransfer(LocalVideo newVideo, LocalVideo oldVideo) {
        String key = String.format(Locale.US, "draft_transfer_%s_%s", oldVideo.owner, oldVideo.id);
        MLog.info("DraftTransfer", "Key: %s Value: %s", key, newVideo.id);
        CommonPref.instance().putLong(key, newVideo.id);
    }

    public synchronized long getTransferId(long owner, long oldId) {
        String key = String.format(Locale.US, "draft_transfer_%s_%s", owner, oldId);
        // Returns -1 when no entry exists; for owner 0 and old id 5 the key read is
        // draft_transfer_0_5.
        return CommonPref.instance().getLong(key, -1L);
    }
}
