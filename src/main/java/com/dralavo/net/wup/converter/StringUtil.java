/*
 * Null-or-empty check used to decide when an annotation value falls back to a default.
 */
package com.dralavo.net.wup.converter;

class StringUtil {
    public static boolean isEmpty(String value) {
        return value == null || value.equals("");
    }
}
