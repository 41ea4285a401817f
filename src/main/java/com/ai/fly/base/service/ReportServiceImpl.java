/*
 * Turns report calls into request structs and sends them through two service interfaces created on
 * the WUP client. Each public method fills one struct from its arguments and returns the service's
 * Observable as it is. The video and push reports go through ReportServiceApi under the vfui
 * service name. reportEvent goes through CommonServerApi under commui, whose UserIdInterceptor
 * builds its own UserId from LoginService and CommonService. Only reportVideoShare puts the
 * logged-in user's id into the request struct itself.
 */
package com.ai.fly.base.service;

import com.ai.fly.base.repository.AppRepository;
import com.ai.fly.base.repository.JceRequest;
import com.ai.fly.base.repository.ServerApiType;
import com.ai.fly.base.wup.VF.PushEvent;
import com.ai.fly.base.wup.VF.PushStatusReq;
import com.ai.fly.base.wup.VF.ReportVideoBrowseReq;
import com.ai.fly.base.wup.VF.ReportVideoDownloadReq;
import com.ai.fly.base.wup.VF.ReportVideoPlayReq;
import com.ai.fly.base.wup.VF.ShareVideoReq;
import com.ai.fly.base.wup.VF.VideoBrowseInfo;
import com.ai.fly.base.wup.ZCOMM.ReportEventReq;
import com.ai.fly.base.wup.ZCOMM.UserId;
import com.ai.fly.login.LoginService;
import com.duowan.taf.jce.JceStruct;
import com.dralavo.arch.Component;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.net.wup.converter.FuncName;
import com.dralavo.net.wup.converter.RequestInterceptorClass;
import com.dralavo.net.wup.converter.ServiceName;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.RetrofitService;

@Component(ReportService.class)
public class ReportServiceImpl extends AppRepository implements ReportService {

    /**
     * Service proxies and the LoginService are fetched once, during construction, so getRetrofit
     * and the component registry must be ready by then.
     */
    private ReportServiceApi reportServiceApi = getRetrofit(ServerApiType.WUP).create(ReportServiceApi.class);

    private CommonServerApi commonServerApi = getRetrofit(ServerApiType.WUP).create(CommonServerApi.class);

    private LoginService loginService = ComponentRegistry.getComponent(LoginService.class);

    @Override
    public Observable<Integer> reportVideoBrowse(List<Long> momIds) {
        // Null or empty input returns -1 at once and sends no request. Example: [5, 9] yields two
        // VideoBrowseInfo entries with lMomId 5 and 9, in list order.
        if (momIds == null || momIds.isEmpty()) {
            return Observable.just(-1);
        }
        ReportVideoBrowseReq req = new ReportVideoBrowseReq();
        ArrayList<VideoBrowseInfo> videoBrowseInfos = new ArrayList<>();
        for (Long mId : momIds) {
            VideoBrowseInfo videoBrowseInfo = new VideoBrowseInfo();
            videoBrowseInfo.lMomId = mId;
            videoBrowseInfos.add(videoBrowseInfo);
        }
        req.vBrowseInfo = videoBrowseInfos;
        return reportServiceApi.reportVideoBrowse(req);
    }

    @Override
    public Observable<Integer> reportPushStatus(long messageId, int platform, PushEvent pushEvent) {
        PushStatusReq req = new PushStatusReq();
        // pushEvent must not be null, since its value is read directly.
        req.eType = pushEvent.getValue();
        req.iPlatform = platform;
        req.lMessageId = messageId;
        return reportServiceApi.reportPushStatus(req);
    }

    @Override
    public Observable<Integer> reportVideoShare(long momId, String materialId, String materialType, String channel) {
        ShareVideoReq shareVideoReq = new ShareVideoReq();
        shareVideoReq.lMomId = momId;
        shareVideoReq.sMaterialId = materialId;
        shareVideoReq.sMaterialType = materialType;
        shareVideoReq.sChannel = channel;
        // The user id is read from LoginService when the method is called, not when the instance
        // is built.
        shareVideoReq.tId = loginService.getUserId();
        return reportServiceApi.reportShareVideo(shareVideoReq);
    }

