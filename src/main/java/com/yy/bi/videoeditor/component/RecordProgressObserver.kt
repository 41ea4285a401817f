/*
 * Maps the model's recorded durations onto the record button's progress value.
 */
package com.yy.bi.videoeditor.component

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer

class RecordProgressObserver(private val activity: FragmentActivity,
                             private val component: CameraComponent,
                             private val fragment: Fragment) : Observer<ArrayList<Float>> {

    override fun onChanged(durations: ArrayList<Float>?) {
        onProgressChanged(durations)
    }

    fun onProgressChanged(durations: ArrayList<Float>?) {
        // Only the first duration counts, divided by the camera's record_duration, with 1000 used
        // when no camera info exists. For example, 5000 over 10000 gives 0.5, and a null or empty
        // list gives 0.
        val maxDuration = CameraComponent.getRecordViewModel(component)?.getCameraInfo()?.record_duration ?: 1000
        CameraComponent.getRecordButton(component)?.progress = ((durations?.getOrNull(0) ?: 0f) / maxDuration)
    }
}
