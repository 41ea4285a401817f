package com.duowan.minivideo.community.personal

import android.arch.lifecycle.Observer

// Observes the value without reacting to it
object IgnoreLongObserver: Observer<Long>{
    override fun onChanged(t: Long?) {
        ignoreValue(t)
    }

    /**
     * Deliberately empty. Only the registration matters, not the value.
     */
    private fun ignoreValue(t: Long?){

    }
}
