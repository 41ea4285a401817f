/*
 * Template maker component contract: fetch a CompositeMom response as an Rx stream, and open the
 * background category screen from a Context.
 */
package com.dralavo.templatemaker

import android.content.Context
import com.ai.fly.base.wup.VF.CompositeMomReq
import com.ai.fly.base.wup.VF.CompositeMomRsp
import com.dralavo.net.wup.converter.ResponseWrapper
import io.reactivex.Observable

interface MaterialComponentService {

    fun getCompositeMom(req: CompositeMomReq) : Observable<ResponseWrapper<CompositeMomRsp>>

    fun launchTmpBgCategoryActivity(context: Context)
}
