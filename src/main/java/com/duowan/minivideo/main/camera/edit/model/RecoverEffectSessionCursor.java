/*
 * Writes RecoverEffectSession objects into the database cursor, using the property ids declared in
 * RecoverEffectSession_. A put sends all twelve data fields through two native collect calls. The
 * first call carries the two strings and six ints, and the second carries the remaining four ints
 * together with the entity id. The id returned by the second call is written back into the entity,
 * so the caller's object holds its stored id after put.
 */
package com.duowan.minivideo.main.camera.edit.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;

public final class RecoverEffectSessionCursor extends Cursor<RecoverEffectSession> {
    /**
     * Reads the entity's id for getId; it is shared with the metadata class.
     */
    private static final RecoverEffectSession_.EntityIdGetter idGetter = RecoverEffectSession_.__ID_GETTER;

    /**
     * Each column constant is the property id, not the ordinal. For example, effectApplyIdColumn
     * is 13 even though mEffectApplyId is the third property.
     */
    private final static int effectSessionIdColumn = RecoverEffectSession_.mEffectSessionId.id;
    private final static int effectApplyIdColumn = RecoverEffectSession_.mEffectApplyId.id;
    private final static int audioPlayIdColumn = RecoverEffectSession_.mAudioPlayId.id;
    private final static int paramIdColumn = RecoverEffectSession_.mParamId.id;
    private final static int startPointColumn = RecoverEffectSession_.mStartPoint.id;
    private final static int endPointColumn = RecoverEffectSession_.mEndPoint.id;
    private final static int effectTypeColumn = RecoverEffectSession_.mEffectType.id;
    private final static int iconIdColumn = RecoverEffectSession_.mIconId.id;

    private final static int signIconPathColumn = RecoverEffectSession_.signIconPath.id;
    private final static int signColorColumn = RecoverEffectSession_.signColor.id;
    private final static int exclusiveTagColumn = RecoverEffectSession_.exclusiveTag.id;

    private final static int effectInfoIdColumn = RecoverEffectSession_.mEffectInfoId.id;

    /**
     * Passes the metadata instance so the base cursor knows which entity type this native cursor
     * handles.
     */
    public RecoverEffectSessionCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, RecoverEffectSession_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(RecoverEffectSession entity) {
        return idGetter.getId(entity);
    }

    /**
     * A null string is passed with property id 0, so no value is written for it.
     */
    @Override
    public final long put(RecoverEffectSession entity) {
        // Only non-null strings get their real column id; a zero id makes collect skip the paired
        // value.
        int signIconPathOffset = 0;
        if (entity.signIconPath != null) {
            signIconPathOffset = signIconPathColumn;
        }
        int exclusiveTagOffset = 0;
        if (entity.exclusiveTag != null) {
            exclusiveTagOffset = exclusiveTagColumn;
        }
        // Opens the put with key 0 and flag 1. The unused third string slot, the byte-array slot
        // and the trailing float and double slots are filled with id 0, so they write nothing. The
        // six ints travel in the long and int slots.
        collect313311(cursor, 0, 1, signIconPathOffset,
                entity.signIconPath, exclusiveTagOffset, entity.exclusiveTag,
                0, null, 0, null,
                effectSessionIdColumn, entity.mEffectSessionId,
                effectApplyIdColumn,entity.mEffectApplyId,
                audioPlayIdColumn, entity.mAudioPlayId,
                paramIdColumn, entity.mParamId, startPointColumn, entity.mStartPoint,
                endPointColumn, entity.mEndPoint, 0, 0, 0, 0);
        // Finishes the put with flag 2 and the entity's current id. The returned id replaces
        // entity.id, so a new object has its assigned id after this call.
        entity.id = collect004000(cursor, entity.id, 2,
                effectTypeColumn, entity.mEffectType,
                iconIdColumn, entity.mIconId,
                signColorColumn, entity.signColor,
                effectInfoIdColumn, entity.mEffectInfoId);
        return entity.id;
    }

    /**
     * Lets the store create this cursor type for each transaction, through the factory exposed by
     * RecoverEffectSession_.
     */
    @Internal
    static final class Factory implements io.objectbox.internal.CursorFactory<RecoverEffectSession> {
        @Override
        public Cursor<RecoverEffectSession> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new RecoverEffectSessionCursor(tx, cursor, boxStore);
        }
    }
}
