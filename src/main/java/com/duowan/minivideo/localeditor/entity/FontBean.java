/*
 * Describes a font by URL, name and local path, with a flag for whether it has been loaded;
 * equality depends on the name alone.
 */
package com.duowan.minivideo.localeditor.entity;

import android.text.TextUtils;

public class FontBean {
    public String fontUrl;
    public String fontName;

    public String fontLocalPath;
    public boolean hadLoad;

    /**
     * Two beans are equal only when both names are non-empty and identical; a bean with an empty
     * name equals nothing, not even itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FontBean) {
            FontBean right = (FontBean) obj;
            return !(TextUtils.isEmpty(this.fontName)||TextUtils.isEmpty(right.fontName)) && TextUtils.equals(this.fontName,right.fontName);
        } else {
            return false;
        }

    }
}
