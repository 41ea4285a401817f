/*
 * Writes EffectItem objects into an ObjectBox store. put has nine string fields and one int, more
 * than a single native call takes, so it sends them in three ordered parts. The first two parts
 * each carry four strings. The closing part carries the last string with the int id and the key,
 * and it returns the assigned id. EffectItem has no relations, so nothing follows the write.
 */
package com.bi.minivideo.main.camera.edit.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox database cursor that writes EffectItem entities.
 */
public final class EffectItemCursor extends Cursor<EffectItem> {
    private static final EffectItem_.EffectItemIdGetter idGetter = EffectItem_.__ID_GETTER;

    /**
     * Property ids are read from EffectItem_; each string slot below pairs one of these with its
     * value.
     */
    private final static int __ID_id = EffectItem_.id.id;
    private final static int __ID_operationType = EffectItem_.operationType.id;
    private final static int __ID_extend = EffectItem_.extend.id;
    private final static int __ID_name = EffectItem_.name.id;
    private final static int __ID_md5 = EffectItem_.md5.id;
    private final static int __ID_thumb = EffectItem_.thumb.id;
    private final static int __ID_tip = EffectItem_.tip.id;
    private final static int __ID_url = EffectItem_.url.id;
    private final static int __ID_dynamicThumb = EffectItem_.dynamicThumb.id;
    private final static int __ID_expandJson = EffectItem_.expandJson.id;

    @Internal
    static final class EffectItemCursorFactory implements CursorFactory<EffectItem> {
        @Override
        public Cursor<EffectItem> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new EffectItemCursor(tx, cursor, boxStore);
        }
    }

    public EffectItemCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, EffectItem_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(EffectItem entity) {
        return idGetter.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of this object within its box.
     */
    @Override
    public final long put(EffectItem entity) {
        String operationType = entity.operationType;
        // A null field is sent with property id 0, so that property stays unwritten.
        int __id1 = operationType != null ? __ID_operationType : 0;
        String extend = entity.extend;
        int __id2 = extend != null ? __ID_extend : 0;
        String name = entity.name;
        int __id3 = name != null ? __ID_name : 0;
        String md5 = entity.md5;
        int __id4 = md5 != null ? __ID_md5 : 0;

        // flags 1: first part of a multi-part put
        collect400000(cursor, 0L, 1,
                __id1, operationType, __id2, extend, __id3, name, __id4, md5);

        String thumb = entity.thumb;
        int __id5 = thumb != null ? __ID_thumb : 0;
        String tip = entity.tip;
        int __id6 = tip != null ? __ID_tip : 0;
        String url = entity.url;
        int __id7 = url != null ? __ID_url : 0;
        String dynamicThumb = entity.dynamicThumb;
        int __id8 = dynamicThumb != null ? __ID_dynamicThumb : 0;

        // Flags 0 marks a middle part, neither opening nor closing the put; like the first part it
        // passes key 0L, since only the closing part carries the entity's key.
        collect400000(cursor, 0L, 0,
                __id5, thumb, __id6, tip, __id7, url, __id8, dynamicThumb);

        String expandJson = entity.expandJson;
        int __id9 = expandJson != null ? __ID_expandJson : 0;

        // flags 2: last part, completes the put
        long __assignedId = collect313311(cursor, entity.entityId, 2,
                __id9, expandJson, 0, null, 0, null, 0, null,
                __ID_id, entity.id,
                0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // The closing part put the int id in its first long slot and left the other slots at
        // property id 0; the id it returns is written back so the next put of this object updates
        // rather than inserts.
        entity.entityId = __assignedId;

        return __assignedId;
    }
}
