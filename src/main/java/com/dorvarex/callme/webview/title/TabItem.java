/*
 * Plain data holder describing a tab or title-bar button, read and written directly through public
 * fields.
 */
package com.dorvarex.callme.webview.title;

import com.dorvarex.callme.framework.util.DontProguardClass;

@DontProguardClass
public class TabItem {

    public int identifier; //识别码
    public int icon;
    public String title;
    public String badge;
    public boolean visible = true;
    public boolean redDot = false; //小红点
    public boolean showBadge = false;
    public boolean selected;
    public boolean selectable;
    public String img;
    public int sortOrder;
    public int position;
    /**
     * ARGB colour. The default of 0 is fully transparent, so callers need to set it.
     */
    public int textColor;

    public String styleType;

    /**
     * Static and non-final, so this value is shared and mutable across all instances.
     */
    public static String taskType = "task";

    public static String defaultTaskType = "task_default";

    @Override
    public String toString() {
        // Lists only some fields. visible, redDot, showBadge, sortOrder, position and textColor
        // are left out.
        return "[ identifier = " + identifier
                + ", icon = " + icon
                + ", title = " + title
                + ", badge = " + badge
                + ", selected =" + selected
                + ", selectable =" + selectable
                + ", img =" + img
                + ", stype" + styleType
                + "]";
    }
}
