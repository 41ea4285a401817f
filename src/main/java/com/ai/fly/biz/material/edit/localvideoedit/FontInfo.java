/*
 * Holds one font's name, remote path, local file path and on-disk flag, with equality based only
 * on the name.
 */
package com.ai.fly.biz.material.edit.localvideoedit;

import android.text.TextUtils;

public class FontInfo {

    public boolean downloaded;

    public String fontName;

    public String fontPath;

    public String localPath;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FontInfo) {
            FontInfo other = (FontInfo) obj;
            // Infos with null or empty names are never equal, not even to themselves.
            if (!TextUtils.isEmpty(fontName) && !TextUtils.isEmpty(other.fontName)) {
                return TextUtils.equals(fontName, other.fontName);
            }
        }
        return false;
    }
}
