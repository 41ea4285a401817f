/*
 * ObjectBox cursor that writes UserInfo objects. Their 24 non-id fields go out through five
 * collect calls, because each call holds a fixed set of string and number slots. The first call
 * starts the put and the last one completes it with the uid, then returns the assigned id. After
 * that the entity gets the id and the store reference, and its skills to-many relation to I18nVO
 * is applied.
 */
package com.dorvarex.callme.framework.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox cursor for {@link UserInfo} entity.
 *
 * @see UserInfo
 */
public final class UserInfoCursor extends Cursor<UserInfo> {
    private static final UserInfo_.UserInfoIdGetter ID_GETTER = UserInfo_.__ID_GETTER;

    /**
     * Property ids read from the UserInfo_ definitions; the put below passes them to mark which
     * value fills each slot.
     */
    private static final int __ID_state = UserInfo_.state.id;
    private static final int __ID_type = UserInfo_.type.id;
    private static final int __ID_anchorApply = UserInfo_.anchorApply.id;
    private static final int __ID_regIp = UserInfo_.regIp.id;
    private static final int __ID_fromApp = UserInfo_.fromApp.id;
    private static final int __ID_regTime = UserInfo_.regTime.id;
    private static final int __ID_lastUpdateTime = UserInfo_.lastUpdateTime.id;
    private static final int __ID_sex = UserInfo_.sex.id;
    private static final int __ID_nickname = UserInfo_.nickname.id;
    private static final int __ID_signature = UserInfo_.signature.id;
    private static final int __ID_birthday = UserInfo_.birthday.id;
    private static final int __ID_country = UserInfo_.country.id;
    private static final int __ID_region = UserInfo_.region.id;
    private static final int __ID_supervisor = UserInfo_.supervisor.id;
    private static final int __ID_parentSupervisor = UserInfo_.parentSupervisor.id;
    private static final int __ID_liveStartVideo = UserInfo_.liveStartVideo.id;
    private static final int __ID_liveStartVideoCover = UserInfo_.liveStartVideoCover.id;
    private static final int __ID_newestLiveStartVideo = UserInfo_.newestLiveStartVideo.id;
    private static final int __ID_newestLiveStartVideoCover = UserInfo_.newestLiveStartVideoCover.id;
    private static final int __ID_newestLiveStartVideoUploadDate = UserInfo_.newestLiveStartVideoUploadDate.id;
    private static final int __ID_newestLiveStartVideoState = UserInfo_.newestLiveStartVideoState.id;
    private static final int __ID_avatar = UserInfo_.avatar.id;
    private static final int __ID_price = UserInfo_.price.id;
    private static final int __ID_age = UserInfo_.age.id;

    // Stores the entity

    // Reads the entity's id

