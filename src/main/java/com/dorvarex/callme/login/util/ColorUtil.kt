package com.dorvarex.callme.login.util

import androidx.core.content.ContextCompat
import tv.athena.util.q

object ColorUtil{
    /**
     * Resolves id with the context from q.a(); an unknown resource id throws.
     */
    fun getColor(id : Int) : Int{
        return ContextCompat.getColor(q.a(),id)
    }
}
