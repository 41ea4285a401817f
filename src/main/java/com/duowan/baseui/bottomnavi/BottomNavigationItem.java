package com.duowan.baseui.bottomnavi;

/**
 * One tab of the bottom navigation bar.
 */
public class BottomNavigationItem {
    /** What a tab shows: its icon alone, or its icon over its text. */
    public enum Mode {
        ICON, ICON_AND_TEXT
    }
}
