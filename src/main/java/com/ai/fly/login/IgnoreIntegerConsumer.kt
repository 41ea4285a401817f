/*
 * Discards each Int it receives, acting as a no-op onNext handler for RxJava subscriptions.
 */
package com.ai.fly.login

import io.reactivex.functions.Consumer

class IgnoreIntegerConsumer : Consumer<Int> {
    @Throws(Exception::class)
    override fun accept(integer: Int) {
        ignoreInteger(integer)
    }

    private fun ignoreInteger(integer: Int) {}

}
