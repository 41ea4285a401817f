/*
 * Mutable team income row; teamName and responseRate start as placeholder text, the numbers start
 * at zero and the head URL starts null.
 */
package com.dorvarex.callme.personal.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class TeamIncomeBean {
    var teamName: String? = "TeamName"
    var responseRate: String? = "80%"
    var iconCount: Long = 0
    var teamHeadUrl: String? = null
    var callDurationTime: Long = 0
}
