/*
 * Contract exposing the chosen sticker, an observable chosen flag, an atomic face-sticker flag
 * readable from any thread, and a fragment launcher.
 */
package com.dorvarex.callme.videobeauty.api

import android.content.Context

import androidx.lifecycle.MutableLiveData

import java.util.concurrent.atomic.AtomicBoolean

interface IStickerApi {

    val chosenSticker: String
    val hasChosenSticker: MutableLiveData<Boolean>
    val hasFaceSticker: AtomicBoolean

    fun showStickerFragment(context: Context)

}
