/*
 * Finishes the permission request started by CameraComponent: on a grant it posts the
 * RecordMessage carrying the requested flag, and on a refusal it shows the manual settings dialog.
 */
package com.yy.bi.videoeditor.component

import com.bi.baseui.basecomponent.BaseActivity.PermissionCallback
import com.bi.baseui.utils.RequestPermissionHelper
import com.yy.bi.videoeditor.event.RecordMessage
import tv.athena.core.sly.SlyBus

class PermissionGrantCallback(private val permissions: Array<String>,
                              private val component: CameraComponent,
                              private val requestRecord: Boolean)
    : PermissionCallback {

    override fun hasPermission() {
        val message = RecordMessage(requestRecord)
        SlyBus.sendMessage(message)
    }

    override fun noPermission() {
        // A new helper is built from the component's fragment just to show the dialog.
        RequestPermissionHelper(component.fragment).showManualSettingsDialog()
    }
}
