/*
 * Singleton holding three fixed string values as properties.
 */
package com.bi.basesdk.util

object SdkConstants {
  val codeOne = "11111"
  val codeTwo = "22222"
  val officialTag = "official"
}
