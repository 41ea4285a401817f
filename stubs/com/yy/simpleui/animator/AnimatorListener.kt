// Stand-in for the YY simple-UI animator's listeners.
package com.yy.simpleui.animator

interface AnimatorListener {
    fun interface Start {
        fun onStart()
    }
}
