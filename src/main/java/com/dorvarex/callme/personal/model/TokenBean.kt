/*
 * Immutable data class pairing a token with a file name; equality compares both.
 */
package com.dorvarex.callme.personal.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class TokenBean (
    val token: String,
    val fileName: String
)
