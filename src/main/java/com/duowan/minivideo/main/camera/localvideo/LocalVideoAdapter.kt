package com.duowan.minivideo.main.camera.localvideo

import android.support.v4.app.Fragment
import com.duowan.minivideo.main.camera.localvideo.multiclip.MultiClipViewModel

/**
 * The grid of the phone's videos, each with its length.
 */
class LocalVideoAdapter(fragment: Fragment, model: MultiClipViewModel, callback: Callback) :
        LocalAdapter(fragment, model, callback) {

    override val showTime = true

    interface Callback : SelectionListener
}
