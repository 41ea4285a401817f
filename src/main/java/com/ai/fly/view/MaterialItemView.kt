/*
 * Shows one MaterialItem as a rounded card with a cover image, an optional description, a corner
 * badge and a slow-server marker. During construction it inflates the layout, sets the corner
 * radius and elevation, and reads an optional aspect ratio. onMeasure then uses that ratio to
 * derive the height from an exact width. bindMaterialItem stores the item and sets each child
 * view's content and visibility from its fields. The text setters adjust the description view's
 * size, colour, height and bottom padding independently of binding.
 */
package com.ai.fly.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.ai.fly.R
import com.ai.fly.utils.ImageLoaderFactory
import com.bi.basesdk.pojo.MaterialItem

import java.util.Locale

class MaterialItemView@JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : CardView(context, attrs, defStyleAttr){

    var materialItem: MaterialItem? = null
    /**
     * This is the width-to-height ratio. A value of 0 turns off the derived height in onMeasure.
     */
    private var aspectRatio = 0.8913044f

    init {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        inflate(context, R.layout.material_item_view, this)
        val scale = context.resources.displayMetrics.density
        // This converts 8dp to pixels, for example 24px at density 3.
        radius = scale * 8f
        cardElevation = 0f

        // The view's XML attrs are read here, falling back to the theme. Index 0 is the first attribute of
        // the styleable.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaterialItemView)
        // The hasValue check keeps the default when the attribute is absent. An explicit 0
        // disables the fixed ratio.
        if (typedArray.hasValue(0)) {
            aspectRatio = typedArray.getFloat(0, 0f)
        }
        typedArray.recycle()
    }

    // With an exact width, the height is derived from the width and aspectRatio
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // For example, an exact width of 360 gives 360 / 0.8913044 ≈ 403.9, which truncates to a
        // height of 403. AT_MOST or UNSPECIFIED widths keep the parent's height spec.
        if(aspectRatio != 0f && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY){
            val newW = MeasureSpec.getSize(widthMeasureSpec)
            val newH = (newW / aspectRatio).toInt()
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(newH, MeasureSpec.EXACTLY))
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    fun setTextSize(sizeDp: Int) {
        // TextView.setTextSize(float) treats the number as sp, so the value is applied in sp.
        findViewById<TextView>(R.id.descTv).setTextSize(sizeDp.toFloat())
    }

    fun setTextColor(color: Int) {
        findViewById<TextView>(R.id.descTv).setTextColor(color)
    }

    fun setTextHeightDp(heightDp: Int) {
        if (findViewById<TextView>(R.id.descTv).layoutParams != null) {
            // This converts dp to px with rounding, for example 20dp at density 2.75 gives 55 +
            // 0.5, which truncates to 55. It is skipped while the view has no layout params.
            findViewById<TextView>(R.id.descTv).layoutParams.height = (context.resources.displayMetrics.density * heightDp + 0.5).toInt()
        }
    }

    fun setTextPaddingBottomDp(bottomDp: Int) {
        // Only the bottom padding changes, converted to px with the same rounding. The other three
        // sides are kept.
        findViewById<TextView>(R.id.descTv).setPadding(
            findViewById<TextView>(R.id.descTv).paddingLeft,
            findViewById<TextView>(R.id.descTv).paddingTop,
            findViewById<TextView>(R.id.descTv).paddingRight,
            (context.resources.displayMetrics.density * bottomDp + 0.5).toInt()
        )
    }

    fun bindMaterialItem(materialItem: MaterialItem?) {
        this.materialItem = materialItem
        // A null item hides the card with INVISIBLE, so it keeps its space, and the child views
        // keep whatever an earlier bind set.
        if (materialItem == null) {
            visibility = View.INVISIBLE
            return
        }

        val desc = materialItem.imgDesc()
        if (TextUtils.isEmpty(desc)) {
            findViewById<TextView>(R.id.descTv).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.descTv).text = desc
            findViewById<TextView>(R.id.descTv).visibility = View.VISIBLE
        }

        val imgUrl = materialItem.imgUrl()
        // An empty image URL hides the whole card, even when a description was just set.
        if (TextUtils.isEmpty(imgUrl)) {
            visibility = View.INVISIBLE
        } else {
            visibility = View.VISIBLE
            ImageLoaderFactory.create(context).load(findViewById<ImageView>(R.id.coverIv), imgUrl)
        }

        val subscript = materialItem.subscript()
        // A subscript of 1 shows the new badge, 2 shows the hot badge, and any other value hides
        // the badge view.
        if (subscript == 1) {
            findViewById<ImageView>(R.id.hotIv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.hotIv).setImageResource(R.drawable.subscript_new_icon)
        } else if (subscript == 2) {
            findViewById<ImageView>(R.id.hotIv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.hotIv).setImageResource(R.drawable.subscript_hot_icon)
        } else {
            findViewById<ImageView>(R.id.hotIv).visibility = View.GONE
            findViewById<ImageView>(R.id.hotIv).setImageResource(R.drawable.subscript_hot_icon)
        }

        // The match ignores case through a US-locale lowercase, so "SlowMo" matches. A null server
        // makes the comparison false and hides the marker.
        if (materialItem.server?.lowercase(Locale.US)?.contains("slow") == true) {
            findViewById<ImageView>(R.id.gifIv).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.gifIv).visibility = View.GONE
        }
    }

}
