/*
 * Metadata that tells ObjectBox how VideoPlayStatus is stored: entity names and id 22, eight
 * properties, the id property, the cursor factory and an id getter. VideoPlayStatusCursor reads
 * the property ids from here to address columns, so each Property's third argument is the column
 * it writes. Statics initialise top to bottom, so __INSTANCE precedes the properties and the array
 * follows them.
 */
package com.duowan.minivideo.opt;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class VideoPlayStatus_ implements EntityInfo<VideoPlayStatus> {

    public static final String __DB_NAME = "VideoPlayStatus";
    /**
     * getEntityId returns the literal 22 rather than this field; keep the two equal.
     */
    public static final int __ENTITY_ID = 22;
    public static final String __ENTITY_NAME = "VideoPlayStatus";
    public static final Class<VideoPlayStatus> __ENTITY_CLASS = VideoPlayStatus.class;
    public static final CursorFactory<VideoPlayStatus> __CURSOR_FACTORY = new VideoPlayStatusCursor.VideoPlayStatusCursorFactory();
    @Internal
    static final VideoPlayStatusIdGetter __ID_GETTER = new VideoPlayStatusIdGetter();
    public static final VideoPlayStatus_ __INSTANCE = new VideoPlayStatus_();

    public static final Property<VideoPlayStatus> id =
            new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * Ordinal 1 but property id 5; the ordinals 0 to 7 follow __ALL_PROPERTIES, while the ids (1,
     * 5, 2, 10, 6, 8, 7, 9) do not.
     */
    public static final Property<VideoPlayStatus> resid =
            new Property<>(__INSTANCE, 1, 5, long.class, "resid");
    public static final Property<VideoPlayStatus> modifyTime =
            new Property<>(__INSTANCE, 2, 2, String.class, "modifyTime");
    /**
     * oncePlayTime has id 10, the highest here; its ordinal 3 places it between modifyTime and
     * totalPlayTime, matching its place in the array.
     */
    public static final Property<VideoPlayStatus> oncePlayTime =
            new Property<>(__INSTANCE, 3, 10, long.class, "oncePlayTime");
    public static final Property<VideoPlayStatus> totalPlayTime =
            new Property<>(__INSTANCE, 4, 6, long.class, "totalPlayTime");
    public static final Property<VideoPlayStatus> recommendPlayTime =
            new Property<>(__INSTANCE, 5, 8, long.class, "recommendPlayTime");
    public static final Property<VideoPlayStatus> totalPlayCount =
            new Property<>(__INSTANCE, 6, 7, long.class, "totalPlayCount");
    public static final Property<VideoPlayStatus> recommendPlayCount =
            new Property<>(__INSTANCE, 7, 9, long.class, "recommendPlayCount");

    /**
     * Entry i is the property with ordinal i; a raw Property[] is used because Java cannot create
     * generic arrays.
     */
    @SuppressWarnings("unchecked")
    public static final Property<VideoPlayStatus>[] __ALL_PROPERTIES = new Property[]{
            id,
            resid,
            modifyTime,
            oncePlayTime,
            totalPlayTime,
            recommendPlayTime,
            totalPlayCount,
            recommendPlayCount
    };

    public static final Property<VideoPlayStatus> __ID_PROPERTY = id;

    @Override
    public Class<VideoPlayStatus> getEntityClass() {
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
    public Property<VideoPlayStatus>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<VideoPlayStatus> getIdProperty() {
        return __ID_PROPERTY;
    }


    @Override
    public CursorFactory<VideoPlayStatus> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<VideoPlayStatus> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public int getEntityId() {
        // Literal copy of __ENTITY_ID.
        return 22;
    }

    @Internal
    static final class VideoPlayStatusIdGetter implements IdGetter<VideoPlayStatus> {
        @Override
        public long getId(VideoPlayStatus entity) {
            // Reads the id field inherited by VideoPlayStatus; the cursor's getId delegates here.
            return entity.id;
        }
    }
}
