/*
 * Contract exposing the chosen filter, an observable chosen flag, a fragment launcher and a
 * nullable blur source path.
 */
package com.dorvarex.callme.videobeauty.api

import android.content.Context

import androidx.lifecycle.MutableLiveData

interface IBeautyApi {

    val chosenFilter: String
    val hasChosenFilter: MutableLiveData<Boolean>

    fun showBeautyFragment(context: Context)

    fun getDefaultBlurSourcePath(): String?

}
