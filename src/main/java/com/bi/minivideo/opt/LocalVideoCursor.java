/*
 * Writes LocalVideo objects into the store inside a transaction. put first stores any of the three
 * linked records that still need it, so their ids are known. It then sends the scalar fields, the
 * three relation ids and the entity's own id in a chain of collect calls that starts with
 * PUT_FLAG_FIRST and ends with PUT_FLAG_COMPLETE. The last call returns the assigned id, which is
 * written back onto the entity together with the store reference.
 */
package com.bi.minivideo.opt;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.relation.ToOne;

public final class LocalVideoCursor extends Cursor<LocalVideo> {
    /**
     * The property ids are read once from LocalVideo_ when this class loads; each collect call
     * names its columns by these ids.
     */
    private final static LocalVideo_.LocalVideoIdGetter ID_GETTER = LocalVideo_.__ID_GETTER;
    private final static int __ID_videoLocalDraftId = LocalVideo_.videoLocalDraftId.id;
    private final static int __ID_version = LocalVideo_.version.id;
    private final static int __ID_resId = LocalVideo_.resId.id;
    private final static int __ID_stage = LocalVideo_.stage.id;
    private final static int __ID_status = LocalVideo_.status.id;
    private final static int __ID_ref = LocalVideo_.ref.id;
    private final static int __ID_from = LocalVideo_.from.id;
    private final static int __ID_timestamp = LocalVideo_.timestamp.id;
    private final static int __ID_modify = LocalVideo_.modify.id;
    private final static int __ID_draftDir = LocalVideo_.draftDir.id;
    private final static int __ID_owner = LocalVideo_.owner.id;
    private final static int __ID_uploadWay = LocalVideo_.uploadWay.id;

    /**
     * Columns that hold the target ids of the record, edit and expose relations.
     */
    private final static int __ID_recordId = LocalVideo_.recordId.id;
    private final static int __ID_editId = LocalVideo_.editId.id;
    private final static int __ID_exposeId = LocalVideo_.exposeId.id;
    private final static int __ID_materialInfo = LocalVideo_.materialInfo.id;
    private final static int __ID_templateId = LocalVideo_.templateId.id;
    private static final int __ID_needSaveLocal = LocalVideo_.needSaveLocal.id;
    private static final int __ID_locationLatitude = LocalVideo_.locationLatitude.id;
    private static final int __ID_locationLongitude = LocalVideo_.locationLongitude.id;

    @Override
    public final long getId(LocalVideo entity) {
        return ID_GETTER.readId(entity);
    }

    @Override
    public final long put(LocalVideo entity) {
        // Each target is stored through a temporary cursor for its own type, which is closed in
        // finally even if the put throws. These puts must come before the collect calls, because
        // getTargetId below reads the id each target received.
        ToOne<RecordPrivate> toOne = entity.record;
        if (toOne != null && toOne.internalRequiresPutTarget()) {
            Cursor<RecordPrivate> targetCursor = getRelationTargetCursor(RecordPrivate.class);
            try {
                toOne.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        ToOne<EditPrivate> toOne2 = entity.edit;
        if (toOne2 != null && toOne2.internalRequiresPutTarget()) {
            Cursor<EditPrivate> targetCursor = getRelationTargetCursor(EditPrivate.class);
            try {
                toOne2.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        ToOne<ExposePrivate> toOne3 = entity.expose;
        if (toOne3 != null && toOne3.internalRequiresPutTarget()) {
            Cursor<ExposePrivate> targetCursor = getRelationTargetCursor(ExposePrivate.class);
            try {
                toOne3.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        String version = entity.version;
        // A property id of 0 tells collect to skip that slot, so a null string is left out instead
        // of written; for example, a null owner gives __id3 = 0.
        int __id1 = version != null ? __ID_version : 0;
        String draftDir = entity.draftDir;
        int __id2 = draftDir != null ? __ID_draftDir : 0;
        String owner = entity.owner;
        int __id3 = owner != null ? __ID_owner : 0;
        String materialInfo = entity.materialInfo;
        int __id4 = materialInfo != null ? __ID_materialInfo : 0;
        String templateId = entity.templateId;
        int __id5 = templateId != null ? __ID_templateId : 0;

        // PUT_FLAG_FIRST opens the record with key 0; unused slots pass id 0 with a null or 0
        // value.
        collect313311(cursor, 0, PUT_FLAG_FIRST, __id1, version, __id2, draftDir, __id3, owner, 0, null,
                __ID_videoLocalDraftId, entity.videoLocalDraftId, __ID_resId, entity.resId, __ID_timestamp, entity.timestamp,
                __ID_stage, entity.stage,__ID_status, entity.status, __ID_ref, entity.ref, 0, 0, 0, 0);

        collect313311(cursor, 0, 0, __id4, materialInfo, __id5, templateId, 0, null, 0, null, __ID_modify, entity.modify,
                __ID_recordId, entity.record.getTargetId(),__ID_editId, entity.edit.getTargetId(),
                __ID_from, entity.from, __ID_uploadWay, entity.uploadWay, 0, 0, 0, 0, 0, 0);
        // The middle calls pass flags of 0 and add more columns to the record that is still open.
        collect400000(cursor, 0, 0,
                entity.locationLatitude != null ? __ID_locationLatitude : 0, entity.locationLatitude,
                entity.locationLongitude != null ? __ID_locationLongitude : 0, entity.locationLongitude,
                0, null,
                0, null);
        // The boolean is stored as a long, 1 for true and 0 for false.
        collect004000(cursor, 0, 0,
                __ID_needSaveLocal, entity.needSaveLocal ? 1L : 0L,
                0, 0L,
                0, 0L,
                0, 0L);

        // PUT_FLAG_COMPLETE closes the record under entity.id, where an id of 0 asks the store for
        // a new one; the store returns the id it used.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_COMPLETE, 0, null, 0, null, 0, null, 0, null,
                __ID_exposeId, entity.expose.getTargetId(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);

        entity.id = __assignedId;
        // Lets the entity's relations reach the store that this cursor belongs to.
        attachBoxStore(entity);
        return __assignedId;
    }

    private void attachBoxStore(LocalVideo entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    public LocalVideoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, LocalVideo_.__INSTANCE, boxStore);
    }

    @Internal
    static final class Factory implements io.objectbox.internal.CursorFactory<LocalVideo> {
        @Override
        public Cursor<LocalVideo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new LocalVideoCursor(tx, cursor, boxStore);
        }
    }
}
