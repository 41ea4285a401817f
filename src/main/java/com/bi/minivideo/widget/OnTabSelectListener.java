/*
 * Two callbacks taking a tab position: one for selection, one for reselection.
 */
package com.bi.minivideo.widget;

public interface OnTabSelectListener {
    void onTabSelect(int position);
    void onTabReselect(int position);
}
