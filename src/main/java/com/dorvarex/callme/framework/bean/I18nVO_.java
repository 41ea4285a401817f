/*
 * Describes the I18nVO entity to ObjectBox: its class and names, its three properties with their
 * ordinals and ids, the id getter and the cursor factory that builds I18nVOCursor. The property
 * ids set here are the ones I18nVOCursor passes when storing.
 */
package com.dorvarex.callme.framework.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "I18nVO".
 */
public final class I18nVO_ implements EntityInfo<I18nVO> {

    public static final Class<I18nVO> __ENTITY_CLASS = I18nVO.class;
    /**
     * Entity id within the store model.
     */
    public static final int __ENTITY_ID = 2;
    public static final String __ENTITY_NAME = "I18nVO";
    public static final String __DB_NAME = "I18nVO";
    /**
     * Hands the store the factory that creates I18nVOCursor instances for transactions.
     */
    public static final CursorFactory<I18nVO> __CURSOR_FACTORY = new I18nVOCursor.I18nVOCursorFactory();
    @Internal
    static final I18nVOIdGetter __ID_GETTER = new I18nVOIdGetter();
    public static final I18nVO_ __INSTANCE = new I18nVO_();

    /**
     * Ordinal 0 and property id 1; the true flag marks it as the id property, which __ID_PROPERTY
     * also points to.
     */
    public static final Property<I18nVO> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    public static final Property<I18nVO> key = new Property<>(__INSTANCE, 1, 2, String.class, "key");

    public static final Property<I18nVO> i18n = new Property<>(__INSTANCE, 2, 3, String.class, "i18n");

    /**
     * Order follows the ordinals 0, 1 and 2.
     */
    public static final Property<I18nVO>[] __ALL_PROPERTIES = new Property[]{
            id,
            key,
            i18n
    };

    public static final Property<I18nVO> __ID_PROPERTY = id;

    @Override
    public Class<I18nVO> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<I18nVO>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<I18nVO> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<I18nVO> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<I18nVO> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Internal
    static final class I18nVOIdGetter implements IdGetter<I18nVO> {
        @Override
        public long getId(I18nVO object) {
            // A null id reads as 0, meaning the object has no id yet.
            Long id = object.getId();
            return id != null ? id : 0;
        }
    }

}
