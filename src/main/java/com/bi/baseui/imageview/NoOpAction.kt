package com.bi.baseui.imageview

import io.reactivex.functions.Action

/** Should do nothing */
internal object NoOpAction : Action {
    /**
     * The onComplete handler. Success is already handled in the onNext consumer.
     */
    override fun run() {
        // NOP
    }
}
