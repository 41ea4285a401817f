/*
 * Writes EffectDataResult objects into an ObjectBox store. put stores only the key string as a
 * property, writes the assigned id back on the entity, then writes the dataStorage relation to
 * EffectCategory.
 */
package com.bi.minivideo.main.camera.edit.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox database cursor that writes EffectDataResult entities.
 */
public final class EffectDataResultCursor extends Cursor<EffectDataResult> {
    private static final EffectDataResult_.EffectDataResultIdGetter idGetter = EffectDataResult_.__ID_GETTER;

    private final static int __ID_key = EffectDataResult_.key.id;

    @Internal
    static final class EffectDataResultCursorFactory implements CursorFactory<EffectDataResult> {
        @Override
        public Cursor<EffectDataResult> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new EffectDataResultCursor(tx, cursor, boxStore);
        }
    }

    public EffectDataResultCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, EffectDataResult_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(EffectDataResult entity) {
        return idGetter.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of this object within its box.
     */
    @Override
    public final long put(EffectDataResult entity) {
        String key = entity.getKey();
        // A null key is sent with property id 0 and so is not written; only the first string slot
        // of the collect call is used, and every other slot carries property id 0 because the
        // entity has no other properties.
        int __id1 = key != null ? __ID_key : 0;

        // flags 3: first and complete put
        long __assignedId = collect313311(cursor, entity.id, 3,
                __id1, key, 0, null, 0, null, 0, null,
                0, 0L,
                0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        entity.id = __assignedId;

        // Gives the entity its store for resolving relations; the relation write that follows
        // comes after entity.id holds the assigned id, which the relation entries are keyed by.
        entity.__boxStore = boxStoreForEntities;

        // Relations
        checkApplyToManyToDb(entity.dataStorage, EffectCategory.class);

        return __assignedId;
    }
}
