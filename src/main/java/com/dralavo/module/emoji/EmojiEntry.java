/*
 * Immutable pair of an emoji name and its drawable resource ID, both set once.
 */
package com.dralavo.module.emoji;

public class EmojiEntry {

    /**
     * 名称
     */
    public final String name;

    /**
     * 图片资源ID
     */
    public final int resourceId;

    public EmojiEntry(String name, int resourceId) {
        this.name = name;
        this.resourceId = resourceId;
    }
}
