/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.bi.minivideo.main.camera.statistic;

public class StatisticPlaceholder {
}
