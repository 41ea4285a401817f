/*
 * Supplies the hot topic list over HTTP. getType and getEnvHost give BaseRepository the TopicApi
 * interface and the hosts for each environment, and getHotTopicList returns the api's hotTopicList
 * Observable. INSTANCE is created lazily on first access and then shared.
 */
package com.duowan.minivideo.data.http.repository

import com.duowan.basesdk.http.BaseRepository
import com.duowan.basesdk.http.HttpEnvHost
import com.duowan.minivideo.data.http.api.TopicApi
import com.duowan.minivideo.config.HostUrls
import com.duowan.minivideo.main.camera.edit.model.HotTopicResult
import io.reactivex.Observable

/**
 * 热门话题的http数据访问类
 */
class HotTopicRepository : BaseRepository<TopicApi>() {

    /**
     * HotTopicRepository的单例
     */
    companion object {
        /**
         * 懒加载instance
         */
        val INSTANCE by lazy { HotTopicRepository() }
    }

    override fun getEnvHost(): HttpEnvHost {
        // Dev and test both point at hotTopicListTest, so only the production environment uses
        // hotTopicList.
        return object : HttpEnvHost {
            override fun devHost(): String = HostUrls.hotTopicListTest
            override fun testHost(): String = HostUrls.hotTopicListTest
            override fun productHost(): String = HostUrls.hotTopicList
        }
    }

    override fun getType() = TopicApi::class.java

    /**
     * 获取热门话题列表
     */
    fun getHotTopicList(): Observable<HotTopicResult> {
        // Passed through as is, with no parameters, scheduling or error handling added here.
        return api.hotTopicList
    }

}
