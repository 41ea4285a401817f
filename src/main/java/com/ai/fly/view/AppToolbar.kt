/*
 * Shows the toolbar's title and subtitle in text views from its own inflated layout instead of the
 * stock Toolbar ones. The init block reads the declared title and subtitle, inflates the layout,
 * swaps the overflow icon and blanks the base title, then hands the values to the overridden
 * setters. Each setter stores its text in titleText or subTitleText and writes it to the view with
 * the matching id. Getters read back from those views, and colour and appearance calls go to the
 * same views.
 */
package com.ai.fly.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.ai.fly.base.R

class AppToolbar@JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : Toolbar(context, attrs, defStyleAttr){

    var titleText: CharSequence? = null
    var subTitleText: CharSequence? = null

    init {
        // The base constructor passes any declared title through the overridden setters before the
        // layout exists, and the Kotlin property initializers then reset both fields to null, so
        // the attributes are read again here.
        val a = context.obtainStyledAttributes(attrs, androidx.appcompat.R.styleable.Toolbar, defStyleAttr, 0)
        titleText = a.getText(androidx.appcompat.R.styleable.Toolbar_title)
        subTitleText = a.getText(androidx.appcompat.R.styleable.Toolbar_subtitle)
        a.recycle()
        // This must run before the setters below, because they find their views by id and silently
        // skip when the view is missing.
        inflate(context, R.layout.app_toolbar_title, this)
        overflowIcon = resources.getDrawable(R.drawable.ic_app_menu)
        // This calls the base implementation directly, bypassing the override, so the stock title
        // is empty and only the inflated view shows text.
        super.setTitle("")
        // titleText and subTitleText hold the declared title and subtitle here; a null one empties
        // the title view or hides the subtitle view.
        setTitle(titleText)
        setSubtitle(subTitleText)
    }

    override fun setTitle(resId: Int) = setTitle(resources.getText(resId))

    override fun setTitle(title: CharSequence?) {
        titleText = title
        findViewById<TextView>(R.id.toolbarTitleTv)?.text = title
    }

    /**
     * This returns the view's current text rather than titleText, and gives null only when the
     * layout has no such view.
     */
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

    override fun setSubtitle(resId: Int) = setSubtitle(resources.getText(resId))

    override fun setSubtitle(subtitle: CharSequence?) {
        subTitleText = subtitle
        // Only null hides the subtitle view, so an empty string leaves an empty but visible line.
        findViewById<TextView>(R.id.toolbarSubTitleTv)?.visibility = if (subtitle == null) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.toolbarSubTitleTv)?.text = subtitle
    }

    /**
     * This is declared non-null, so a missing view yields an empty string instead of null.
     */
    override fun getSubtitle(): CharSequence {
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
