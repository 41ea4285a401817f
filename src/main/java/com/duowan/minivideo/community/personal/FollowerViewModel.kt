/*
 * Holds the paged list of users shown as followers or followings of one uid, and keeps it in step
 * with follow changes. getUserList creates the LiveData on its first call, and that call starts
 * the first refresh and sends a view report. loadPage fetches a page on the IO scheduler, and the
 * handlers then run on the main thread. They append only users not already listed, advance offset
 * and set endData. follow and onFollowStateChanged edit items in place and publish one changed or
 * removed index through updatePositionData or removePositionData. followType and uid should be set
 * before getUserList is first called, since that first request reads them. Every subscription goes
 * into one CompositeDisposable, which onCleared disposes.
 */
package com.duowan.minivideo.community.personal

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import com.duowan.basesdk.EventBus
import com.duowan.basesdk.core.ModuleManager
import com.duowan.basesdk.hiido.HiidoReporter
import com.duowan.basesdk.login.AccountHelper
import com.duowan.basesdk.util.NetworkUtil
import com.duowan.minivideo.data.bean.community.follow.FollowListResult
import com.duowan.minivideo.data.bean.community.follow.UserInfoBean
import com.duowan.minivideo.data.http.repository.FollowRepository
import com.duowan.minivideo.event.follow.FocusChangeEvent
import com.yy.mobile.util.log.MLog
import io.reactivex.android.schedulers.AndroidSchedulers

class FollowerViewModel(private val application: Application) : AndroidViewModel(application) {

    /**
     * 数据集合
     */
    private var userList: MutableLiveData<ArrayList<UserInfoBean>>? = null

    /**
     * 列表类型：1 粉丝列表，2 关注列表
     */
    var followType: Long = 1L
        set(value) {
            field = value
        }

    /**
     * 当前列表主体
     */
    var uid: Long = -1
        set(value) {
            field = value
        }

    /**
     * 主体id 数据
     */
    val uidData = MutableLiveData<Long>()

    /**
     * 当前加载偏移量
     */
    private var offset = 0

    /**
     * 订阅集合
     */
    private val compositeDisposable = io.reactivex.disposables.CompositeDisposable()

    /**
     * 加载状态
     */
    val loadingData = MutableLiveData<Boolean>()

    /**
     * 是否已加载完全部数据
     */
    val endData = MutableLiveData<Boolean>()

    /**
     * 网络状态
     */
    val networkData = MutableLiveData<Boolean>()

    /**
     * 关注或取消关注状态
     */
    val followResultData = MutableLiveData<Boolean>()

    /**
     * 更新数据 ,之前关注或取消关注等状态有变化index
     */
    val updatePositionData = MutableLiveData<Int>()

    /**
     * 移除数据
     */
    val removePositionData = MutableLiveData<Int>()

    /**
     * 获取当前登录人的uid
     */
    val loginUid: Long
        get() {
            // Read on each access rather than stored, so it always gives the uid the account
            // helper returns at that moment.
            return AccountHelper.getUid()
        }

    /**
     * 获取粉丝数据集合
     */
    fun getUserList(): MutableLiveData<ArrayList<UserInfoBean>>? {
        // Every helper below reaches the list through this getter, so whichever of them runs first
        // also starts the first load and report.
        if (userList == null) {
            userList = MutableLiveData()
            refresh()
            // A view report: with focus false, key3 is "1" and no key4 is added.
            reportFollowEvent(false, 0L)
        }
        return userList
    }

