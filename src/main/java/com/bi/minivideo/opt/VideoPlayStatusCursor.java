package com.bi.minivideo.opt;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Writes VideoPlayStatus rows. Column ids are copied from VideoPlayStatus_ once, when this class
 * loads.
 */
public final class VideoPlayStatusCursor extends Cursor<VideoPlayStatus> {
    private static final VideoPlayStatus_.VideoPlayStatusIdGetter idGetter = VideoPlayStatus_.__ID_GETTER;
    private final static int residColumnId = VideoPlayStatus_.resid.id;
    private final static int modifyTimeColumnId = VideoPlayStatus_.modifyTime.id;
    private final static int oncePlayTimeColumnId = VideoPlayStatus_.oncePlayTime.id;
    private final static int totalPlayTimeColumnId = VideoPlayStatus_.totalPlayTime.id;
    private final static int recommendPlayTimeColumnId = VideoPlayStatus_.recommendPlayTime.id;
    private final static int totalPlayCountColumnId = VideoPlayStatus_.totalPlayCount.id;
    private final static int recommendPlayCountColumnId = VideoPlayStatus_.recommendPlayCount.id;

    public VideoPlayStatusCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, VideoPlayStatus_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(VideoPlayStatus entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(VideoPlayStatus obj) {
        String modifyTime = obj.modifyTime;
        // A column id of 0 marks an unused slot, so a null modifyTime is skipped rather than
        // written.
        int __id2 = modifyTime != null ? modifyTimeColumnId : 0;

        // The first call writes the string and three long columns; the second writes the rest and assigns the id.
        collect313311(cursor, 0, 1, __id2, modifyTime, 0, null, 0, null, 0, null, residColumnId, obj.resid, oncePlayTimeColumnId, obj.oncePlayTime, totalPlayTimeColumnId, obj.totalPlayTime, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Flag 1 opens the object and flag 2 completes it, and only this last call returns the id.
        // An obj.id of 0 asks for a new id to be assigned.
        long __assignedId = collect004000(cursor, obj.id, 2, recommendPlayTimeColumnId, obj.recommendPlayTime, totalPlayCountColumnId, obj.totalPlayCount, recommendPlayCountColumnId, obj.recommendPlayCount, 0, 0);
        // Stored back on the object so that a later put of it updates this row instead of
        // inserting another.
        obj.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<VideoPlayStatus> {
        @Override
        public Cursor<VideoPlayStatus> createCursor(Transaction tx, long cursorHandle, BoxStore BoxStore) {
            return new VideoPlayStatusCursor(tx, cursorHandle, BoxStore);
        }
    }

}
