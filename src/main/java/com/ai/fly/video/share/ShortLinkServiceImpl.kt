/*
 * Supplies short links as the registered ShortLinkService component. It builds a Retrofit client
 * for the PHP server API type through AppRepository and returns the ShortLinkApi Single unchanged,
 * so nothing runs until the caller subscribes.
 */
package com.ai.fly.video.share

import com.ai.fly.base.repository.AppRepository
import com.ai.fly.base.repository.ServerApiType
import com.ai.fly.video.ShortLinkService
import com.ai.fly.video.bean.scheme.ShortLinkResponse
import com.dralavo.arch.Component
import io.reactivex.Single

@Component(ShortLinkService::class)
class ShortLinkServiceImpl : AppRepository(), ShortLinkService {

    override fun getShortLink(type: Int, afDp: String?): Single<ShortLinkResponse> {
        return getRetrofit(ServerApiType.PHP)
                .create(ShortLinkApi::class.java)
                .getShortLink(type, afDp)
    }

}
