/*
 * Backs a user homepage screen by loading a user's profile and pages of moments through
 * LoginService and VideoService taken from ComponentRegistry, and by deleting moments. Each
 * request is passed to enqueue, and its callback publishes the result into LiveData that the
 * screen observes. All three moment loaders write into the same momentList, so the observer gets
 * whichever page arrived last, whichever loader asked for it. Deletion reports its progress
 * through loadStatusLiveData and, on success, posts the removed moment to deletedMomentLiveData.
 */
package com.ai.fly.user.homepage

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.ai.fly.base.wup.VF.FavorMomentListRsp
import com.ai.fly.base.wup.VF.MomentListRsp
import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.base.wup.VF.RemoveMomentRsp
import com.ai.fly.base.wup.VF.UserInfoRsp
import com.ai.fly.base.wup.VF.UserProfile
import com.ai.fly.common.mvvm.LoadStatus
import com.ai.fly.common.mvvm.SingleLiveEvent
import com.ai.fly.login.LoginService
import com.ai.fly.user.R
import com.ai.fly.user.homepage.feed.MomentPage
import com.ai.fly.video.VideoService
import com.dralavo.arch.ComponentRegistry
import com.dralavo.arch.repository.DataFrom
import com.dralavo.arch.repository.FetchResult
import com.dralavo.arch.viewmodel.CancelableAppViewModel
import com.dralavo.arch.viewmodel.Result
import com.dralavo.arch.viewmodel.ViewModelCallback
import com.dralavo.log.Logs
import com.dralavo.net.wup.converter.ResponseWrapper

class HomepageViewModel(val context: Application) : CancelableAppViewModel(context) {

    private val loginService: LoginService = ComponentRegistry.getComponent(LoginService::class.java)
    private val videoService: VideoService = ComponentRegistry.getComponent(VideoService::class.java)

    val currentUserProfile: UserProfile?
        get() = loginService.getUserProfile()

    val currentUid: Long
        get() = loginService.getUid()

    val momentList = MutableLiveData<MomentPage>()

    val userProfileLiveData: MutableLiveData<UserProfile?> = MutableLiveData()
    val loadStatusLiveData: SingleLiveEvent<LoadStatus> = SingleLiveEvent()

    val deletedMomentLiveData: MutableLiveData<MomentWrap?> = MutableLiveData()

    fun isLogin(): Boolean = loginService.isLogin


    /**
     * Uids of zero or below are ignored and leave userProfileLiveData unchanged. For the logged-in
     * uid, the profile held by loginService is published at once with no request, and other uids
     * are fetched.
     */
    fun loadUserInfo(uid: Long) {
        if (uid > 0) {
            if (uid == loginService.getUid()) {
                userProfileLiveData.value = loginService.getUserProfile()
            } else {
                enqueue(loginService.getUserInfo(uid), object : ViewModelCallback<FetchResult<UserInfoRsp>> {
                    override fun onCallback(e: Result<FetchResult<UserInfoRsp>>?) {
                        // A failed or empty result yields null, and that null is still posted, so
                        // observers must handle a missing profile.
                        val userInfo:UserProfile? = e?.value?.data?.tProfile
                        userProfileLiveData.value = userInfo
                        Log.d("homepage", "nickname: ${userInfo?.tBase?.sNickname}")
                    }
                })
            }
        }
    }

    fun loadMoments(startId: Long, userId: Long) {
        loadMomentList(startId, userId, false)
    }

    /**
     * Asks videoService for list type 1 starting at startId, and loadMoments is this call with
     * mock false.
     */
    fun loadMomentList(startId: Long, userId: Long, mock: Boolean) {
        enqueue(videoService.getMomentList(startId, 1, userId, mock), object : ViewModelCallback<FetchResult<MomentListRsp>> {
            override fun onCallback(e: Result<FetchResult<MomentListRsp>>?) {

                // A missing lNextId becomes 0 and a missing source defaults to DataFrom.NET, so a
                // null result gives MomentPage(userId, 0, NET, null).
                val nextId: Long = e?.value?.data?.lNextId?:0L
                momentList.value = MomentPage(userId,nextId, e?.value?.from ?: DataFrom.NET, e?.value?.data?.vMomWrap)
                Log.d("homepage", "moment size=${e?.value?.data?.vMomWrap?.size}")
            }
        })
    }

    /**
     * Builds the page the same way as loadMomentList, but from the favor list response.
     */
    fun loadFavorMoments(startId: Long, userId: Long) {
        enqueue(videoService.getFavorMomentList(startId, userId, false), object : ViewModelCallback<FetchResult<FavorMomentListRsp>> {
            override fun onCallback(e: Result<FetchResult<FavorMomentListRsp>>?) {

                val nextId: Long = e?.value?.data?.lNextId?:0L
                momentList.value = MomentPage(userId,nextId, e?.value?.from ?: DataFrom.NET, e?.value?.data?.vMomWrap)
                Log.d("homepage", "favor moment size=${e?.value?.data?.vMomWrap?.size}")
            }
        })
    }

    /**
     * Identical to loadMomentList except that the list type passed is 3 and mock is always false.
     */
    fun loadMomentsOfType(startId: Long, userId: Long) {
        enqueue(videoService.getMomentList(startId, 3, userId, false), object : ViewModelCallback<FetchResult<MomentListRsp>> {
            override fun onCallback(e: Result<FetchResult<MomentListRsp>>?) {

                val nextId: Long = e?.value?.data?.lNextId?:0L
                momentList.value = MomentPage(userId,nextId, e?.value?.from ?: DataFrom.NET, e?.value?.data?.vMomWrap)
                Log.d("homepage", "moment size=${e?.value?.data?.vMomWrap?.size}")
            }
        })
    }


    fun deleteMoment(moment: MomentWrap) {
        val status = loadStatusLiveData.value
        // While a previous delete is still in START state, new calls return without sending a
        // request.
        if (status != null && status.status == LoadStatus.Status.START) return
        loadStatusLiveData.value = LoadStatus.START_STATUS
        enqueue(
            videoService.removeMoment(moment.lMomId),
            object : ViewModelCallback<ResponseWrapper<RemoveMomentRsp>> {
                override fun onCallback(e: Result<ResponseWrapper<RemoveMomentRsp>>?) {
                    // Success needs a non-null wrapper with code 0, and anything else takes the
                    // failure branch, which also clears the START state so a retry is allowed.
                    if (e!!.value != null && e.value.code == 0) {
                        loadStatusLiveData.value = LoadStatus.SUCCESS_STATUS
                        deletedMomentLiveData.value = moment
                    } else {
                        // Prefers the server's sMsg and falls back to the localized delete_failure
                        // string.
                        val msg = e.value?.data?.sMsg ?: context.getString(R.string.delete_failure)
                        Logs.tag("homepage").e(e.error, "removeMoment" + msg)

                        loadStatusLiveData.value = LoadStatus.failed(msg)
                    }
                }
            })
    }

    companion object
}
