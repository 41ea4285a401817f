/*
 * Empty singleton object; it declares no members or state.
 */
package com.bi.basesdk.config

object ConfigHelper
