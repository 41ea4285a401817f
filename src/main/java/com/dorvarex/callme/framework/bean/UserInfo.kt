/*
 * Stores a user's profile as an ObjectBox entity keyed by a uid that callers assign. Most fields
 * are nullable and writable, but age, price and unsetBasicInfos have private setters. The two
 * @Transient sets are not persisted, and skills is a to-many relation to I18nVO records.
 */
package com.dorvarex.callme.framework.bean

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Transient
import io.objectbox.relation.ToMany
import tv.athena.annotation.ProguardKeepClass

/**
 * dataModel to store user info
 */
@Entity
@ProguardKeepClass
class UserInfo {
    /**
     * With assignable = true, ObjectBox uses the given uid instead of generating one, so set uid
     * before putting the object.
     */
    @Id(assignable = true)
    var uid: Long? = null
    var nickname: String? = null
    var avatar: String? = null
    var regIp: String? = null
    var regTime: Long? = null
    var country: String? = null
    var liveStartVideo: String? = null
    var liveStartVideoCover: String? = null
    var newestLiveStartVideo: String? = null
    var newestLiveStartVideoCover: String? = null
    var newestLiveStartVideoState: Int? = null
    var newestLiveStartVideoUploadDate: Long? = null //最新的开始直播视频上传时间；
    var type: Byte? = null
    var sex: Int? = null
    var state: Byte? = null
    var supervisor: Int? = null
    var signature: String? = null
    var fromApp: String? = null
    var age: Int? = null
        private set
    var birthday: Long? = null
    var parentSupervisor: Long? = null
    var lastUpdateTime: Long? = null

    var anchorApply: Boolean? = null //是否申请主播
    var region: String? = null

    @Transient
    var unsetBasicInfos: MutableSet<String>? = null
        private set

    @Transient
    var languages: MutableSet<String>? = null

    var price: Long? = null
        private set

    /**
     * The ToMany is built at construction from this entity and the generated UserInfo_.skills
     * property.
     */
    var skills: List<I18nVO>? = ToMany(this, UserInfo_.skills)

    /** The store this user was put in; ObjectBox sets it, and the skills relation reads it. */
    @JvmField
    @kotlin.jvm.Transient
    var __boxStore: io.objectbox.BoxStore? = null
}
