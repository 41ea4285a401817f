/*
 * Stores RecordPrivate entities in ObjectBox for the current account, and for other accounts by
 * owner name. Writes and removals, whether called directly or through save and delete, use the
 * current box through the superclass when the entity's owner equals ownerName. Otherwise they use
 * the box that objectBoxService returns for that owner. onNewBoxStore keeps the box in step with
 * the signed-in owner.
 */
package com.bi.minivideo.opt;

import com.bi.minivideo.objectbox.ObjectBoxAssessor;
import com.yy.mobile.util.log.MLog;

import io.objectbox.Box;
import io.objectbox.BoxStore;

public class RecordPrivateAccessor extends ObjectBoxAssessor<RecordPrivate> {

    @Override
    public void delete(RecordPrivate recordPrivate) {
        removeRecordPrivate(recordPrivate);
    }

    @Override
    public void save(RecordPrivate recordPrivate) {
        persistRecordPrivate(recordPrivate);
    }

    public RecordPrivate createRecordPrivate() {
        RecordPrivate recordPrivate = new RecordPrivate();
        // Stamps ownerName and hands the entity to put2 before returning it to
        // LocalVideoAccessor.createLocalVideo.
        recordPrivate.owner = ownerName;
        super.put2(recordPrivate);
        return recordPrivate;
    }

    @Override
    public boolean onNewBoxStore(BoxStore boxStore, String newOwnerName) {
        Box<RecordPrivate> oldBox = box;
        // The entity cache is emptied on every call, even when the owner stays the same.
        entityCache.clear();
        if (!"0".equals(newOwnerName) && "0".equals(this.ownerName)) {
            // 本地登录，将未登录的记录（owner=0）转为登录账号
            box = boxStore.boxFor(RecordPrivate.class);
            this.ownerName = newOwnerName;
        } else if (!this.ownerName.equals(newOwnerName)) {
            // 用户未登录或者退出登录后，使用本地db
            super.onNewBoxStore(boxStore, newOwnerName);
        }
        return box != oldBox;
    }

    public void persistRecordPrivate(RecordPrivate recordPrivate) {
        if (recordPrivate == null) return;
        if (!recordPrivate.owner.equals(ownerName)) {
            // Errors from another owner's box are logged and swallowed, so the caller gets no sign
            // that the write failed.
            try {
                objectBoxService.getBoxByName(recordPrivate.owner, entityClass).put(recordPrivate);
            } catch (RuntimeException e) {
                MLog.error("RecordPrivateObjectBoxAssessor", e);
            }
        } else {
            super.save(recordPrivate);
        }
    }

    public void removeRecordPrivate(RecordPrivate recordPrivate) {
        if (recordPrivate == null) return;
        if (!recordPrivate.owner.equals(ownerName)) {
            try {
                objectBoxService.getBoxByName(recordPrivate.owner, entityClass).remove(recordPrivate);
            } catch (RuntimeException e) {
                MLog.error("RecordPrivateObjectBoxAssessor", e);
            }
        } else {
            super.delete(recordPrivate);
        }
    }
}
