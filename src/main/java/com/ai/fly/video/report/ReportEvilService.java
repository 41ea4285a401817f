/*
 * Turns report arguments into a ReportEvilReq and sends it through a Retrofit proxy bound to the
 * WUP server API, returning the response stream.
 */
package com.ai.fly.video.report;

import com.ai.fly.base.repository.AppRepository;
import com.ai.fly.base.repository.ServerApiType;
import com.ai.fly.base.wup.VF.ReportEvilReq;
import com.ai.fly.base.wup.VF.ReportEvilRsp;
import com.dralavo.arch.Component;
import com.dralavo.net.wup.converter.FuncName;
import com.dralavo.net.wup.converter.ResponseWrapper;

import io.reactivex.Observable;

import retrofit2.RetrofitService;

@Component(ReportEvilService.class)
public class ReportEvilService extends AppRepository {

    /**
     * Created once per service instance when the field is initialized.
     */
    private ReportService reportService = getRetrofit(ServerApiType.WUP).create(ReportService.class);

    @RetrofitService
    private interface ReportService {
        @FuncName("reportEvil")
        Observable<ResponseWrapper<ReportEvilRsp>> reportEvil(ReportEvilReq req);
    }

    /**
     * targetId goes to lId and extraId to lExId; the returned Observable makes the call only once
     * it is subscribed.
     */
    public Observable<ResponseWrapper<ReportEvilRsp>> reportEvil2(long targetId, long extraId, int reason, int type) {
        ReportEvilReq req = new ReportEvilReq();
        req.iReason = reason;
        req.iType = type;
        req.lId = targetId;
        req.lExId = extraId;
        return reportService.reportEvil(req);
    }
}
