/*
 * Works like AppToolbar: it routes title and subtitle text, colour and appearance to text views in
 * its own inflated layout. Unlike AppToolbar, init only inflates, so it neither re-reads declared
 * attributes nor clears the base title. Text therefore reaches these views only through setter
 * calls made after construction. The class also adds a switch that shows or hides an action icon
 * together with a companion view.
 */
package com.ai.fly.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar

import com.ai.fly.R

class MaterialEditToolbar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : Toolbar(context, attrs, defStyleAttr){

    var titleText: CharSequence? = null
    var subTitleText: CharSequence? = null

    init {
        // The setters depend on this layout for the ids they look up. Without it, each call finds
        // null and does nothing.
        inflate(context, R.layout.material_edit_toolbar_layout, this)
    }

    override fun setTitle(resId: Int) = setTitle(resources.getText(resId))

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

    override fun setSubtitle(resId: Int) = setSubtitle(resources.getText(resId))

    override fun setSubtitle(subtitle: CharSequence?) {
        subTitleText = subtitle
        // A null subtitle collapses the view with GONE, while any non-null text, including an
        // empty string, shows it.
        findViewById<TextView>(R.id.toolbarSubTitleTv)?.visibility = if (subtitle == null) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.toolbarSubTitleTv)?.text = subtitle
    }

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

    /**
     * Both views always share one visibility. The !! makes this throw a NullPointerException if
     * the layout lacks either id, unlike the null-safe setters above.
     */
    fun setActionProVisible(visible: Boolean) {
        findViewById<AppCompatImageView>(R.id.actionProIv)!!.visibility = if(visible) View.VISIBLE else View.GONE
        findViewById<View>(R.id.tempView)!!.visibility = if(visible) View.VISIBLE else View.GONE
    }
}
