/*
 * Adapter view holder that also carries an optional, mutable list of payloads.
 */
package com.yy.bi.videoeditor.component.camera

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder

class ExtendViewHolder(val view: View?) : BaseViewHolder(view) {
    var payloads: MutableList<Any>? = null
}
