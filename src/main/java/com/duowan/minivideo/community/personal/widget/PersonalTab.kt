/*
 * A RelativeLayout that inflates a layout holding an icon and a number text, and exposes setters
 * for both. The number lives only as the TextView's text, so getNumber parses it back from there.
 */
package com.duowan.minivideo.community.personal.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.duowan.minivideo.main.R

class PersonalTab : RelativeLayout{

    lateinit var icon: ImageView
    lateinit var numTxt: TextView

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context ?: return)
    }

    private fun init(context: Context) {
        View.inflate(context, R.layout.layout_personal_tab, this)
        icon = findViewById(R.id.icon)
        numTxt = findViewById(R.id.numText)
    }

    fun setIcon(resId: Int) {
        icon.setImageResource(resId)
    }

    fun setNumber(num: Number) {
        // Negative values are ignored, so the previous text stays shown.
        if (num.toInt() < 0) return
        numTxt.text = num.toString()
    }

    /**
     * Parses the displayed text, so this throws if the text is not a plain integer string.
     */
    fun getNumber() =  numTxt.text.toString().toInt()

}
