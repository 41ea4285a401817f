/*
 * Declares the report requests sent to the "vfui" service: each is a POST to "/" whose function
 * name picks the handler and whose request struct travels as the body, and each returns an
 * Observable of Integer.
 */
package com.ai.fly.base.service;

import com.ai.fly.base.wup.VF.PushStatusReq;
import com.ai.fly.base.wup.VF.ReportVideoBrowseReq;
import com.ai.fly.base.wup.VF.ReportVideoDownloadReq;
import com.ai.fly.base.wup.VF.ReportVideoPlayReq;
import com.ai.fly.base.wup.VF.ShareVideoReq;
import com.dralavo.net.wup.converter.FuncName;
import com.dralavo.net.wup.converter.ServiceName;

import io.reactivex.Observable;

import retrofit2.RetrofitInternalService;
import retrofit2.http.Body;
import retrofit2.http.POST;

@RetrofitInternalService
public interface ReportServiceApi_Internal {

    /**
     * Unlike reportEvent in CommonServerApi_Internal, none of these requests declares an
     * interceptor class, so nothing here adds a user id to them.
     */
    @ServiceName(value = "vfui")
    @POST("/")
    @FuncName("reportPushStatus")
    Observable<Integer> reportPushStatus(@Body PushStatusReq pushStatusReq);

    @ServiceName(value = "vfui")
    @POST("/")
    @FuncName("reportShareVideo")
    Observable<Integer> reportShareVideo(@Body ShareVideoReq shareVideoReq);

    @ServiceName(value = "vfui")
    @POST("/")
    @FuncName("reportVideoDownload")
    Observable<Integer> reportVideoDownload(@Body ReportVideoDownloadReq reportVideoDownloadReq);

    @ServiceName(value = "vfui")
    @POST("/")
    @FuncName("reportVideoBrowse")
    Observable<Integer> reportVideoBrowse(@Body ReportVideoBrowseReq reportVideoBrowseReq);

    @ServiceName(value = "vfui")
    @POST("/")
    @FuncName("reportVideoPlay")
    Observable<Integer> reportVideoPlay(@Body ReportVideoPlayReq reportVideoPlayReq);
}
