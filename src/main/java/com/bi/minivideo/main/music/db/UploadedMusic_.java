/*
 * Describes UploadedMusic to ObjectBox: the entity and database name, entity id 6, the six
 * properties with their index and property id, the id property, an id getter and the cursor
 * factory. The single __INSTANCE is handed to every Property and to UploadedMusicCursor. The
 * cursor reads its property ids from the fields here, so they must stay in step with the stored
 * schema.
 */
package com.bi.minivideo.main.music.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "UploadedMusic". Can be used for QueryBuilder and for referencing DB names.
 */
public final class UploadedMusic_ implements EntityInfo<UploadedMusic> {

    public static final Class<UploadedMusic> __ENTITY_CLASS = UploadedMusic.class;
    public static final String __DB_NAME = "UploadedMusic";

    public static final String __ENTITY_NAME = "UploadedMusic";

    public static final int __ENTITY_ID = 6;

    /**
     * The store uses this factory to create an UploadedMusicCursor for each transaction.
     */
    public static final CursorFactory<UploadedMusic> __CURSOR_FACTORY = new UploadedMusicCursor.Factory();

    @Internal
    static final UploadedMusic_.IdGetter2 __ID_GETTER = new UploadedMusic_.IdGetter2();

    /**
     * Static fields initialize in textual order, so this must stay above the Property fields. Each
     * Property receives __INSTANCE, which would still be null if the properties were declared
     * first.
     */
    public static final UploadedMusic_ __INSTANCE = new UploadedMusic_();


    /**
     * The arguments are the index 0, the property id 1, the Java type, the field name, true to
     * mark this as the id property, and the database name.
     */
    public static final Property<UploadedMusic> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Indexes run 0 to 5 and property ids 1 to 6. For example, duration is index 5 with id 6, and
     * UploadedMusicCursor uses that id in its second collect call.
     */
    public static final Property<UploadedMusic> name = new Property<>(__INSTANCE, 1, 2, String.class, "name");

    public static final Property<UploadedMusic> resourceUrl = new Property<>(__INSTANCE, 2, 3, String.class, "resourceUrl");

    public static final Property<UploadedMusic> musicFilePath = new Property<>(__INSTANCE, 3, 4, String.class, "musicFilePath");

    public static final Property<UploadedMusic> coverPath = new Property<>(__INSTANCE, 4, 5, String.class, "coverPath");

    public static final Property<UploadedMusic> duration = new Property<>(__INSTANCE, 5, 6, long.class, "duration");

    /**
     * The array lists the properties in index order, from id through duration.
     */
    public static final Property<UploadedMusic>[] __ALL_PROPERTIES = new Property[]{
        id,
        name,
        resourceUrl,
        musicFilePath,
        coverPath,
        duration
    };

    public static final Property<UploadedMusic> __ID_PROPERTY = id;


    @SuppressWarnings("unchecked")
    @Override
    public Property<UploadedMusic>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Property<UploadedMusic> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Class<UploadedMusic> getEntityClass() {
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
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public IdGetter<UploadedMusic> getIdGetter() {
        return (IdGetter<UploadedMusic>) __ID_GETTER;
    }

    @Override
    public CursorFactory<UploadedMusic> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class IdGetter2 implements IdGetter<UploadedMusic> {
        @Override
        public long getId(UploadedMusic object) {
            // Reads the entity's public id field directly.
            return object.id;
        }
    }

}
