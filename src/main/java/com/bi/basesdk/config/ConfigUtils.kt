/*
 * Another empty singleton object with no members, fields or initialization logic.
 */
package com.bi.basesdk.config

object ConfigUtils
