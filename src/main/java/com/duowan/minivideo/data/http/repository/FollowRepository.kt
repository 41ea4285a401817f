/*
 * Wraps the follow calls of iSodaApi, which use the ISODA_FOLLOW host in every environment. Follow
 * and unfollow send the web token. After a successful result is delivered, they post a
 * RefreshRequestEvent: true for follow, false for unfollow, each with the target uid. Relation
 * checks send targets as one comma-joined string. List calls also pass the logged-in uid, and
 * getFansVideos unwraps and adjusts the feed data before emitting it.
 */
package com.duowan.minivideo.data.http.repository

import com.duowan.basesdk.EventBus
import com.duowan.basesdk.http.BaseRepository
import com.duowan.basesdk.http.EnvHost
import com.duowan.basesdk.login.LoginUtil
import com.duowan.minivideo.community.event.RefreshRequestEvent
import com.duowan.minivideo.config.UriProvider
import com.duowan.minivideo.data.bean.RecommendFeedsResult
import com.duowan.minivideo.data.bean.community.follow.FollowListResult
import com.duowan.minivideo.data.bean.community.follow.FollowNumResult
import com.duowan.minivideo.data.bean.community.follow.FollowRelationResult
import com.duowan.minivideo.data.bean.community.follow.FollowResult
import com.duowan.minivideo.data.http.api.iSodaApi
import io.reactivex.Observable

object FollowRepository : BaseRepository<iSodaApi>() {

    override fun getEnvHost(): EnvHost {
        return object : EnvHost {
            override fun devHost(): String = UriProvider.ISODA_FOLLOW

            override fun testHost(): String = UriProvider.ISODA_FOLLOW

            override fun productHost(): String = UriProvider.ISODA_FOLLOW
        }
    }

    override fun getType(): Class<iSodaApi> = iSodaApi::class.java

    fun follow(targetUid: Long): Observable<FollowResult> {
        // doAfterNext posts the event only after the subscriber has handled the result. A result
        // with isSuccess false, or an error, posts nothing.
        return api.follow(targetUid, LoginUtil.getWebToken()).doAfterNext {
            if (it.isSuccess) {
                EventBus.getDefault().post(RefreshRequestEvent(true, targetUid))
            }
        }
    }

    fun unfollow(targetUid: Long): Observable<FollowResult> {
        return api.unfollow(targetUid, LoginUtil.getWebToken()).doAfterNext {
            if (it.isSuccess) {
                EventBus.getDefault().post(RefreshRequestEvent(false, targetUid))
            }
        }
    }

    fun isUserFollowTargets(uid: Long, targetsUidString: String): Observable<FollowRelationResult> {
        return api.isUserFollowTargets(uid, targetsUidString)
    }

    /**
     * The uids are joined in order, so passing 1, 22 and 3 sends "1,22,3".
     */
    fun isUserFollowTargets(uid: Long, vararg targetsUids: Long): Observable<FollowRelationResult> {
        val sb = StringBuilder()
        for (i in targetsUids.indices) {
            // A comma goes before every element except the first, so the string has no leading or
            // trailing comma.
            if (i != 0) {
                sb.append(",")
            }
            sb.append(targetsUids[i])
        }
        return api.isUserFollowTargets(uid, sb.toString())
    }

    /**
     * 获取关注数+粉丝数
     */
    fun getNumOfFollowingAndFollower(targetUid: Long): Observable<FollowNumResult> = api.getNumOfFollowingAndFollower(targetUid)

    /**
     * 获取粉丝列表
     */
    fun getFollowerUsersByUid(uid: Long, page: Int, pageSize: Int): Observable<FollowListResult> {
        // The last argument is the logged-in uid, which can differ from uid, the user whose
        // followers are listed.
        return api.getFollowerUsersByUid(uid, page, pageSize, LoginUtil.getUid())
    }

    /**
     * 获取关注列表
     */
    fun getFollowingUsersByUid(uid: Long, page: Int, pageSize: Int): Observable<FollowListResult> {
        // As with followers, the logged-in uid is sent alongside the listed user's uid.
        return api.getFollowingUsersByUid(uid, page, pageSize, LoginUtil.getUid())
    }

    fun getFansVideos(uid: Long, currUserCookie: Long, period: Long, pageSize: Int,  getFansVideoType: Int): Observable<RecommendFeedsResult> {
        return api.getFansVideos(uid, currUserCookie, period, pageSize, getFansVideoType)
                .map {
                    it.data
                }.doOnNext {
                    // This changes the data object in place before the subscriber receives it.
                    it.fitFeedsByResponse(18)
                }
    }
}
