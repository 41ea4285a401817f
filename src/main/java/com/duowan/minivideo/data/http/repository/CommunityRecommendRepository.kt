/*
 * Fetches the community video recommendation list through iSodaApi. The dev, test and product
 * hosts are all COMMUNITY_RECOMMEND, so the build environment never changes which server is
 * called. The page string is passed through unchanged.
 */
package com.duowan.minivideo.data.http.repository

import com.duowan.basesdk.http.BaseRepository
import com.duowan.basesdk.http.EnvHost
import com.duowan.minivideo.config.UriProvider
import com.duowan.minivideo.data.bean.community.recommend.RecommendVideoInfo
import com.duowan.minivideo.data.http.api.iSodaApi
import io.reactivex.Observable

/**
 * Text: 推荐数据获取
 */
object CommunityRecommendRepository: BaseRepository<iSodaApi>() {

    override fun getEnvHost(): EnvHost = object: EnvHost {
        override fun devHost(): String = UriProvider.COMMUNITY_RECOMMEND

        override fun testHost(): String = UriProvider.COMMUNITY_RECOMMEND

        override fun productHost(): String = UriProvider.COMMUNITY_RECOMMEND

    }

    /**
     * The subclass must supply this interface class and getEnvHost; its inherited api serves every
     * call here.
     */
    override fun getType(): Class<iSodaApi> = iSodaApi::class.java

    /**
     * 获取video推荐列表
     */
    fun getVideoRecommendList(pageString: String): Observable<RecommendVideoInfo> = api.getVideoRecommendList(pageString)
}
