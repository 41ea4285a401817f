/*
 * Declares an empty class with no fields or methods.
 */
package com.ai.fly.base.statistic;

public class StatisticsPlaceholder {
}
