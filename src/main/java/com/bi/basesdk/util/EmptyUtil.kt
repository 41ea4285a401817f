/*
 * Declares a class with no members and no behaviour.
 */
package com.bi.basesdk.util

class EmptyUtil
