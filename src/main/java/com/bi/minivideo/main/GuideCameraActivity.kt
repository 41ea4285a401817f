/*
 * Runs when GuideActivity calls dispatchInitialized. It reads the request code from the
 * permission_request_code extra, using 0 when the extra is absent, and then finishes at once.
 */
package com.bi.minivideo.main

import com.alibaba.android.arouter.facade.annotation.Route
import com.yy.bi.videoeditor.event.PermissionResultMessage
import tv.athena.core.sly.EventCenter

/**
 * 引导页结束后发送权限请求结果消息并关闭页面
 */
@Route(path = "/CameraGuide/Activity")
class GuideCameraActivity : GuideActivity() {

    override fun dispatchInitialized() {
        val permissionResultMessage = PermissionResultMessage(intent.getIntExtra(
                "permission_request_code",
                0
        ))
        EventCenter.notify(permissionResultMessage)
        finish()
    }
}
