/*
 * Shows the ask-gift dialog for a chosen user, creating one AskGiftDialog lazily and reusing it on
 * later calls.
 */
package com.selnovel.live.gift.viewmodel

import androidx.fragment.app.FragmentActivity
import android.app.Activity
import android.content.Context
import androidx.lifecycle.ViewModel
import com.selnovel.live.gift.bean.User
import com.selnovel.live.gift.dialog.AskGiftDialog

/**
 * 送礼弹框 ViewModel
 */
class GiftDialogViewModel : ViewModel() {
    companion object

    private var toUser: User? = null
    private var giftDialog: AskGiftDialog? = null


    /**
     * showGiftDialog
     *
     * @param context
     * @param toUser
     */
    fun showGiftDialog(context: Context, toUser: User) {
        if (giftDialog == null) {
            giftDialog = AskGiftDialog()
        }
        this.toUser = toUser
        // A call made while the dialog is up does not show it again, and the open dialog keeps its
        // earlier user even though toUser changes.
        if (giftDialog?.isShowing() == false) {
            if (!isActivityGone(context)) {
                giftDialog?.setUser(toUser)
                // Precondition: the context must be a FragmentActivity, or this cast throws.
                giftDialog?.show(context as FragmentActivity)
            }
        }
    }

    /**
     * Activity 是否已销毁或正在结束
     *
     * @param activity
     * @return
     */
    private fun isActivityGone(activity: Any): Boolean {
        return activity is Activity && (activity.isDestroyed || activity.isFinishing)
    }
}
