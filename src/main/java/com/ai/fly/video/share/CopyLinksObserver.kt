/*
 * Turns each Boolean emission into a toast: true shows the copy-links tip as a success toast,
 * false shows the share-failure message, and null shows nothing.
 */
package com.ai.fly.video.share

import androidx.lifecycle.Observer
import com.ai.fly.video.R
import com.dralavo.commonutil.util.ToastUtil

object CopyLinksObserver : Observer<Boolean> {
    override fun onChanged(aBoolean: Boolean?) {
        showCopyResult(aBoolean)
    }

    private fun showCopyResult(condition: Boolean?) {
        condition ?: return
        if (condition) {
            ToastUtil.showSuccessToast(
                R.string.copy_links_tips
            )
        } else {
            ToastUtil.showToast(
                R.string.str_share_fail
            )
        }
    }
}
