/*
 * Writes EffectDataResult entities through ObjectBox's native cursor. put stores the key column,
 * writes the returned id back to the entity, attaches the store and then applies the pending
 * changes of the dataStorage relation to EffectCategory. The nested factory lets EffectDataResult_
 * create this cursor.
 */
package com.duowan.minivideo.main.camera.edit.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class EffectDataResultCursor extends Cursor<EffectDataResult> {
    private static final EffectDataResult_.EffectDataResultIdGetter idGetter = EffectDataResult_.__ID_GETTER;

    private static final int keyColumn = EffectDataResult_.key.id;

    public EffectDataResultCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, EffectDataResult_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(EffectDataResult entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(EffectDataResult entity) {
        // key is private in the entity, so the cursor reads it through getKey. A null key is
        // written with property id 0, which leaves the column without a value.
        String key = entity.getKey();
        int keyId = key != null ? keyColumn : 0;
        long id = entity.id;
        // The only column written is the key string; the other slots are passed as zero or null.
        // The returned id is stored on the entity for later updates.
        id = collect313311(this.cursor, id, 3, keyId, key, 0, null, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.id = id;
        attachBoxStore(entity);
        // Runs after the id is known, so the category links are written against the stored result
        // row.
        checkApplyToManyToDb(entity.dataStorage, EffectCategory.class);
        return id;
    }
    private void attachBoxStore(EffectDataResult object) {
        object.__boxStore = (BoxStore) this.boxStoreForEntities;
    }


    @Internal
    static final class EffectDataResultCursorFactory implements CursorFactory<EffectDataResult> {
        @Override
        public Cursor<EffectDataResult> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new EffectDataResultCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