    /**
     * 分页获取数据
     */
    fun loadPage(ifRefresh: Boolean = false, pageSize: Int = 20) {
        // With no network, networkData is set to false and loadingData is left untouched.
        if (!checkNetwork()) {
            return
        }
        // postValue can be called from any thread, but checkNetwork above uses setValue, so this
        // method must run on the main thread.
        loadingData.postValue(true)
        // A refresh starts at 0, but the stored offset is only reset once its response succeeds.
        val startOffset = if (ifRefresh) 0 else offset

        val disposable = fetchFollowList(uid, startOffset, pageSize)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result -> httpResultHandler(result, ifRefresh, pageSize) }, httpErrorHandler)
        compositeDisposable.add(disposable)
    }

    /**
     * 下拉刷新
     */
    fun refresh(pageSize: Int = 20) {
        loadPage(true, pageSize)
    }

    /**
     * 校验网络是否可用
     */
    fun checkNetwork(): Boolean {
        val isNetworkAvailable = NetworkUtil.isNetworkAvailable(application)
        networkData.value = isNetworkAvailable
        return isNetworkAvailable
    }

    /**
     * 获取粉丝列表或者关注列表
     */
    private fun fetchFollowList(uid: Long, offset: Int, pageSize: Int) =
            if (followType == 1L)
                /**
                 * followType 1 requests followers, and any other value requests followings.
                 */
                FollowRepository.getFollowerUsersByUid(uid, offset, pageSize)
            else
                FollowRepository.getFollowingUsersByUid(uid, offset, pageSize)

    /**
     * 关注或取消关注
     */
    fun follow(uid: Long, position: Int) {
        if (!checkNetwork()) {
            return
        }
        val disposable = FollowRepository.follow(uid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    updateFocus(response.code == 0, uid)
                    // 通知数据变化
                    updatePositionData.value = position
                    // The row is redrawn whatever the code, but only code 0 marks the user as
                    // followed, posts the event and sends the click report.
                    followResultData.value = response.code == 0
                    if (response.code == 0) {
                        EventBus.getDefault().post(FocusChangeEvent(true, false, loginUid, uid))
                        // 上报点击事件
                        reportFollowEvent(true, uid)
                    }

                }, { th ->
                    MLog.error(TAG, " follower user($uid) error , error is $th")
                    // 更新数据
                    updateFocus(false, uid)
                    // 通知数据变化
                    updatePositionData.value = position
                    // On error the row is redrawn with isFocus already forced to false above,
                    // whatever it was before.
                    followResultData.value = false
                })
        compositeDisposable.add(disposable)
    }

    /**
     * A non-zero code is treated like a network error. On refresh, the current list is cleared in
     * place and offset reset before this page is counted, so offset 40 followed by a refresh
     * returning 20 items gives offset 20.
     */
    private val httpResultHandler: (result: FollowListResult, ifRefresh: Boolean, pageSize: Int) -> Unit = { result: FollowListResult, ifRefresh: Boolean, pageSize: Int ->

        if (result.code != 0) {
            httpErrorHandler(Throwable("result error"))
        } else {
            loadingData.value = false
            // Mirrors fetchFollowList: type 2 reads followingUsers, and any other type reads
            // followerUsers.
            val dataList = if (followType == 2L) result.data?.followingUsers
            else result.data?.followerUsers
            val dataItems = dataList ?: arrayListOf()
            if (ifRefresh) {
                getUserList()?.value?.clear()
                offset = 0
            }
            // Counts every item the server returned, including duplicates dropped below. For
            // example, offset 20 and a page of 20 with 3 already listed gives offset 40 and adds
            // 17 rows.
            this@FollowerViewModel.offset = this@FollowerViewModel.offset + dataItems.size

            // 数据去重
            val currentDataList = getUserList()?.value
            val uniqueDataItems = ArrayList<UserInfoBean>()
            // Each new item is compared with every current item, matching on userInfo.uid.
            dataItems.forEach { dataItem ->
                var exist = false
                currentDataList?.forEach { currentData ->
                    if (currentData.userInfo.uid == dataItem.userInfo.uid) {
                        exist = true
                    }
                }
                if (!exist) {
                    uniqueDataItems += dataItem
                }
            }

            getUserList()?.merge(uniqueDataItems)
            // The end flag follows what the server reports for each page.
            endData.value = result.data?.isEnd == true
        }
    }

    /**
     * 异常处理
     */
    private val httpErrorHandler: (th: Throwable) -> Unit = { th: Throwable ->
        loadingData.value = false
        val dataCount = getUserList()?.value?.size ?: 0
        if (dataCount == 0) {
            // Only when nothing is loaded yet does an error publish an empty list and mark the
            // end. With rows shown, both stay as they were.
            getUserList()?.value = arrayListOf()
            endData.value = true
        }
        MLog.error(TAG, " request follower List error , error is $th")
    }

    /**
     * 更新单个数据的关注变化
     */
    fun updateFocus(focus: Boolean, uid: Long) {
        // Flags every matching item in place without posting a new list value, so callers post the
        // index themselves.
        getUserList()?.value?.filter { it.userInfo.uid == uid }
                ?.forEach { item -> item.isFocus = focus }
    }

    /**
     * 对其他页面的关注或取消关注事件进行响应
     */
    fun onFollowStateChanged(focus: Boolean, effectUid: Long) {

        // The owner of this follower list gained or lost a follower: a follow reloads the list,
        // and an unfollow removes the logged-in user's row if it is present.
        if (effectUid == uid && followType == 1L) {
            if (focus) {
                refresh()
            } else {
                val index = indexOfUid(loginUid)
                if (index > -1) {
                    getUserList()?.value?.removeAt(index)
                    removePositionData.value = index
                }
            }
        } else {
            val index = indexOfUid(effectUid)
            // On the logged-in user's own following list, a follow reloads the list and an
            // unfollow removes the row. On anyone else's list, only the row's flag changes.
            if (followType == 2L) {
                if (focus) {
                    if (this.uid == loginUid) {
                        refresh()
                    } else {
                        if (index > -1) {
                            updateFocus(true, effectUid)
                            updatePositionData.value = index
                        }
                    }
                } else {
                    if (this.uid == loginUid) {
                        if (index > -1) {
                            getUserList()?.value?.removeAt(index)
                            removePositionData.value = index
                        }
                    } else {
                        if (index > -1) {
                            updateFocus(false, effectUid)
                            updatePositionData.value = index
                        }
                    }
                }

            } else if (followType == 1L) {
                // On a follower list owned by someone else, only the matching row's flag is
                // updated.
                if (index > -1) {
                    updateFocus(focus, effectUid)
                    updatePositionData.value = index
                }
            }
        }
    }

    /**
     * 查找当前列表指定uid 的位置
     */
    private fun indexOfUid(uid: Long): Int {
        // Maps each item to its index or -1 and takes the maximum, so the last match wins. For
        // example, uids [5, 7, 5] searched for 5 give [0, -1, 2], so 2. An empty or missing list
        // gives -1.
        return getUserList()?.value?.mapIndexed { index, data ->
            if (data.userInfo.uid == uid) index else -1
        }?.max() ?: -1
    }

    /**
     * 上报关注统计事件
     */
    fun reportFollowEvent(focus: Boolean, focusUid: Long) {
        // key1 is the list owner's uid, key2 is the list type, and key3 is "2" for a follow click
        // or "1" for a view. key4, the target uid, is added only for follows.
        val eventParams = HashMap<String, String>(mapOf(
                "key1" to uid.toString(),
                "key2" to if (followType == 1L) "1" else "2",
                "key3" to if (focus) "2" else "1"
        ))
        if (focus) {
            eventParams["key4"] = focusUid.toString()
        }
        ModuleManager.getService(HiidoReporter::class.java).reportEvent(loginUid, "20410", "0001", eventParams)
    }

    override fun onCleared() {
        // Disposing cancels pending requests, so no handler writes to LiveData after the model is
        // cleared.
        compositeDisposable.dispose()
        super.onCleared()
    }

    companion object {
        private const val TAG = "FollowerViewModel"
    }
}
