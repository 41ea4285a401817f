/*
 * Repository component that issues the pop-message request used by the app shadow feature over the
 * WUP Retrofit client.
 */
package com.ai.fly.commopt;

import com.ai.fly.base.repository.AppRepository;
import com.ai.fly.base.repository.ServerApiType;
import com.ai.fly.base.wup.VF.PopMsgReq;
import com.ai.fly.base.wup.VF.PopMsgRsp;
import com.dralavo.arch.Component;
import com.dralavo.net.wup.converter.FuncName;
import com.dralavo.net.wup.converter.ResponseWrapper;
import com.dralavo.net.wup.converter.ServiceName;

import retrofit2.RetrofitService;

@Component(CommOptServiceInternal.class)
public class CommOptServiceInternal extends AppRepository {

    /**
     * Built once per instance, when the field initialises, from the WUP-typed Retrofit instance.
     */
    private VflyWupService vflyService = getRetrofit(ServerApiType.WUP).create(VflyWupService.class);

    public io.reactivex.Observable<ResponseWrapper<PopMsgRsp>> fetchAppShadow() {
        // The request is sent with a freshly constructed PopMsgReq; no fields are set on it here.
        PopMsgReq req = new PopMsgReq();
        return vflyService.getAppShadow(req);
    }

    @ServiceName("vfui")
    @RetrofitService
    private interface VflyWupService {
        @FuncName("getPopMsg")
        io.reactivex.Observable<ResponseWrapper<PopMsgRsp>> getAppShadow(PopMsgReq popMsgReq);
    }
}
