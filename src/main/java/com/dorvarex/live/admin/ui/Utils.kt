/*
 * Declares an empty Utils object with no members.
 */
package com.dorvarex.live.admin.ui

object Utils
