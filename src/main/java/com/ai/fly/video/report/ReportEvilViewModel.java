/*
 * Runs the report request for the activity and exposes its outcome as LiveData.
 */
package com.ai.fly.video.report;

import androidx.lifecycle.MutableLiveData;

import com.ai.fly.base.wup.VF.ReportEvilRsp;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.arch.viewmodel.CancelableViewModel;
import com.dralavo.arch.viewmodel.Result;
import com.dralavo.net.wup.converter.ResponseWrapper;

public class ReportEvilViewModel extends CancelableViewModel {
    /**
     * Observed by ReportEvilActivity; set once for each finished request, whether it succeeded or
     * failed.
     */
    public final MutableLiveData<ResponseWrapper<ReportEvilRsp>> reportResult = new MutableLiveData<>();

    /**
     * Looks up the service in ComponentRegistry on each call and passes its Observable to enqueue,
     * with onReportResult handling the outcome.
     */
    public void reportEvil(long targetId, long extraId, int reason, int type) {
        enqueue(ComponentRegistry.getComponent(ReportEvilService.class).reportEvil2(targetId, extraId, reason, type), this::onReportResult);
    }

    /**
     * The wrapped value is forwarded, and a failed request as code -1. The activity reads its code
     * to tell error from success.
     */
    private void onReportResult(Result<ResponseWrapper<ReportEvilRsp>> result) {
        ResponseWrapper<ReportEvilRsp> response = result.value;
        if (result.error != null) {
            response = new ResponseWrapper<>();
            response.code = -1;
        }
        reportResult.setValue(response);
    }
}
