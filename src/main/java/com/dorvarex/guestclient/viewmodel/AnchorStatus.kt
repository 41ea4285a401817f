/*
 * Anchor status record that Gson fills from response JSON.
 */
package com.dorvarex.guestclient.viewmodel

import androidx.annotation.Keep

@Keep
data class AnchorStatus(var status: Int, var sid: Long, var waitState: Int)
