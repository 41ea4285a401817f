package com.dorvarex.callme.login.util

import androidx.core.content.ContextCompat
import tv.athena.util.RuntimeInfo

object ColorUtil{
    /**
     * Resolves id with the context from RuntimeInfo.getAppContext(); an unknown resource id throws.
     */
    fun getColor(id : Int) : Int{
        return ContextCompat.getColor(RuntimeInfo.getAppContext(),id)
    }
}
