/*
 * Contract for looking up user info by uid, either synchronously or through an OnValueListener,
 * and for fetching the current user's info.
 */
package com.dorvarex.callme.personal.api

import com.dorvarex.callme.framework.bean.UserInfo
import com.dorvarex.callme.framework.util.OnValueListener

interface IUserInfoService {
    /**
     * The synchronous lookup may return null, whereas getMyUserInfo is declared non-null. The
     * listener overloads report their result through the callback instead of a return value.
     */
    fun getUserInfo(uid: Long): UserInfo?
    fun getUserInfo(uid: Long, onValueListener: OnValueListener<UserInfo>) {
        // lookup mode used when the caller gives none
        getUserInfo(uid, 17, onValueListener)
    }
    fun getUserInfo(uid:Long, basicInfoCheck:Boolean,mode: Int, onValueListener: OnValueListener<UserInfo>)
    fun getUserInfo(uid:Long,mode: Int, onValueListener: OnValueListener<UserInfo>)

    fun getMyUserInfo(): UserInfo

    companion object
}