    @Override
    public Observable<Integer> reportVideoPlay(int duration, long momId, String materialId, String materialType) {
        ReportVideoPlayReq reportVideoPlayReq = new ReportVideoPlayReq();
        reportVideoPlayReq.lMomId = momId;
        reportVideoPlayReq.iDuration = duration;
        reportVideoPlayReq.sMaterialId = materialId;
        reportVideoPlayReq.sMaterialType = materialType;
        return reportServiceApi.reportVideoPlay(reportVideoPlayReq);
    }

    @Override
    public Observable<Integer> reportVideoDownload(long momId, String materialId, String materialType) {
        ReportVideoDownloadReq reportVideoDownloadReq = new ReportVideoDownloadReq();
        reportVideoDownloadReq.lMomId = momId;
        reportVideoDownloadReq.sMaterialId = materialId;
        reportVideoDownloadReq.sMaterialType = materialType;
        return reportServiceApi.reportVideoDownload(reportVideoDownloadReq);
    }

    @Override
    public Observable<Integer> reportEvent(String type, String eventDetail) {
        ReportEventReq req = new ReportEventReq();
        req.sType = type;
        req.sContent = eventDetail;
        // Goes through CommonServerApi rather than ReportServiceApi, so it uses the commui service
        // and its own interceptor.
        return commonServerApi.reportEvent(req);
    }

    /**
     * Each FuncName names the remote function that is paired with the vfui service name; every
     * call returns an Integer result.
     */
    @ServiceName("vfui")
    @RetrofitService
    private interface ReportServiceApi {

        @FuncName("reportVideoBrowse")
        Observable<Integer> reportVideoBrowse(ReportVideoBrowseReq reportVideoBrowseReq);

        @FuncName("reportPushStatus")
        Observable<Integer> reportPushStatus(PushStatusReq pushStatusReq);

        @FuncName("reportShareVideo")
        Observable<Integer> reportShareVideo(ShareVideoReq shareVideoReq);

        @FuncName("reportVideoPlay")
        Observable<Integer> reportVideoPlay(ReportVideoPlayReq reportVideoPlayReq);

        @FuncName("reportVideoDownload")
        Observable<Integer> reportVideoDownload(ReportVideoDownloadReq reportVideoDownloadReq);

    }

    /**
     * Unlike ReportServiceApi, this interface names its own interceptor class. Its payload is the
     * ZCOMM UserId built below, not the VF one.
     */
    @ServiceName("commui")
    @RequestInterceptorClass(UserIdInterceptor.class)
    @RetrofitService
    private interface CommonServerApi {

        @FuncName("reportEvent")
        Observable<Integer> reportEvent(ReportEventReq req);

    }

    /**
     * 需要用户身份信息 （基础：LoginService）
     */
    public static class UserIdInterceptor extends JceRequest {

        @Override
        protected JceStruct createPayload() {
            return buildUserId();
        }

        /**
         * A new UserId is built on every call, so uid and country follow the current login and any
         * debug country override. iAppId is always set. The other fields are filled only when both
         * components are registered, and otherwise keep their struct defaults.
         */
        protected UserId buildUserId() {
            LoginService loginService = ComponentRegistry.getComponent(LoginService.class);
            CommonService commonService = ComponentRegistry.getComponent(CommonService.class);
            UserId tId = new UserId();
            tId.iAppId = 12;
            if (loginService != null && commonService != null) {
                tId.lUid = loginService.getUid();
                tId.sGuid = commonService.getGuid();
                tId.sVersion = commonService.getUA();
                tId.sCountry = commonService.getCountry();
            }
            return tId;
        }
    }
}
