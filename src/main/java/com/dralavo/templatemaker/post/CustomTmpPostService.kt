/*
 * Declares the posting calls: each returns a nullable Observable of the server result, and
 * progress goes to the listener or consumer passed in, either of which may be null.
 */
package com.dralavo.templatemaker.post

import com.dralavo.templatemaker.bgcategory.bean.BgVideoIdResponse
import com.dralavo.templatemaker.post.bean.BgVideoPostParam
import com.dralavo.templatemaker.post.bean.CustomTmpPostParam
import com.dralavo.templatemaker.post.bean.CustomTmpPostResult

import io.reactivex.Observable
import io.reactivex.functions.Consumer

interface CustomTmpPostService {

    fun postCustomTmp(postParam: CustomTmpPostParam, postListener: CustomTmpPostListener?): Observable<CustomTmpPostResult>?

    fun postBgVideo(postParam: BgVideoPostParam, progressConsumer: Consumer<Float>?): Observable<BgVideoIdResponse>?
}
