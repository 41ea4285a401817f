/*
 * Declares an empty final class with no fields or methods.
 */
package com.bi.minivideo.main;

public final class MainPlaceholder {
}
