/*
 * Pairs one effect category with the list of its local items. The list starts empty rather than
 * null, so callers can add to or iterate it at once.
 */
package com.bi.minivideo.main.camera.edit.model;

import com.yy.mobile.util.DontProguardClass;

import java.util.ArrayList;
import java.util.List;

@DontProguardClass
public class LocalEffectCategory {
    public EffectCategory category;
    public List<LocalEffectItem> icons = new ArrayList<>();

    /**
     * Delegates to the category, so category must be set first; a null category throws
     * NullPointerException here.
     */
    public int getSelectedTabId() {
        return category.getSelectedTabId();
    }

    @Override
    public String toString() {
        return "LocalEffectCategory{" +
                "category=" + category +
                ", icons=" + icons +
                '}';
    }
}
