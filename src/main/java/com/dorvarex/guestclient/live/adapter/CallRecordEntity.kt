/*
 * Wraps a list of call records together with a total count.
 */
package com.dorvarex.guestclient.live.adapter

import androidx.annotation.Keep

@Keep
data class CallRecordEntity constructor(
    var list:ArrayList<CallRecordBean>,
    var total:Int
)
