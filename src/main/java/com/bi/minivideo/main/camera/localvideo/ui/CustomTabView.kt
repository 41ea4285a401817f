/*
 * Inflates a tab layout into this frame and keeps references to its title text and red-dot badge,
 * so callers can set the tab's text, color, typeface and badge visibility directly.
 */
package com.bi.minivideo.main.camera.localvideo.ui

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.ColorInt

import com.bi.minivideo.main.R

import kotlin.jvm.JvmOverloads

class CustomTabView @JvmOverloads constructor(context: Context,
                                              attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * All three views are looked up once in init; if an id is missing from the layout the field
     * stays null and the matching setters silently do nothing.
     */
    private var containerView: View? = null
    private var titleView: TextView? = null
    private var redDotView: View? = null

    init {
        containerView = LayoutInflater.from(context).inflate(R.layout.layout_custom_community_tabview, this, true)
        titleView = containerView?.findViewById(R.id.tab_view_title)
        redDotView = containerView?.findViewById(R.id.tab_view_red_dot)
    }

    fun setTitleText(title: String) {
        titleView?.text = title
    }

    fun setTitleTextColor(@ColorInt color: Int) {
        titleView?.setTextColor(color)
    }

    /**
     * Only the bold branch uses the given typeface; otherwise the argument is ignored and a
     * normal-style typeface created from the "roboto" family name is applied.
     */
    fun setTitleTypeface(fontfamily: Typeface, bold: Boolean) {
        if (bold) {
            titleView?.setTypeface(fontfamily, Typeface.BOLD)
        } else {
            val typeface: Typeface = Typeface.create("roboto", Typeface.NORMAL)
            titleView?.setTypeface(typeface)
        }
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    fun setRedDotVisible(visibility: Int) {
        redDotView?.visibility = visibility
    }
}
