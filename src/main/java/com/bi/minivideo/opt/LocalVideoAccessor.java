/*
 * Manages LocalVideo entities together with their record, edit and expose parts, each held in its
 * own accessor, and moves drafts across accounts. createLocalVideo builds the parts first, links
 * them both ways, then stores the video. persistLocalVideo and deleteLocalVideo handle the parts
 * before the video, choosing the current box or the owner's box by owner. On a switch from owner
 * "0" to a signed-in owner, onNewBoxStore moves one draft into the new box and announces it
 * through DraftTransfer and EventBus2.
 */
package com.bi.minivideo.opt;

import com.bi.minivideo.objectbox.ObjectBoxAssessor;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.util.List;

/**
 * {@link LocalVideo} 访问器，实现了编辑、发布、草稿视频的跨用户转换
 * <p>
 * 操作这个类的任何地方都要使用这个单例
 */
public class LocalVideoAccessor extends ObjectBoxAssessor<LocalVideo> {

    /**
     * Written once under the class lock in getInstance; volatile makes the finished object visible
     * to threads that skip the lock.
     */
    private static volatile LocalVideoAccessor instance;

    RecordPrivateAccessor recordAccessor = new RecordPrivateAccessor();
    EditPrivateAccessor editAccessor = new EditPrivateAccessor();
    ExposePrivateAccessor exposeAccessor = new ExposePrivateAccessor();

    @Override
    public void delete(LocalVideo localVideo) {
        deleteLocalVideo(localVideo);
    }

    @Override
    public void save(LocalVideo localVideo) {
        persistLocalVideo(localVideo);
    }

