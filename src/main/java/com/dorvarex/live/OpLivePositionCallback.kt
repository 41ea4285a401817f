/*
 * Receives the result of an OpLivePosition request. On success it pushes the requested on/off flag
 * into the view model's audioState. A failure is only logged and leaves audioState unchanged.
 */
package com.dorvarex.live

import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import tv.athena.klog.api.KLog
import com.dorvarex.callme.commonresource.callback.IDataCallback

class OpLivePositionCallback(
    private val on: Boolean,
    private val viewModel: LiveViewModel
) : IDataCallback<LpfLiveinterconnect.OpLivePositionResp> {

    override fun onDataLoaded(result: LpfLiveinterconnect.OpLivePositionResp) {
        KLog.d(LiveViewModel.TAG, "opLivePositionReq success,result:$result")
        viewModel.audioState.setValue(on)
    }

    override fun onDataNotAvailable(errorCode: Int, desc: String) {
        KLog.d(LiveViewModel.TAG, "opLivePositionReq fail,errorCode:$errorCode,desc:$desc")

    }

}
