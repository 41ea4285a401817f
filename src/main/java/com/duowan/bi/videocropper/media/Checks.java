/*
 * Assertion helpers that throw AssertionError, an Error that catch (Exception) blocks do not
 * catch.
 */
package com.duowan.bi.videocropper.media;

public class Checks {

    public static void checkEquals(int expected, int actual) {
        if (expected != actual) {
            throw new AssertionError("unexpected " + expected + " != " + actual);
        }
    }

    /**
     * Requires otherValue > value, so the first argument is the one that must be larger.
     */
    public static void checkGreaterThan(int otherValue, int value) {
        if (otherValue <= value) {
            throw new AssertionError("unexpected " + otherValue + " <= " + value);
        }
    }
}
