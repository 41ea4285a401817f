/*
 * Formats a count for display by delegating to NumberFormatUtil.formatCount.
 */
package com.ai.fly.utils;

/**
 * 显示解析
 */
public class TextResolver {
    public static String getText(int count) {
        return NumberFormatUtil.formatCount(count);
    }
}
