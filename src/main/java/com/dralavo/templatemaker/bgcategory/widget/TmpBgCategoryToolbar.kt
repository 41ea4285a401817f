/*
 * Toolbar subclass that inflates its own layout and routes the standard title and subtitle setters
 * and getters to two TextViews in it, toolbarTitleTv and toolbarSubTitleTv. The resource-id
 * overloads resolve the text and delegate to the CharSequence setters, which also record it in
 * titleText and subTitleText. A null subtitle hides its TextView, and any other value shows it.
 */
package com.dralavo.templatemaker.bgcategory.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.dralavo.templatemaker.R

class TmpBgCategoryToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Toolbar(context, attrs, defStyleAttr) {

    /**
     * These hold the last text passed to the setters. The getters read the TextViews instead.
     */
    var titleText: CharSequence? = null
    var subTitleText: CharSequence? = null

    init {
        // Inflating into this makes the layout's views children, which every findViewById below
        // needs. With ?., a missing id makes the call a no-op.
        View.inflate(context, R.layout.tmp_bg_category_toolbar_layout, this)
    }

    override fun setTitle(resId: Int) {
        setTitle(resources.getText(resId))
    }

    override fun setTitle(title: CharSequence?) {
        titleText = title
        findViewById<TextView>(R.id.toolbarTitleTv)?.text = title
    }

    override fun getTitle(): CharSequence? {
        return findViewById<TextView>(R.id.toolbarTitleTv)?.text
    }

    override fun setTitleTextColor(color: Int) {
        findViewById<TextView>(R.id.toolbarTitleTv)?.setTextColor(color)
    }

    override fun setTitleTextColor(color: ColorStateList) {
        findViewById<TextView>(R.id.toolbarTitleTv)?.setTextColor(color)
    }

    override fun setTitleTextAppearance(context: Context?, resId: Int) {
        findViewById<TextView>(R.id.toolbarTitleTv)?.setTextAppearance(context, resId)
    }

    override fun setSubtitle(resId: Int) {
        setSubtitle(resources.getText(resId))
    }

    override fun setSubtitle(subtitle: CharSequence?) {
        subTitleText = subtitle
        findViewById<TextView>(R.id.toolbarSubTitleTv)?.visibility = if (subtitle == null) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.toolbarSubTitleTv)?.text = subtitle
    }

    override fun getSubtitle(): CharSequence {
        // Falls back to an empty string because this override declares a non-null return type.
        return findViewById<TextView>(R.id.toolbarSubTitleTv)?.text ?: ""
    }

    override fun setSubtitleTextColor(color: Int) {
        findViewById<TextView>(R.id.toolbarSubTitleTv)?.setTextColor(color)
    }

    override fun setSubtitleTextColor(color: ColorStateList) {
        findViewById<TextView>(R.id.toolbarSubTitleTv)?.setTextColor(color)
    }

    override fun setSubtitleTextAppearance(context: Context?, resId: Int) {
        findViewById<TextView>(R.id.toolbarSubTitleTv)?.setTextAppearance(context, resId)
    }

}
