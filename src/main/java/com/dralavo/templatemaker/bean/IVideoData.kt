/*
 * Parcelable video description that callers read through accessor methods rather than fields.
 */
package com.dralavo.templatemaker.bean

import android.os.Parcelable

/**
 * @see TmpBgVideo
 */
interface IVideoData : Parcelable {
    fun id(): Long
    fun path(): String
    fun title(): String?
    fun cover(): String?
    fun duration(): Int
}
