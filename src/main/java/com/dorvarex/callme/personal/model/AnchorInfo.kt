/*
 * Immutable record of an anchor's name, region, birthday, contact and remark, which can be written
 * to and read from a Parcel.
 */
package com.dorvarex.callme.personal.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import tv.athena.annotation.ProguardKeepClass
import java.util.Date

/**
 * Parcelize generates the Parcel code from the five constructor properties, so adding or
 * reordering one changes what is written.
 */
@ProguardKeepClass
@Parcelize
data class AnchorInfo(
        /**
         * 真实姓名
         */
        val name: String,
        /**
         * 所在地区
         */
        val region: String,
        /**
         * 出生日期
         */
        val birthday: Date,
        /**
         * 联系方式
         */
        val contact: String,
        /**
         * 备注
         */
        val remark: String
) : Parcelable
