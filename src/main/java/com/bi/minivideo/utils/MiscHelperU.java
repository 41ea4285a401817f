/*
 * Declares an empty public class, holding no fields or methods.
 */
package com.bi.minivideo.utils;

public class MiscHelperU {
}
