package com.yy.bi.videoeditor.widget

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern

/** Lets typed or pasted text in only when all of it matches the pattern; other text is dropped. */
class RegexInputFilter(private val pattern: Pattern) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        return if (pattern.matcher(source.subSequence(start, end)).matches()) null else ""
    }
}
