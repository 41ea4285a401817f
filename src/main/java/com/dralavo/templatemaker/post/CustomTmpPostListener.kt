/*
 * Receives progress for the template post and for its background video upload, and then the final
 * post result.
 */
package com.dralavo.templatemaker.post

import com.dralavo.templatemaker.post.bean.CustomTmpPostResult

interface CustomTmpPostListener {
    fun onCustomTmpPostProgress(percent: Float)
    fun onBgVideoPostProgress(percent: Float)
    fun onCustomTmpPostResult(postResult: CustomTmpPostResult)
}
