/*
 * Holds an anchor status code together with its sid value.
 */
package com.dorvarex.callme.personal

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class AnchorStatus(var status:Int, var sid :Long)
