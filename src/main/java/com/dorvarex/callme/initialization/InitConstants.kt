/*
 * Declares an empty singleton object that has no members.
 */
package com.dorvarex.callme.initialization

object InitConstants