    public UserInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserInfo_.__INSTANCE, boxStore);
    }

    public final long getId(UserInfo entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Every field follows one rule: a null value gets property id 0, so the store skips that slot.
     * Slots a call does not use are padded with id 0 and 0 or null.
     */
    public final long put(UserInfo entity) {
        String regIp = entity.getRegIp();
        int __id5 = regIp != null ? __ID_regIp : 0;
        String fromApp = entity.getFromApp();
        int __id6 = fromApp != null ? __ID_fromApp : 0;
        String nickname = entity.getNickname();
        int __id8 = nickname != null ? __ID_nickname : 0;
        String signature = entity.getSignature();
        int __id9 = signature != null ? __ID_signature : 0;

        // Flag 1 begins the put; key 0 because the id is only given in the closing call.
        collect400000(cursor, 0, 1,
                __id5, regIp, __id6, fromApp,
                __id8, nickname, __id9, signature);

        String country = entity.getCountry();
        int __id10 = country != null ? __ID_country : 0;
        String region = entity.getRegion();
        int __id11 = region != null ? __ID_region : 0;
        String liveStartVideo = entity.getLiveStartVideo();
        int __id14 = liveStartVideo != null ? __ID_liveStartVideo : 0;
        String liveStartVideoCover = entity.getLiveStartVideoCover();
        int __id15 = liveStartVideoCover != null ? __ID_liveStartVideoCover : 0;

        // A middle call: flags 0 neither start nor complete the put.
        collect400000(cursor, 0, 0,
                __id10, country, __id11, region,
                __id14, liveStartVideo, __id15, liveStartVideoCover);

        String newestLiveStartVideo = entity.getNewestLiveStartVideo();
        int __id16 = newestLiveStartVideo != null ? __ID_newestLiveStartVideo : 0;
        String newestLiveStartVideoCover = entity.getNewestLiveStartVideoCover();
        int __id17 = newestLiveStartVideoCover != null ? __ID_newestLiveStartVideoCover : 0;
        String avatar = entity.getAvatar();
        int __id19 = avatar != null ? __ID_avatar : 0;
        Long regTime = entity.getRegTime();
        int __id4 = regTime != null ? __ID_regTime : 0;
        Long lastUpdateTime = entity.getLastUpdateTime();
        int __id7 = lastUpdateTime != null ? __ID_lastUpdateTime : 0;
        Long birthday = entity.getBirthday();
        int __id12 = birthday != null ? __ID_birthday : 0;
        Integer sex = entity.getSex();
        int __id13 = sex != null ? __ID_sex : 0;
        Integer supervisor = entity.getSupervisor();
        int __id18 = supervisor != null ? __ID_supervisor : 0;
        Integer newestLiveStartVideoState = entity.getNewestLiveStartVideoState();
        int __id20 = newestLiveStartVideoState != null ? __ID_newestLiveStartVideoState : 0;

        // Each value is unboxed only when its id is non-zero, so a null Long or Integer is never
        // unboxed; absent numbers go as 0.
        collect313311(cursor, 0, 0,
                __id16, newestLiveStartVideo, __id17, newestLiveStartVideoCover,
                __id19, avatar, 0, null,
                __id4, __id4 != 0 ? regTime : 0,
                __id7, __id7 != 0 ? lastUpdateTime : 0,
                __id12, __id12 != 0 ? birthday : 0,
                __id13, __id13 != 0 ? sex : 0,
                __id18, __id18 != 0 ? supervisor : 0,
                __id20, __id20 != 0 ? newestLiveStartVideoState : 0,
                0, 0,
                0, 0);

        Long parentSupervisor = entity.getParentSupervisor();
        int __id21 = parentSupervisor != null ? __ID_parentSupervisor : 0;
        Long newestLiveStartVideoUploadDate = entity.getNewestLiveStartVideoUploadDate();
        int __id22 = newestLiveStartVideoUploadDate != null ? __ID_newestLiveStartVideoUploadDate : 0;
        Long price = entity.getPrice();
        int __id23 = price != null ? __ID_price : 0;
        Integer age = entity.getAge();
        int __id24 = age != null ? __ID_age : 0;

        // Carries the remaining Long and Integer fields, with the same null guard.
        collect004000(cursor, 0, 0,
                __id21, __id21 != 0 ? parentSupervisor : 0,
                __id22, __id22 != 0 ? newestLiveStartVideoUploadDate : 0,
                __id23, __id23 != 0 ? price : 0,
                __id24, __id24 != 0 ? age : 0);

        Long uid = entity.getUid();
        Byte state = entity.getState();
        int __id1 = state != null ? __ID_state : 0;
        Byte type = entity.getType();
        int __id2 = type != null ? __ID_type : 0;
        Boolean anchorApply = entity.getAnchorApply();
        int __id3 = anchorApply != null ? __ID_anchorApply : 0;

        // Flag 2 completes the put. A null uid is passed as 0 so a new id is assigned, and the
        // returned value is the stored id.
        long __assignedId = collect004000(cursor, uid != null ? uid : 0, 2,
                __id1, __id1 != 0 ? state : 0,
                __id2, __id2 != 0 ? type : 0,
                __id3, __id3 != 0 && anchorApply ? 1 : 0,
                0, 0);

        // The id must be on the entity before the relation step below, which links skills to this
        // owner.
        entity.setUid(__assignedId);
        attachEntity(entity);
        // Writes pending changes of the skills to-many relation, whose targets are I18nVO objects.
        checkApplyToManyToDb(entity.getSkills(), I18nVO.class);
        return __assignedId;
    }

    private void attachEntity(UserInfo entity) {
        // Gives the entity the store it belongs to, so its relations can be resolved later.
        entity.__boxStore = boxStoreForEntities;
    }

    /**
     * Creates a UserInfoCursor for each transaction handle the store passes in.
     */
    @Internal
    static final class UserInfoCursorFactory implements CursorFactory<UserInfo> {
        @Override
        public Cursor<UserInfo> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new UserInfoCursor(tx, cursorHandle, boxStore);
        }
    }
}
