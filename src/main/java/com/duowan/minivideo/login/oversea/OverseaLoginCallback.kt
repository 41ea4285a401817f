package com.duowan.minivideo.login.oversea

/**
 * The answer to a login: [onError] with the sign-in service's error code, or [onSuccess] once the
 * account is kept.
 */
interface OverseaLoginCallback {
    fun onError(errcode: Int, e: Throwable?)

    fun onSuccess()
}
