/*
 * Holds a user's profile and counters as one object that Gson fills from JSON, ObjectBox stores as
 * a row keyed by the local id, and a cache looks up by uid. Its getters feed UserInfoCursor.put,
 * which reads them to write columns, while clone and checkChange let callers copy the editable
 * profile fields and detect edits before saving.
 */
package com.duowan.minivideo.userinfo;

import com.duowan.baseapi.service.user.Gender;
import com.duowan.baseapi.service.user.UserInfoModel;
import com.duowan.basesdk.data.CacheKeyed;
import com.google.gson.annotations.SerializedName;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.io.Serializable;

@Entity
public class UserInfo implements UserInfoModel, CacheKeyed, Serializable {
    public static final String TAG = "UserInfo";
    public static final int SEX_FEMALE = 0;
    public static final int SEX_MALE = 1;
    public static final int SEX_UNKNOWN = 2;

    /**
     * Local database key set by ObjectBox; it is 0 on a new object until UserInfoCursor.put writes
     * back the assigned id.
     */
    @Id
    @com.google.gson.annotations.Expose(serialize = true)
    public long id;

    @SerializedName(value = "uid")
    public long uid;

    /**
     * The empty-string defaults keep nickName and sign non-null, which checkChange needs because
     * it calls equals on this object's values.
     */
    @SerializedName(value = "nickName")
    public String nickName = "";

    @SerializedName(value = "sign")
    public String sign = "";

    @SerializedName(value = "sex")
    public int sex;

    @SerializedName(value = "avatarUrl")
    public String avatarUrl = "";

    @SerializedName(value = "hdAvatarUrl")
    public String hdAvatarUrl = "";

    /**
     * The JSON key is birthday while the stored property is named birthDate, as UserInfo_
     * declares.
     */
    @SerializedName(value = "birthday")
    public String birthDate;

    /**
     * These counters have no SerializedName, so Gson matches them by their field names.
     */
    public int videoNum;
    public int likedNum;
    public int likeNum;
    public int followerNum;
    public int followingNum;

    public UserInfo() {
    }

    @Override
    public String getCacheKey() {
        // The cache key comes from uid, not from the local id, so the key is the same before and
        // after the row is first saved.
        return String.valueOf(uid);
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public long getUid() {
        return uid;
    }

    @Override
    public String getNickName() {
        return nickName;
    }

    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getHdAvatarUrl() {
        return hdAvatarUrl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getSex() {
        return this.sex;
    }

    public Gender getGender() {
        Gender.GenderConverter converter = new Gender.GenderConverter();
        return converter.convertToEntityProperty(this.sex);
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getBirthday() {
        return birthDate;
    }

    public int getFollowerNum() {
        return followerNum;
    }

    public int getFollowingNum() {
        return followingNum;
    }

    public int getLikedNum() {
        return likedNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setBirthday(String birthDate) {
        this.birthDate = birthDate;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "id=" + id +
                ", uid=" + uid +
                ", nickName='" + nickName + '\'' +
                ", sign='" + sign + '\'' +
                ", sex=" + sex +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", hdAvatarUrl='" + hdAvatarUrl + '\'' +
                ", birthDate='" + birthDate + '\'' +
                ", videoNum=" + videoNum +
                ", likedNum=" + likedNum +
                ", likeNum=" + likeNum +
                ", followerNum=" + followerNum +
                ", followingNum=" + followingNum +
                '}';
    }

    @Override
    public UserInfo clone() {
        // Only id, uid, the profile strings and sex are copied; the five counters stay at 0 in the
        // copy.
        UserInfo userInfo = new UserInfo();
        userInfo.birthDate = this.birthDate;
        userInfo.id = this.id;
        userInfo.nickName = this.nickName;
        userInfo.sex = this.sex;
        userInfo.avatarUrl = this.avatarUrl;
        userInfo.hdAvatarUrl = this.hdAvatarUrl;
        userInfo.sign = this.sign;
        userInfo.uid = this.uid;

        return userInfo;
    }

    /**
     * Whether nickname, sex, birthday or sign differ from the given info.
     */
    public boolean checkChange(UserInfo userInfo) {
        // birthDate alone is compared null-safely: two nulls are equal, and null against any value
        // is a change; counters and avatar URLs are ignored.
        return !(this.nickName.equals(userInfo.nickName))
                || this.sex != userInfo.sex
                || (this.birthDate == null ? userInfo.birthDate != null : !(this.birthDate.equals(userInfo.birthDate)))
                || !(this.sign.equals(userInfo.sign));
    }
}
