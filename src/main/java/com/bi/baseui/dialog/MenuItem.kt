/*
 * Pairs a menu entry's display text with a numeric id; as a data class, equality and hashing use
 * both fields.
 */
package com.bi.baseui.dialog

data class MenuItem(val text: CharSequence, val id: Long)
