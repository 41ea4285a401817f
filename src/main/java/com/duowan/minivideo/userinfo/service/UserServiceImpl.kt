/*
 * Implements the user service: it fetches and updates profiles through UserInfoRespository on the
 * io scheduler, and reads cached UserInfo from CacheManager keyed by the uid as a string. start
 * must run first to link phone-login UserEvents to a fresh profile query. Each successful query or
 * update passes through a shared map handler that posts UserInfoChangedEvent on EventBus. The
 * private singleton objects supply the filter, mappers and logging consumers used by these chains.
 */
package com.duowan.minivideo.userinfo.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log

import com.duowan.baseapi.service.share.wrapper.PlatformData
import com.duowan.baseapi.service.share.wrapper.PlatformDef
import com.duowan.baseapi.service.user.IUserService
import com.duowan.baseapi.service.user.UserInfoChangedEvent
import com.duowan.baseapi.service.user.UserInfoModel
import com.duowan.baseapi.user.UserEvent
import com.duowan.basesdk.data.CacheManager
import com.duowan.basesdk.EventBus
import com.duowan.basesdk.login.AccountHelper
import com.duowan.minivideo.community.personal.PersonalEditActivity
import com.duowan.minivideo.community.personal.PersonalFragment
import com.duowan.minivideo.data.bean.LoginInfo.LoginInfoResp
import com.duowan.minivideo.data.bean.UpdateUserInfoReq
import com.duowan.minivideo.data.http.UserInfoRespository
import com.duowan.minivideo.userinfo.UserInfo
import com.yy.mobile.util.log.MLog

import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.Serializable

class UserServiceImpl : IUserService {

    override fun start(context: Context) {
        // Refresh the user info once a phone login has happened
        EventBus
                .getDefault()
                .observe(UserEvent::class.java, true)
                .filter(PhonePlatformFilter)
                .subscribe {
                    // Each phone login starts its own nested subscription, which only logs the
                    // result; the cache is not read here.
                    getUserInfoRx(it.userId)
                            .subscribe(LoginQuerySuccessConsumer, LoginQueryErrorConsumer)
                }
    }

    /**
     * The map step posts UserInfoChangedEvent on success, so every subscriber triggers that
     * broadcast, not just the login path.
     */
    override fun getUserInfoRx(uid: Long): Observable<UserInfoModel> {
        return UserInfoRespository
                .getIns()
                .getUserInfos(uid)
                .subscribeOn(Schedulers.io())
                .map(UserInfoQueryHandler)
    }

    override fun getCurrentUser(): UserInfoModel? {
        val uid = AccountHelper.getUid()
        // A uid of 0 counts as no logged-in account, so the cache is never consulted.
        if (uid == 0L) {
            return null
        }
        return CacheManager.getInstance().get(uid.toString(), UserInfo::class.java, true)
    }

    /**
     * Same cache lookup as getCurrentUser, but for any uid.
     */
    override fun getUserInfo(uid: Long): UserInfoModel? {
        if (uid == 0L) {
            return null
        }
        return CacheManager.getInstance().get(uid.toString(), UserInfo::class.java, true)
    }

    override fun uploadAvatar(user: UserInfoModel?, file: File?): Observable<UserInfoModel> {
        // The request carries the whole user object, so fields not set on it are sent as their
        // defaults. Callers such as setUserCallback pass a null file to update the text fields
        // only.
        return UpdateUserInfoReq()
                .apply { userInfo = user as UserInfo }
                .let {
                    UserInfoRespository
                            .getIns()
                            .updateUserInfo(it, file)
                            .subscribeOn(Schedulers.io())
                            .map(UserInfoUpdateHandler)
                }
    }

    /**
     * Emits true only when the login response has a log entry whose uid equals the current account
     * uid; otherwise it emits false.
     */
    override fun observeLoginState(): Observable<Boolean> {
        return UserInfoRespository.getIns()
                .loginInfo
                .map(LoginUidMatcher)
                .subscribeOn(Schedulers.io())
    }

