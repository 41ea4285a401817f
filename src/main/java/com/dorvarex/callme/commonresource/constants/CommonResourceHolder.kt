/*
 * Declares an empty singleton object that holds no members or state.
 */
package com.dorvarex.callme.commonresource.constants

object CommonResourceHolder {
}
