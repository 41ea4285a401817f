/*
 * Swallows any Throwable, so a subscription that uses it as its error callback never reports or
 * rethrows the failure.
 */
package com.ai.fly.login

import io.reactivex.functions.Consumer

/**
 * Ignore the errors
 */
class IgnoreErrorConsumer : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        ignoreError(throwable)
    }

    private fun ignoreError(e: Throwable) {}
}
