/*
 * Writes UserInfo objects into ObjectBox by passing each field to the native store under the
 * column id taken from UserInfo_. put spreads the fields over three collect calls that must run in
 * this order on one cursor: the first opens the write, the middle one adds more columns, and the
 * last completes it and returns the row id.
 */
package com.duowan.minivideo.userinfo;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class UserInfoCursor extends Cursor<UserInfo> {
    /**
     * Column ids are read once from UserInfo_ so put can pass them without lookups.
     */
    private final static UserInfo_.UserInfoIdGetter idGetter = UserInfo_.__ID_GETTER;

    private final static int uidColumnId = UserInfo_.uid.id;
    private final static int nickNameColumnId = UserInfo_.nickName.id;
    private final static int signColumnId = UserInfo_.sign.id;
    private final static int sexColumnId = UserInfo_.sex.id;
    private final static int avatarUrlColumnId = UserInfo_.avatarUrl.id;
    private final static int hdAvatarUrlColumnId = UserInfo_.hdAvatarUrl.id;
    private final static int birthDateColumnId = UserInfo_.birthDate.id;
    private final static int videoNumColumnId = UserInfo_.videoNum.id;
    private final static int likedNumColumnId = UserInfo_.likedNum.id;
    private final static int likeNumColumnId = UserInfo_.likeNum.id;
    private final static int followerNumColumnId = UserInfo_.followerNum.id;
    private final static int followingNumColumnId = UserInfo_.followingNum.id;

    public UserInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserInfo_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserInfo entity) {
        return idGetter.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(UserInfo entity) {
        String nickName = entity.getNickName();
        // A null string is sent with column id 0, so that column is left out of the write.
        int __id7 = nickName != null ? nickNameColumnId : 0;
        String sign = entity.getSign();
        int __id8 = sign != null ? signColumnId : 0;
        String avatarUrl = entity.getAvatarUrl();
        int __id9 = avatarUrl != null ? avatarUrlColumnId : 0;
        String hdAvatarUrl = entity.getHdAvatarUrl();
        int __id10 = hdAvatarUrl != null ? hdAvatarUrlColumnId : 0;

        collect400000(cursor, 0, 1, __id7, nickName, __id8, sign, __id9, avatarUrl, __id10, hdAvatarUrl);

        String birthDate = entity.getBirthday();
        int __id11 = birthDate != null ? birthDateColumnId : 0;
        // Slots this entity does not use are filled with column id 0 and empty values; uid, sex
        // and videoNum go in long slots, the other counters in int slots.
        collect313311(cursor, 0, 0,
                __id11, birthDate,
                0, null, 0, null, 0, null,
                uidColumnId, entity.getUid(),
                sexColumnId, entity.getSex(),
                videoNumColumnId, entity.videoNum,
                likedNumColumnId, entity.getLikedNum(),
                likeNumColumnId, entity.getLikeNum(),
                followerNumColumnId, entity.getFollowerNum(),
                0, 0F,
                0, 0.0);

        // An entity.getId() of 0 makes ObjectBox assign a new id; a non-zero id overwrites that
        // row.
        long __assignedId = collect004000(cursor, entity.getId(), 2,
                followingNumColumnId, entity.getFollowingNum(),
                0, 0, 0, 0, 0, 0);

        // Writing the id back means a later put of the same object updates its row instead of
        // inserting another.
        entity.setId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class UserInfoCursorFactory implements CursorFactory<UserInfo> {
        @Override
        public Cursor<UserInfo> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new UserInfoCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
