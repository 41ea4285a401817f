/*
 * A ViewPager whose touch paging can be switched off through canScroll, and whose single-argument
 * setCurrentItem animates only when smoothScroll is set. Both flags come from the
 * SwappableViewPager styleable attributes, which each constructor reads. canScroll stays writable
 * at runtime.
 */
package com.dralavo.templatemaker.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import com.dralavo.templatemaker.R

/**
 * 支持属性配置viewpager（是否可交换，是否使用平滑切换动画）
 */
class SwappableViewPager : ViewPager {

    var canScroll: Boolean = true

    private var smoothScroll = false

    constructor(context: Context) : super(context) {
        readAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwappableViewPager)
        val indexCount = typedArray.indexCount
        // Only attributes present in the typed array are visited, so absent ones keep the field
        // defaults of true and false.
        for (i in 0 until indexCount) {
            val attr = typedArray.getIndex(i)
            when (attr) {
                R.styleable.SwappableViewPager_canScroll -> {
                    this.canScroll = typedArray.getBoolean(attr, true)
                }
                R.styleable.SwappableViewPager_smoothScroll -> {
                    this.smoothScroll = typedArray.getBoolean(attr, false)
                }
                else -> {
                }
            }
        }
        // Recycling returns the typed array to the shared pool; it must not be read afterwards.
        typedArray.recycle()
    }

    /**
     * Calls that pass no flag take the configured smoothScroll value.
     */
    override fun setCurrentItem(index: Int) {
        setCurrentItem(index, smoothScroll)
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        // When canScroll is false, neither intercept nor touch handling consumes events, so the
        // user cannot drag pages; setCurrentItem still works.
        return canScroll && super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return canScroll && super.onTouchEvent(event)
    }
}
