/*
 * Shows a success toast for true and a save-failure toast for false; a null emission returns
 * early, so no toast appears.
 */
package com.ai.fly.video.share

import androidx.lifecycle.Observer
import com.ai.fly.video.R
import com.dralavo.commonutil.util.ToastUtil

object SaveResultObserver : Observer<Boolean> {
    override fun onChanged(success: Boolean?) {
        showSaveResult(success)
    }

    private fun showSaveResult(success: Boolean?) {
        success ?: return
        if (success) {
            ToastUtil.showSuccessToast(R.string.str_save_success)
        } else {
            ToastUtil.showToast(R.string.str_save_image_fail)
        }
    }
}
