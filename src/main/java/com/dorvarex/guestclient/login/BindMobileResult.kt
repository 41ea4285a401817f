/*
 * Immutable data holder for credit, uid and user_status strings plus a nested ThirdData record.
 */
package com.dorvarex.guestclient.login

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class BindMobileResult(
    val credit: String,
    val thirdData: ThirdData,
    val uid: String,
    val user_status: String
)
