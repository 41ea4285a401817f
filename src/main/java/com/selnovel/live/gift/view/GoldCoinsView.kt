/*
 * A coin package item that shows a coin amount, a price and an icon. Its initial gold and price
 * text come from the gold and price XML attributes. Callers can replace the text with the setters,
 * and setGoldIcon loads the icon through GlideUtils.
 */
package com.selnovel.live.gift.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnovel.live.gift.R
import com.dorvarex.callme.framework.glide.GlideUtils

class GoldCoinsView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    RelativeLayout(context, attrs, defStyleAttr) {

    private val layoutInflater: LayoutInflater
    private var goldView: TextView? = null
    private var priceView: TextView? = null
    private var goldIconView: ImageView? = null

    init {
        layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.gold_coins_item_view, this)
        // attrs may be null when the view is built in code. Each attribute that is not set comes
        // back as null, and setText then shows empty text.
        val obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.GoldCoinsView, defStyleAttr, 0)
        val gold = obtainStyledAttributes.getString(R.styleable.GoldCoinsView_gold)
        val price = obtainStyledAttributes.getString(R.styleable.GoldCoinsView_price)
        // The TypedArray is recycled once both strings are read, so it is not used again after
        // this.
        obtainStyledAttributes.recycle()
        goldView = findViewById(R.id.gold)
        priceView = findViewById(R.id.price)
        goldIconView = findViewById(R.id.gold_icon)
        goldView?.setText(gold)
        priceView?.setText(price)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    fun setGoldText(text: String) {
        goldView?.setText(text)
    }

    fun setPriceText(text: String) {
        priceView?.setText(text)
    }

    /**
     * The url is passed to GlideUtils unchanged, and the image loads into the icon view.
     */
    fun setGoldIcon(url: String) {
        GlideUtils.loadImageSimple(goldIconView, url)
    }
}
