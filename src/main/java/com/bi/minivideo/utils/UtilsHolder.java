/*
 * Declares a public class whose only member is an empty private nested class.
 */
package com.bi.minivideo.utils;

public class UtilsHolder {

    private static class Holder {
    }

}
