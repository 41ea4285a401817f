/*
 * The ObjectBox metadata for UserInfo: one Property per stored field, the id getter, the cursor
 * factory and the skills relation. Each Property holds its ordinal, its position in
 * __ALL_PROPERTIES from 0, and its model id, which is the ordinal plus 1. The ids must equal those
 * in MyObjectBox. Java runs these static fields top to bottom, so __INSTANCE must come before the
 * Property fields that take it.
 */
package com.dorvarex.callme.framework.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.List;

/**
 * Properties for entity "UserInfo". Property ids are the ordinals plus one; the skills relation is relation 1.
 */
public final class UserInfo_ implements EntityInfo<UserInfo> {
    public static final Class<UserInfo> __ENTITY_CLASS = UserInfo.class;
    public static final int __ENTITY_ID = 1;
    public static final String __ENTITY_NAME = "UserInfo";
    public static final String __DB_NAME = "UserInfo";
    public static final CursorFactory<UserInfo> __CURSOR_FACTORY = new UserInfoCursor.UserInfoCursorFactory();
    @Internal
    static final UserInfoIdGetter __ID_GETTER = new UserInfoIdGetter();
    /**
     * Declared above the Property fields; placed below them, those fields would get a null entity,
     * because statics initialize in order.
     */
    public static final UserInfo_ __INSTANCE = new UserInfo_();
    /**
     * Ordinal 0, model id 1 and Long type. The true marks this as the id property, stored under
     * the name "uid".
     */
    public static final Property<UserInfo> uid = new Property<>(__INSTANCE, 0, 1, Long.class, "uid", true, "uid");
    /**
     * Byte here matches PropertyType.Byte in the model, as each Java type below matches its
     * PropertyType.
     */
    public static final Property<UserInfo> state = new Property<>(__INSTANCE, 1, 2, Byte.class, "state");
    public static final Property<UserInfo> type = new Property<>(__INSTANCE, 2, 3, Byte.class, "type");
    public static final Property<UserInfo> anchorApply = new Property<>(__INSTANCE, 3, 4, Boolean.class, "anchorApply");
    public static final Property<UserInfo> regTime = new Property<>(__INSTANCE, 4, 5, Long.class, "regTime");
    public static final Property<UserInfo> regIp = new Property<>(__INSTANCE, 5, 6, String.class, "regIp");
    public static final Property<UserInfo> fromApp = new Property<>(__INSTANCE, 6, 7, String.class, "fromApp");
    public static final Property<UserInfo> lastUpdateTime = new Property<>(__INSTANCE, 7, 8, Long.class, "lastUpdateTime");
    public static final Property<UserInfo> nickname = new Property<>(__INSTANCE, 8, 9, String.class, "nickname");
    public static final Property<UserInfo> signature = new Property<>(__INSTANCE, 9, 10, String.class, "signature");
    public static final Property<UserInfo> country = new Property<>(__INSTANCE, 10, 11, String.class, "country");
    public static final Property<UserInfo> region = new Property<>(__INSTANCE, 11, 12, String.class, "region");
    public static final Property<UserInfo> birthday = new Property<>(__INSTANCE, 12, 13, Long.class, "birthday");
    public static final Property<UserInfo> sex = new Property<>(__INSTANCE, 13, 14, Integer.class, "sex");
    public static final Property<UserInfo> liveStartVideo = new Property<>(__INSTANCE, 14, 15, String.class, "liveStartVideo");
    public static final Property<UserInfo> liveStartVideoCover = new Property<>(__INSTANCE, 15, 16, String.class, "liveStartVideoCover");
    public static final Property<UserInfo> newestLiveStartVideo = new Property<>(__INSTANCE, 16, 17, String.class, "newestLiveStartVideo");
    public static final Property<UserInfo> newestLiveStartVideoCover = new Property<>(__INSTANCE, 17, 18, String.class, "newestLiveStartVideoCover");
    public static final Property<UserInfo> supervisor = new Property<>(__INSTANCE, 18, 19, Integer.class, "supervisor");
    public static final Property<UserInfo> avatar = new Property<>(__INSTANCE, 19, 20, String.class, "avatar");
    public static final Property<UserInfo> newestLiveStartVideoState = new Property<>(__INSTANCE, 20, 21, Integer.class, "newestLiveStartVideoState");
    public static final Property<UserInfo> parentSupervisor = new Property<>(__INSTANCE, 21, 22, Long.class, "parentSupervisor");
    public static final Property<UserInfo> newestLiveStartVideoUploadDate = new Property<>(__INSTANCE, 22, 23, Long.class, "newestLiveStartVideoUploadDate");
    public static final Property<UserInfo> price = new Property<>(__INSTANCE, 23, 24, Long.class, "price");
    /**
     * The last property: ordinal 24, model id 25, which is the lastPropertyId of 25 in
     * MyObjectBox.
     */
    public static final Property<UserInfo> age = new Property<>(__INSTANCE, 24, 25, Integer.class, "age");
    /**
     * Element i must be the property with ordinal i, from uid at 0 to age at 24.
     */
    @SuppressWarnings("unchecked")
    public static final Property<UserInfo>[] __ALL_PROPERTIES = new Property[]{
            uid,
            state,
            type,
            anchorApply,
            regTime,
            regIp,
            fromApp,
            lastUpdateTime,
            nickname,
            signature,
            country,
            region,
            birthday,
            sex,
            liveStartVideo,
            liveStartVideoCover,
            newestLiveStartVideo,
            newestLiveStartVideoCover,
            supervisor,
            avatar,
            newestLiveStartVideoState,
            parentSupervisor,
            newestLiveStartVideoUploadDate,
            price,
            age
    };
    /**
     * The same object as uid, so an id lookup and the property list agree.
     */
    public static final Property<UserInfo> __ID_PROPERTY = uid;

    /**
     * To-many from UserInfo to I18nVO with relation id 1, matching MyObjectBox's relation with uid
     * 3000. The getter hands ObjectBox the entity's own list to read and fill.
     */
    public static final RelationInfo<UserInfo, I18nVO> skills = new RelationInfo<>(__INSTANCE, I18nVO_.__INSTANCE,
            new ToManyGetter<UserInfo>() {
                @Override
                @SuppressWarnings("unchecked")
                public List<I18nVO> getToMany(UserInfo entity) {
                    // getSkills() is cast to List<I18nVO> here, unchecked.
                    return (List<I18nVO>) entity.getSkills();
                }
            }, 1);

    @Override
    public Class<UserInfo> getEntityClass() {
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
    public Property<UserInfo>[] getAllProperties() {
        // Returns the shared array itself, not a copy, so a write to it changes it for every
        // caller.
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<UserInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UserInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        // 1 is the entity id that MyObjectBox gives UserInfo with uid 1000.
        return __ENTITY_ID;
    }

    @Internal
    static final class UserInfoIdGetter implements IdGetter<UserInfo> {
        @Override
        public long getId(UserInfo object) {
            Long id = object.getUid();
            // A null uid maps to 0, which ObjectBox reads as an object that has no id yet.
            return id != null ? id : 0;
        }
    }
}
