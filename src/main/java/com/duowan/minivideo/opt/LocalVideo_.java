/*
 * Describes the LocalVideo entity to ObjectBox: its names, class, id access, cursor factory, every
 * stored property and its three to-one relations. The store reads these through the EntityInfo
 * methods. LocalVideoCursor takes its property ids and id getter from the static fields, and
 * LocalVideo builds its ToOne fields from the RelationInfo constants at the end. Static fields
 * initialize in textual order, so the order of declarations here matters.
 */
package com.duowan.minivideo.opt;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

public final class LocalVideo_ implements EntityInfo<LocalVideo> {
    public static final String __DB_NAME = "LocalVideo";

    public static final String __ENTITY_NAME = "LocalVideo";

    public static final Class<LocalVideo> __ENTITY_CLASS = LocalVideo.class;

    public static final io.objectbox.internal.CursorFactory<LocalVideo> __CURSOR_FACTORY = new LocalVideoCursor.Factory();

    @Internal
    static final LocalVideoIdGetter __ID_GETTER = new LocalVideoIdGetter();

    /**
     * Must stay above the Property and RelationInfo constants, which pass __INSTANCE while this
     * class is initializing; moved lower, they would receive null.
     */
    public static final LocalVideo_ __INSTANCE = new LocalVideo_();

    /**
     * The id property is flagged as the id and stored under the name id.
     */
    public static final Property<LocalVideo> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true,
            "id");
    /**
     * Arguments are the ordinal, which is the position in __ALL_PROPERTIES, then the model
     * property id, type and name; the two numbers differ, e.g. resId is ordinal 3 but id 2, and
     * the cursor writes by id.
     */
    public static final Property<LocalVideo> videoLocalDraftId = new Property<>(__INSTANCE, 1, 15,long.class, "videoLocalDraftId");
    public static final Property<LocalVideo> version = new Property<>(__INSTANCE, 2, 16,String.class, "version");
    public static final Property<LocalVideo> resId = new Property<>(__INSTANCE, 3, 2,long.class, "resId");
    public static final Property<LocalVideo> stage = new Property<>(__INSTANCE, 4, 3,int.class, "stage");
    public static final Property<LocalVideo> status = new Property<>(__INSTANCE, 5, 4,int.class, "status");
    public static final Property<LocalVideo> ref = new Property<>(__INSTANCE, 6, 11, int.class,"ref");
    public static final Property<LocalVideo> from = new Property<>(__INSTANCE, 7, 14,int.class, "from");
    public static final Property<LocalVideo> timestamp = new Property<>(__INSTANCE, 8, 5,long.class, "timestamp");
    public static final Property<LocalVideo> modify = new Property<>(__INSTANCE, 9, 6,long.class, "modify");
    public static final Property<LocalVideo> draftDir = new Property<>(__INSTANCE, 10, 13, String.class,"draftDir");
    public static final Property<LocalVideo> owner = new Property<>(__INSTANCE, 11, 12,String.class, "owner");
    public static final Property<LocalVideo> uploadWay = new Property<>(__INSTANCE, 12, 17,int.class, "uploadWay");
    /**
     * LocalVideo has no fields for these relation ids; their values come from the matching ToOne's
     * target id.
     */
    public static final Property<LocalVideo> recordId = new Property<>(__INSTANCE, 13, 7,long.class, "recordId", true);
    public static final Property<LocalVideo> editId = new Property<>(__INSTANCE, 14, 8,long.class, "editId", true);
    public static final Property<LocalVideo> exposeId = new Property<>(__INSTANCE, 15, 9,long.class, "exposeId", true);

    @Override
    public Property<LocalVideo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<LocalVideo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<LocalVideo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.internal.CursorFactory<LocalVideo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public Class<LocalVideo> getEntityClass() {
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

    @Internal
    static final class LocalVideoIdGetter implements IdGetter<LocalVideo> {
        @Override
        public long getId(LocalVideo object) {
            return readId(object);
        }

        /**
         * LocalVideoCursor calls this directly through __ID_GETTER; getId simply delegates here.
         */
        public long readId(LocalVideo entity) {
            return entity.id;
        }
    }

    /**
     * Declared after the properties so that it, like __ALL_PROPERTIES, captures initialized values
     * rather than null.
     */
    public static final Property<LocalVideo> __ID_PROPERTY = id;

    /**
     * Order must match each property's ordinal, from id at 0 to exposeId at 15.
     */
    public static final Property<LocalVideo>[] __ALL_PROPERTIES = {
        id,
        videoLocalDraftId,
        version,
        resId,
        stage,
        status,
        ref,
        from,
        timestamp,
        modify,
        draftDir,
        owner,
        uploadWay,
        recordId,
        editId, 
        exposeId
    };

    public static final int __ENTITY_ID = 3;

    /**
     * Each relation ties LocalVideo to a target entity through its id property and a getter that
     * returns the entity's ToOne field; LocalVideo passes these constants to its ToOne
     * constructors.
     */
    public static final RelationInfo<LocalVideo, RecordPrivate> record = new RelationInfo<>(
        __INSTANCE, RecordPrivate_.__INSTANCE,
        recordId, new ToOneGetter<LocalVideo>() {
        @Override
        public ToOne<RecordPrivate> getToOne(LocalVideo entity) {
            return entity.record;
        }
    });
    public static final RelationInfo<LocalVideo, EditPrivate> edit = new RelationInfo<>(
        __INSTANCE, EditPrivate_.__INSTANCE,
            editId, new ToOneGetter<LocalVideo>() {
        @Override
        public ToOne<EditPrivate> getToOne(LocalVideo entity) {
            return entity.edit;
        }
    });
    public static final RelationInfo<LocalVideo, ExposePrivate> expose = new RelationInfo<>(
        __INSTANCE, ExposePrivate_.__INSTANCE,
            exposeId, new ToOneGetter<LocalVideo>() {
        @Override
        public ToOne<ExposePrivate> getToOne(LocalVideo entity) {
            return entity.expose;
        }
    });
}
