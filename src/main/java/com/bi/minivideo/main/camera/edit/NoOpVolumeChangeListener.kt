/*
 * Volume listener that ignores every change; MusicEditFragment installs it by default.
 */
package com.bi.minivideo.main.camera.edit

class NoOpVolumeChangeListener : MusicEditFragment.OnVolumeChangeListener {
    override fun onVolumeChanged(videoVolume: Float, musicVolume: Float) {
    }
}
