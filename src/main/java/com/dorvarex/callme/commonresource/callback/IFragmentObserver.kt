/*
 * Exposes a Fragment and is told of show, hide and back-press events.
 */
package com.dorvarex.callme.commonresource.callback

import androidx.fragment.app.Fragment

interface IFragmentObserver {
    fun getFragment(): Fragment
    fun onShow()
    fun onHide()
    fun onBackPressed()
}
