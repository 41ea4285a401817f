/*
 * Contract for opening the anchor application and review screens from a Context, with overloads
 * that also take an isFromLogin flag.
 */
package com.dorvarex.callme.personal.api

import android.content.Context

interface IApplyAnchorService {
    fun toApplyAnchor(context: Context, region: String?, isFromLogin: Boolean)
    fun toApplyAnchor(context: Context, region: String?)
    fun toReviewAnchor(context: Context)
    fun toReviewAnchor(context: Context, isFromLogin: Boolean)
}
