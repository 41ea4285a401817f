/*
 * ObjectBox cursor that writes I18nVO objects, using the property ids defined in I18nVO_.
 */
package com.dorvarex.callme.framework.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox cursor for {@link I18nVO} entity.
 *
 * @see I18nVO
 */
public final class I18nVOCursor extends Cursor<I18nVO> {
    private static final I18nVO_.I18nVOIdGetter ID_GETTER = I18nVO_.__ID_GETTER;

    /**
     * These ids come from the I18nVO_ Property definitions: 2 for key and 3 for i18n.
     */
    private static final int __ID_key = I18nVO_.key.id;
    private static final int __ID_i18n = I18nVO_.i18n.id;

    // Stores the entity

    // Reads the entity's id

    public I18nVOCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, I18nVO_.__INSTANCE, boxStore);
    }

    public final long getId(I18nVO entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * A null id is passed as 0 so the store assigns a new one. Null strings get property id 0 and
     * are left out. Flags 3 start and complete the put in this single call, whose return value is
     * the id written back.
     */
    public final long put(I18nVO entity) {
        Long id = entity.getId();
        String key = entity.getKey();
        int __id1 = key != null ? __ID_key : 0;
        String i18n = entity.getI18n();
        int __id2 = i18n != null ? __ID_i18n : 0;

        long __assignedId = collect313311(cursor, id != null ? id : 0, 3,
                __id1, key, __id2, i18n,
                0, null, 0, null,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0);

        entity.setId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class I18nVOCursorFactory implements CursorFactory<I18nVO> {
        @Override
        public Cursor<I18nVO> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new I18nVOCursor(tx, cursorHandle, boxStore);
        }
    }
}
