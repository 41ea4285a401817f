/*
 * Mutable income record: income, duration and three call counters as Long, an optional Int date
 * that starts null, and two flags.
 */
package com.dorvarex.callme.personal.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class MyIncomeBean {
    var income: Long = 0
    var duration: Long = 0
    var totalReject: Long = 0
    var totalAccept: Long = 0
    var totalBeCall: Long = 0
    var date: Int? = null
    var hasSelectedItem: Boolean = false
    var weekFlag: Boolean = false
}