    override fun openUserProfile(activity: Activity?, uid: Long, type: Int) {
        // Fall back to a placeholder profile when nothing is cached for this uid
        (CacheManager.getInstance().get(uid.toString(), UserInfo::class.java, true)
                ?: UserInfo().apply {
                    // The suffix is the last four digits of the clock, 0 to 9999; for example, a
                    // time ending in ...123456789 gives "Noizz6789".
                    nickName = "Noizz" + System.currentTimeMillis() % 10000
                    this.uid = uid
                    MLog.info(TAG, "Failed to get UserInfo! " + uid)
                }).apply info@{
            Intent(activity, PersonalEditActivity::class.java)
                    .apply {
                        // The extra holds the logged-in account's uid, while the profile being
                        // shown travels inside the serialized UserInfo.
                        putExtra(PersonalFragment.uidKey, AccountHelper.getUid())
                        putExtra(PersonalFragment.userInfoKey, this@info as Serializable)
                        putExtra(PersonalEditActivity.getExtraFromKey(), type)
                    }
                    .let {
                        // With a null activity the intent is built but no screen opens.
                        activity?.startActivity(it)
                    }
        }
    }

    override fun setUserCallback(uid: Long, data: PlatformData) {
        // The result is only logged; nothing here returns it to the caller.
        uploadAvatar(buildUserInfo(uid, data), null).subscribe(UpdateSuccessConsumer, UpdateErrorConsumer)
    }

    private fun buildUserInfo(uid: Long, data: PlatformData): UserInfo {
        val info = UserInfo()
        info.uid = uid
        val dataDb = data.userInfo
        // Only the exact string "m" maps to 1; any other value, including null, maps to 0.
        info.sex = if (dataDb.userGender == "m") 1 else 0
        info.hdAvatarUrl = data.userInfo.userIcon
        info.nickName = dataDb.userName
        return info
    }

    override fun stop() {
    }

    private object PhonePlatformFilter : Predicate<UserEvent> {
        override fun test(it: UserEvent): Boolean {
            return it.platform == PlatformDef.Phone
        }


    }

    private object LoginUidMatcher : Function<LoginInfoResp, Boolean> {

        override fun apply(it: LoginInfoResp): Boolean {
            // A missing log yields false instead of an error.
            return it.log != null && it.log.uid == AccountHelper.getUid()
        }


    }

    private object LoginQuerySuccessConsumer : Consumer<UserInfoModel> {
        override fun accept(it: UserInfoModel) {
            MLog.info(TAG, "Query UserInfo Success After Login")
        }

    }

    private object LoginQueryErrorConsumer : Consumer<Throwable> {
        override fun accept(it: Throwable) {
            MLog.info(TAG, "Query Failed! " + Log.getStackTraceString(it))
        }


    }

    /**
     * The type is unchanged; the map only adds the logging and broadcast side effects.
     */
    private object UserInfoQueryHandler : Function<UserInfo, UserInfo> {
        override fun apply(it: UserInfo): UserInfo {
            MLog.info(TAG, "Query User Info Success : $it")
            EventBus.getDefault().post(UserInfoChangedEvent(it))
            return it
        }
    }

    private object UserInfoUpdateHandler : Function<UserInfo, UserInfo> {
        override fun apply(it: UserInfo): UserInfo {
            MLog.info(TAG, "Update User Info Success : $it")
            EventBus.getDefault().post(UserInfoChangedEvent(it))
            return it
        }
    }

    private object UpdateSuccessConsumer : Consumer<UserInfoModel> {
        override fun accept(user: UserInfoModel) {
            MLog.info(TAG, "Update UserInfo Success!" + user)
        }


    }

    private object UpdateErrorConsumer : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            MLog.info(TAG, "Update UserInfo Error!, Error " + Log.getStackTraceString(e))
        }


    }

    companion object {
        /**
         * Shared log tag for all the nested consumer and handler objects.
         */
        private var TAG = "UserServiceImpl"
    }
}
