/*
 * Contract for configuring the update checker and running automatic or user-started checks.
 */
package com.dorvarex.callme.update

import android.app.Activity

interface IUpdateService {
    fun init()
    fun init(config: UpdateConfig)
    fun setTest(isTest: Boolean)
    fun checkUpdateAuto(activity: Activity?)
    fun checkUpdateNormal(activity: Activity?)
}
