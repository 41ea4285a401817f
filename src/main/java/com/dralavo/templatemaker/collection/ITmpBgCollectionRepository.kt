/*
 * Defines the paged composite-moment request that the view model calls, returning an Observable of
 * the wrapped server response.
 */
package com.dralavo.templatemaker.collection

import com.ai.fly.base.wup.VF.CompositeMomRsp
import com.dralavo.net.wup.converter.ResponseWrapper

import io.reactivex.Observable

interface ITmpBgCollectionRepository {

    fun getCompositeMom(
        lId: Long,
        lNextId: Long
    ): Observable<ResponseWrapper<CompositeMomRsp>>
}