    public static final LocalVideoAccessor getInstance() {
        if (instance == null) {
            synchronized (LocalVideoAccessor.class) {
                if (instance == null) {
                    instance = new LocalVideoAccessor();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean onNewBoxStore(BoxStore boxStore, String newOwnerName) {
        MLog.info("ObjectBox", "LocalVideoAccessor.onNewBoxStore() %s -> %s", ownerName, newOwnerName);

        entityCache.clear();//切换用户情况下需要清除缓存
        Box<LocalVideo> oldBox = box;
        // Example: if the old box holds videos 3, 7 and 9 with stage below 64, the query orders
        // them 3, 7, 9. A copy of 3 goes into the new box under the new owner, and all three
        // originals are removed from the old box.
        if (!"0".equals(newOwnerName) && "0".equals(this.ownerName)) {
            // 本地登录，将未登录的记录（owner=0）转为登录账号
            this.box = boxStore.boxFor(LocalVideo.class);
            this.ownerName = newOwnerName;
            // 只迁移第一条草稿，旧box中的草稿全部删除
            List<LocalVideo> list = oldBox == null ? null : oldBox.query()
                .less(LocalVideo_.stage, 64L)
                .order(LocalVideo_.id)
                .build()
                .find();
            if (!FP.empty(list)) {
                boolean firstDraft = false;
                for (LocalVideo localVideo : list) {
                    if (!firstDraft) {
                        LocalVideo newVideo = new LocalVideo(localVideo);
                        newVideo.setOwner(this.ownerName);
                        // notifyDraftChange reads newVideo.id to record the transfer, so it must
                        // run after box.put(newVideo).
                        box.put(newVideo);
                        notifyDraftChange(newVideo, localVideo);
                        firstDraft = true;
                    }
                    // Runs for every listed video, including the one just copied, so none of them
                    // stays in the old box.
                    oldBox.remove(localVideo);
                }
                list.clear();
            }
        } else if (!this.ownerName.equals(newOwnerName)) {
            // 用户未登录或者退出登录后，使用本地db
            super.onNewBoxStore(boxStore, newOwnerName);
        }
        // The box-change message is posted after either branch that replaced the box, not only
        // after a draft move.
        if (box != oldBox) {
            notifyBoxChange(this.box, oldBox);
            return true;
        }
        return false;
    }

    /**
     * 草稿视频变化通知
     *
     * @param newVideo 新的视频
     * @param oldVideo 旧的视频
     */
    private void notifyDraftChange(LocalVideo newVideo, LocalVideo oldVideo) {
        // The transfer is written to DraftTransfer before the event is posted, so a listener can
        // already look up the new id with getTransferId.
        DraftTransfer.getInstance().recordTransfer(newVideo, oldVideo);
        LocalVideoDraftChange draftChange = new LocalVideoDraftChange(newVideo, oldVideo);
        tv.athena.core.sly.EventBus2.post(draftChange);
        tv.athena.klog.api.KLog.i("LocalVideoAccessor", "onDraftChange");
    }

    /**
     * 访问器box实例发生变化通知
     *
     * @param newBox 新的Box
     * @param oldBox 旧的Box
     */
    private void notifyBoxChange(Box<LocalVideo> newBox, Box<LocalVideo> oldBox) {
        LocalVideoBoxChange boxChange = new LocalVideoBoxChange(newBox, oldBox);
        tv.athena.core.sly.EventBus2.post(boxChange);
    }

    public LocalVideo createLocalVideo() {
        LocalVideo localVideo = new LocalVideo();
        localVideo.owner = ownerName;
        // Each part is created and stored in its own accessor, and its parent link points back at
        // this video before the video itself goes to put2.
        localVideo.record.setTarget(recordAccessor.createRecordPrivate());
        localVideo.record.getTarget().parent.setTarget(localVideo);
        localVideo.edit.setTarget(editAccessor.createEditPrivate());
        localVideo.edit.getTarget().parent.setTarget(localVideo);
        localVideo.expose.setTarget(exposeAccessor.createExposePrivate());
        localVideo.expose.getTarget().parent.setTarget(localVideo);
        super.put2(localVideo);
        return localVideo;
    }

    public void persistLocalVideo(LocalVideo localVideo) {
        if (localVideo == null) return;
        RecordPrivate record = localVideo.record.getTarget();
        // Parts are persisted before the video; each part accessor routes by the part's own owner.
        recordAccessor.persistRecordPrivate(record);

        EditPrivate edit = localVideo.edit.getTarget();
        editAccessor.persistEditPrivate(edit);

        ExposePrivate expose = localVideo.expose.getTarget();
        exposeAccessor.persistExposePrivate(expose);

        if (!localVideo.owner.equals(ownerName)) {
            try {
                objectBoxService.getBoxByName(localVideo.owner, entityClass).put(localVideo);
            } catch (RuntimeException e) {
                MLog.error("LocalVideoAccessor", e);
            }
        } else {
            super.save(localVideo);
        }
    }

    @Override
    public void deleteById(long localVideoId) {
        LocalVideo localVideo = super.getById(localVideoId);
        deleteLocalVideo(localVideo);
    }

    public void deleteLocalVideo(LocalVideo localVideo) {
        // An id of 0 or less means the entity was never put into a box, so nothing is removed.
        if (null != localVideo && localVideo.id > 0) {
            tv.athena.klog.api.KLog.i("LocalVideoAccessor", "delete local video id=%d", localVideo.id);
            // Parts are deleted by their target ids through the part accessors before the video
            // itself is removed.
            recordAccessor.deleteById(localVideo.record.getTargetId());
            editAccessor.deleteById(localVideo.edit.getTargetId());
            exposeAccessor.deleteById(localVideo.expose.getTargetId());
            if (!localVideo.owner.equals(ownerName)) {
                try {
                    objectBoxService.getBoxByName(localVideo.owner, entityClass).remove(localVideo);
                } catch (RuntimeException e) {
                    MLog.error("LocalVideoAccessor", e);
                }
            } else {
                super.delete(localVideo);
            }
        }
    }
    public List<LocalVideo> getAllLocalVideos() {
        try {
            // Queries the current box only; any exception is logged and null is returned, so
            // callers must handle null as well as an empty list.
            return super.newQuery().build().find();
        } catch (Exception e) {
            MLog.error("LocalVideoAccessor",e);
        }
        return null;
    }
}
