/*
 * Click listener that does nothing; a view that has it set absorbs taps.
 */
package com.bi.minivideo.main.camera.edit

import android.view.View

object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
