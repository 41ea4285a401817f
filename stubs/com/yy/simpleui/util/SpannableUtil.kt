// Stand-in for the YY simple-UI library: builds styled text piece by piece; a piece may carry a span (a link, a colour).
package com.yy.simpleui.util

import android.text.SpannableStringBuilder
import android.text.Spanned

class SpannableUtil private constructor() {
    private val builder = SpannableStringBuilder()

    fun append(text: CharSequence?): SpannableUtil = apply { builder.append(text ?: "") }

    fun append(text: CharSequence?, span: Any): SpannableUtil = apply {
        val start = builder.length
        builder.append(text ?: "")
        builder.setSpan(span, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun build(): SpannableStringBuilder = builder

    companion object {
        @JvmStatic
        fun newInstance() = SpannableUtil()
    }
}
