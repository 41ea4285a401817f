/*
 * Pairs a tab id with whether that tab is selected. tabHome and tabMe are the two id strings
 * declared here.
 */
package com.ai.fly.session;

public class TabItem {
    public static String tabHome = "tab_home";
    public static String tabMe = "tab_me";

    public String tabId;

    public boolean selected;

    public TabItem(String tabId, boolean selected) {
        this.tabId = tabId;
        this.selected = selected;
    }
}
