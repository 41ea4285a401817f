/*
 * Holds DEFAULT_COUNT, a shared default count of 20.
 */
package com.duowan.minivideo.data.core;

public class CoreConstants {
    public static final int DEFAULT_COUNT = 20;
}
