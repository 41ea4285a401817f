package com.dorvarex.callme.login.view

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView
import com.dorvarex.callme.framework.util.ScreenUtils

/**
 * Will allow scroll on focus and also notify when soft keyboard changes its state (shown or hide).
 */
class KeyboardScrollView(context: Context, attrs: AttributeSet) : NestedScrollView(context, attrs) {
    companion object

    private var scrollTarget: View? = null
    private var lastAnimationTime: Long = 0
    /** Whether touch scrolling is enabled  */
    private var scrollingEnabled = true
    /** Notified when the soft input height changes  */
    private var softInputListener: OnSoftInputChangedListener? = null
    /** The maximum detected layout's bottom  */
    private var maxLayoutHeight = -1
    /** Height measured on the first notification, -1 until then  */
    internal var lastKeyboardHeight = -1
    /** Keyboard height measured on the last content layout  */
    private var baselineHeight: Int = 0


    init {
        // Deferred so the children inflated after construction exist when the tree is walked and
        // the content view is measured.
        post {
            if (context is Activity) setupContentPadding(context)
            registerEditTextListeners(this, 0)
        }
        setOnTouchListener { _, _ ->
            // Ignore all touch events if we disabled scrolling
            !scrollingEnabled
        }
    }

    fun setScrollingEnabled(scrollingEnabled: Boolean) {
        this.scrollingEnabled = scrollingEnabled
    }

    fun setOnSoftInputChangedListener(onSoftInputChangedListener: OnSoftInputChangedListener) {
        softInputListener = onSoftInputChangedListener
    }

    /**
     * wrapsCount is the nesting depth below this view, starting at 0.
     */
    private fun registerEditTextListeners(parent: ViewGroup, wrapsCount: Int) {
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            if (child is EditText) {
                // Go back up the view hierarchy from the text field, once for each level
                // beyond the second one
                var viewToScroll: View = child
                // Runs only for depth 3 and more; at depth 4 it climbs two parents.
                for (j in 2 until wrapsCount) {
                    viewToScroll = viewToScroll.parent as View
                }
                // Register a listener that records the view to scroll to, so it
                // can be scrolled into view when the scroll view is resized
                val finalViewToScroll = viewToScroll
                // Runs on every global layout of the window, for every registered field.
                child.viewTreeObserver.addOnGlobalLayoutListener {
                    var view: View? = finalViewToScroll
                    // View to scroll ends up being the view whose grandparent is this scroll view
                    while (view?.parent?.parent != this@KeyboardScrollView) {
                        view = view?.parent as View
                    }
                    if (child.hasFocus()) scrollTarget = view
                }
                // When the text field gains focus, remember the view to scroll to
                child.setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        var view: View? = finalViewToScroll
                        // View to scroll ends up being the view whose grandparent is this scroll view
                        while (view?.parent?.parent != this) {
                            view = view?.parent as View
                        }
                        scrollTarget = view
                    }
                }
            } else if (child is ViewGroup) {
                registerEditTextListeners(child, wrapsCount + 1)
            }
        }
    }

    override fun requestChildRectangleOnScreen(child: View?, rectangle: Rect?, immediate: Boolean): Boolean {
        // Only reports whether a scroll is needed; the actual scroll is left to
        // scheduleScrollToFocus.
        return computeScrollDeltaToGetChildRectOnScreen(rectangle) != 0
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        // A bottom below the largest one seen so far means the layout shrank, so scroll to the target
        if (b >= maxLayoutHeight) {
            maxLayoutHeight = b
        } else {
            scheduleScrollToFocus()
        }
        // The notifier runs after this layout pass, with this layout's bottom as its offset.
        softInputListener?.let { post(SoftInputNotifier(it, this@KeyboardScrollView, b)) }
    }

    /**
     * Scrolls to the tracked view, at most once per 250 ms to prevent events spamming
     */
    private fun scheduleScrollToFocus() {
        post {
            val currentTime = AnimationUtils.currentAnimationTimeMillis()
            if (currentTime - lastAnimationTime > 250) {
                if (scrollTarget != null) {
                    smoothScrollTo(0, scrollTarget!!.top)
                }
            }
            // Updated even when the scroll is skipped, so layouts arriving less than 250 ms apart
            // keep suppressing it.
            lastAnimationTime = AnimationUtils.currentAnimationTimeMillis()
        }
    }

    /**
     * super is not called, so the base class's own reaction to a resize does not run.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {

    }

    /**
     * Emulates [android.R.attr.windowSoftInputMode]'s "SOFT_INPUT_ADJUST_RESIZE"
     * This adds the keyboard's height to the activity's bottom padding.
     * It is assumed that your root view (top-most parent view) is the android.R.id.content container
     */
    private fun setupContentPadding(activity: Activity) {
        val contentContainer = activity.findViewById<FrameLayout>(android.R.id.content)
        val resizedContentView = contentContainer.getChildAt(0)
        // Captured once; padding is always rebuilt from this value, so repeated keyboard changes
        // do not add up.
        val originalBottomPadding = resizedContentView.paddingBottom
        baselineHeight = computeKeyboardHeight(activity)
        // This listens for when the soft-keyboard is shown or hidden via a layout change.
        contentContainer.viewTreeObserver.addOnGlobalLayoutListener {
            val height = computeKeyboardHeight(activity)
            if (baselineHeight != height) {
                // Padding uses the decor-based height, not height; e.g. gap 820 with a 120
                // navigation bar adds 700.
                resizedContentView.setPadding(
                        resizedContentView.paddingLeft, resizedContentView.paddingTop,
                        resizedContentView.paddingRight, originalBottomPadding +
                        if (height == 0) 0 else computeDecorKeyboardHeight(activity)
                )
                baselineHeight = height
            }
        }
    }

    /**
     * Computes the current height of the soft-keyboard, if visible
     */
    private fun computeKeyboardHeight(activity: Activity): Int {
        val contentContainer = activity.findViewById<View>(android.R.id.content)
        if (contentContainer != null) {
            val r = Rect()
            contentContainer.getWindowVisibleDisplayFrame(r)
            // E.g. content bottom 1800, visible bottom 1000 gives 800, kept only if it exceeds
            // both bars combined.
            val contentHeight = Math.abs(contentContainer.bottom - r.bottom)
            // Differences no larger than the status and navigation bars are not a keyboard
            return if (contentHeight > ScreenUtils.getStatusBarHeight() + ScreenUtils.getNavigationBarHeight(activity)) contentHeight else 0
        }
        // Only when there is no content view; returning the baseline means no change is detected.
        return baselineHeight
    }

    private fun computeDecorKeyboardHeight(activity: Activity): Int {
        val decorView = activity.window.decorView
        if (decorView != null) {
            val r = Rect()
            decorView.getWindowVisibleDisplayFrame(r)
            // Negative when the gap is smaller than the navigation bar, e.g. 0 - 126 = -126.
            return Math.abs(decorView.bottom - r.bottom) - ScreenUtils.getNavigationBarHeight(activity)
        }
        return 0
    }

    interface OnSoftInputChangedListener {
        fun onSoftInputChanged(height: Int)
    }
}
