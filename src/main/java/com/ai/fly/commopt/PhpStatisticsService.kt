/*
 * Contract for reporting a named event with string properties.
 */
package com.ai.fly.commopt

interface PhpStatisticsService {
    fun onEvent(key: String, map: Map<String, String>)
}
