/*
 * Flattens a view tree into one list in depth-first pre-order: each child comes right before its
 * own descendants, and the receiver itself is not included.
 */
package com.dorvarex.callme.framework.util

import android.view.View
import android.view.ViewGroup

fun ViewGroup.getAllChildViews(): MutableList<View> {
    val viewGroupList = mutableListOf<View>()
    val childCount = childCount
    for (i in 0 until childCount) {
        val view = getChildAt(i)
        viewGroupList.add(view)
        if (view is ViewGroup) {
            // Recursion depth equals the nesting depth of the hierarchy.
            viewGroupList.addAll(view.getAllChildViews())
        }
    }
    return viewGroupList
}
