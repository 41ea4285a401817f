/*
 * Logs a failed user-info load's message under PersonalFragment's log tag and shows nothing to the
 * user.
 */
package com.duowan.minivideo.community.personal

import com.yy.mobile.util.log.MLog
import io.reactivex.functions.Consumer

internal  object LoadErrorHandler : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        MLog.info(PersonalFragment.argKeys.logTag(),throwable.message)
    }
}
