/*
 * Declares an empty public class with no fields or methods.
 */
package com.bi.minivideo.utils;

public class GlideCacheUtils {

}
