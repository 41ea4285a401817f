/*
 * A settings row built from an inflated layout. Its title is read once from the title attribute,
 * and callers update the summary line through the setters. Because attrs has no default, every
 * constructor call needs an AttributeSet.
 */
package com.dorvarex.callme.framework.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.dorvarex.callme.framework.R

class SettingPreference @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val summaryView: TextView

    init {
        // Inflated without attaching and then added explicitly, so the layout becomes the single
        // direct child of this ConstraintLayout.
        val layout = LayoutInflater.from(context).inflate(R.layout.framework_personal_preference_layout, this, false).also {
            this.addView(it)
        }
        summaryView = layout.findViewById<TextView>(R.id.pf_summary)
        layout.findViewById<TextView>(R.id.pf_title).apply {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingPreference)
            // The finally block recycles the TypedArray even when reading the title throws.
            try {
                text = typedArray.getString(R.styleable.SettingPreference_title)
            } finally {
                typedArray.recycle()
            }
        }
    }

    fun setSummary(summary: String) {
        summaryView.text = summary
    }

    fun setSummaryColor(colorId: Int) {
        summaryView.setTextColor(ContextCompat.getColor(context, colorId))
    }

    /**
     * Limits the summary to one line about length ems wide, ending with an ellipsis when the text
     * is longer.
     */
    fun setSummaryMaxLength(length: Int) {
        summaryView.setSingleLine(false)
        summaryView.maxLines = 1
        summaryView.maxEms = length
        summaryView.ellipsize = TextUtils.TruncateAt.END
    }

}
