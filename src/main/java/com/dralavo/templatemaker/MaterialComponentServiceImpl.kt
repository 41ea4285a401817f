/*
 * Implements MaterialComponentService by delegating. getCompositeMom forwards the request to a
 * Retrofit API built from the repository's WUP client, and launchTmpBgCategoryActivity hands the
 * context to the activity's start helper. The @Component annotation names the service interface it
 * is registered under.
 */
package com.dralavo.templatemaker

import android.content.Context
import com.ai.fly.base.repository.AppRepository
import com.ai.fly.base.repository.ServerApiType
import com.ai.fly.base.wup.VF.CompositeMomReq
import com.ai.fly.base.wup.VF.CompositeMomRsp
import com.dralavo.arch.Component
import com.dralavo.net.wup.converter.ResponseWrapper
import com.dralavo.templatemaker.bgcategory.TmpBgCategoryActivity
import com.dralavo.templatemaker.collection.ITmpBgCollectionApi
import io.reactivex.Observable

@Component(MaterialComponentService::class)
class MaterialComponentServiceImpl: AppRepository(), MaterialComponentService {

    /**
     * Built on first use, so the Retrofit client is requested only when a request is made.
     */
    private val tmpCollectionApi by lazy { getRetrofit(ServerApiType.WUP).create(ITmpBgCollectionApi::class.java) }

    override fun getCompositeMom(req: CompositeMomReq): Observable<ResponseWrapper<CompositeMomRsp>> {
        return tmpCollectionApi.getCompositeMom(req)
    }

    override fun launchTmpBgCategoryActivity(context: Context) {
        TmpBgCategoryActivity.start(context)
    }

}
