/*
 * A header bar that inflates its layout once and lets callers set the balance text. The view only
 * shows the text and does no formatting.
 */
package com.selnovel.live.gift.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnovel.live.gift.R

class GetCoinsHeadView(context:Context,attrs:AttributeSet?,defStyle:Int)
    : RelativeLayout(context, attrs, defStyle) {

    private val layoutInflater: LayoutInflater
    private var balanceView: TextView? = null

    init {
        layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.get_coins_head, this)
        // Cached after inflating so setBalance does not have to look the view up again.
        balanceView = findViewById(R.id.balance)

    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    /**
     * The text is shown exactly as passed.
     */
    fun setBalance(text: String) {
        balanceView?.setText(text)
    }

}
