/*
 * Handles the reply to the report request sent by LiveViewModel.reportUser, and get supplies a
 * fresh ResponseMessage. A reply code of zero shows the success string, and any other code shows
 * the server's message text as a toast.
 */
package com.dorvarex.live

import com.dorvarex.callme.common.proto.nano.CommonPbConfig.ResponseMessage
import com.dorvarex.callme.framework.service.IMessageCallback2
import tv.athena.service.api.MessageResponse
import tv.athena.service.api.ServiceFailResult
import tv.athena.util.toast.ToastUtil

internal class ReportCallback : IMessageCallback2<ResponseMessage> {
    override fun get(): ResponseMessage {
        return ResponseMessage()
    }

    override fun onMessageSuccess(response: MessageResponse<ResponseMessage>) {
        if (response.message.code == 0) {
            ToastUtil.showToast(R.string.live_report_success)
        } else {
            ToastUtil.showToast(response.message.msg)
        }
    }

    override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {

    }

}
