/*
 * Receives event reports by key, with optional value, label and property strings.
 */
package com.dralavo.davinci

interface IStatistic {
    fun onEvent(key: String)
    fun onEvent(key: String, value: String)
    fun onEvent(key: String, label: String, value: String)
    fun onEvent(key: String, label: String, propertyKey: String, propertyValue: String)
}
