/*
 * Accepts a Throwable and drops it, acting as an error handler that keeps failures silent in a
 * subscription.
 */
package com.ai.fly.login

import io.reactivex.functions.Consumer

/**
 * Ignore the errors
 */
class IgnoreThrowableConsumer : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        ignoreError(throwable)
    }

    private fun ignoreError(e: Throwable) {}
}
