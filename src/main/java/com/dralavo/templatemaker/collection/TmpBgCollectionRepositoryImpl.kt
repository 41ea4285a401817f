/*
 * Implements the repository by building a CompositeMomReq from the two ids and sending it through
 * a Retrofit API created for the WUP server type. It is marked as the ITmpBgCollectionRepository
 * component, which the view model obtains through ComponentRegistry.
 */
package com.dralavo.templatemaker.collection

import com.ai.fly.base.repository.AppRepository
import com.ai.fly.base.repository.ServerApiType
import com.ai.fly.base.wup.VF.CompositeMomReq
import com.ai.fly.base.wup.VF.CompositeMomRsp
import com.dralavo.arch.Component
import com.dralavo.net.wup.converter.ResponseWrapper

import io.reactivex.Observable

@Component(ITmpBgCollectionRepository::class)
class TmpBgCollectionRepositoryImpl : AppRepository(), ITmpBgCollectionRepository {

    private val api = getRetrofit(ServerApiType.WUP).create(ITmpBgCollectionApi::class.java)

    override fun getCompositeMom(
        lId: Long,
        lNextId: Long
    ): Observable<ResponseWrapper<CompositeMomRsp>> {
        return api.getCompositeMom(CompositeMomReq().apply {
            this.lId = lId
            this.lNextId = lNextId
        })
    }
}
