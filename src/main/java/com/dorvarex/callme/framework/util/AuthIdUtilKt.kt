/*
 * Returns the signed-in uid, falling back to the anonymous uid when the uid is zero.
 */
@file:JvmName("AuthIdUtilKt")

package com.dorvarex.callme.framework.util

import tv.athena.auth.api.AuthModel

fun getAuthId() : Long {
    return AuthModel.getUid().firstNonZero(AuthModel.getAnonymousUid())
}

private fun Long.firstNonZero(other: Long): Long = if (this == 0L) other else this
