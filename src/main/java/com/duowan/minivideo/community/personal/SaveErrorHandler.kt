/*
 * Handles a failed profile save by showing a failure toast and then logging the throwable's
 * message under PersonalFragment's log tag.
 */
package com.duowan.minivideo.community.personal

import com.duowan.baseui.utils.ToastUtils
import com.yy.mobile.util.log.MLog
import io.reactivex.functions.Consumer

/**
 * Personal edit activity save information error handler
 */
internal  object SaveErrorHandler : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        ToastUtils.showToast("Saved failed.")
        MLog.info(PersonalFragment.argKeys.logTag(),throwable.message)
    }
}
