/*
 * Describes the UserInfo entity to ObjectBox: its names, numeric ids, the Property for each field
 * and the factories that create cursors and read ids. One shared instance holds it all, and
 * UserInfoCursor reads its column ids from these properties.
 */
package com.duowan.minivideo.userinfo;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserInfo_ implements EntityInfo<UserInfo> {
    public static final String __DB_NAME = "UserInfo";

    public static final String __ENTITY_NAME = "UserInfo";

    public static final int __ENTITY_ID = 5;

    public static final Class<UserInfo> __ENTITY_CLASS = UserInfo.class;

    /**
     * The store calls this factory to wrap a native cursor handle in a UserInfoCursor.
     */
    public static final CursorFactory<UserInfo> __CURSOR_FACTORY = new UserInfoCursor.UserInfoCursorFactory();

    @Internal
    static final UserInfoIdGetter __ID_GETTER = new UserInfoIdGetter();

    /**
     * Must be created before the Property fields below, which take it as their entity; Java
     * initializes statics in order, so moving it lower would hand them null.
     */
    public static final UserInfo_ __INSTANCE = new UserInfo_();

    /**
     * Each Property gives ordinal, property id, type and name; the id is the column id
     * UserInfoCursor writes under, and the true flag marks id as the key.
     */
    public static final Property<UserInfo> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<UserInfo> uid = new Property<>(__INSTANCE, 1, 48, long.class, "uid");
    public static final Property<UserInfo> nickName = new Property<>(__INSTANCE, 2, 4, String.class, "nickName");
    public static final Property<UserInfo> sign = new Property<>(__INSTANCE, 3, 49, String.class, "sign");
    public static final Property<UserInfo> sex = new Property<>(__INSTANCE, 4, 47, int.class, "sex");
    public static final Property<UserInfo> avatarUrl = new Property<>(__INSTANCE, 5, 50, String.class, "avatarUrl");
    public static final Property<UserInfo> hdAvatarUrl = new Property<>(__INSTANCE, 6, 51, String.class, "hdAvatarUrl");
    /**
     * The stored name is birthDate, while Gson uses the key birthday.
     */
    public static final Property<UserInfo> birthDate = new Property<>(__INSTANCE, 7, 52, String.class, "birthDate");
    public static final Property<UserInfo> videoNum = new Property<>(__INSTANCE, 8, 57, int.class, "videoNum");
    public static final Property<UserInfo> likedNum = new Property<>(__INSTANCE, 9, 53, int.class, "likedNum");
    public static final Property<UserInfo> likeNum = new Property<>(__INSTANCE, 10, 54, int.class, "likeNum");
    public static final Property<UserInfo> followerNum = new Property<>(__INSTANCE, 11, 58, int.class, "followerNum");
    public static final Property<UserInfo> followingNum = new Property<>(__INSTANCE, 12, 59, int.class, "followingNum");

    /**
     * Listed in ordinal order, matching the second constructor argument of each Property from 0 to
     * 12.
     */
    @SuppressWarnings("unchecked")
    public static final Property<UserInfo>[] __ALL_PROPERTIES = new Property[] {
            id,
            uid,
            nickName,
            sign,
            sex,
            avatarUrl,
            hdAvatarUrl,
            birthDate,
            videoNum,
            likedNum,
            likeNum,
            followerNum,
            followingNum
    };

    /**
     * id is the only key property, so getIdProperty returns it.
     */
    public static final Property<UserInfo> __ID_PROPERTY = id;

    @Override
    public Class<UserInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<UserInfo>[] getAllProperties() {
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
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Internal
    static final class UserInfoIdGetter implements IdGetter<UserInfo> {
        @Override
        public long getId(UserInfo object) {
            // Reads the field directly, so UserInfoCursor.getId works without calling a getter.
            return object.id;
        }
    }
}
