/*
 * Sends the launch request to the vfui WUP service and supplies a deferred deep link from Facebook
 * app-link data. getDeepLinkData starts an asynchronous fetch and returns a LiveData that receives
 * the link later, and only if the link matches the expected scheme and host.
 */
package com.ai.fly.biz.main;

import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.ai.fly.base.repository.AppRepository;
import com.ai.fly.base.repository.ServerApiType;
import com.ai.fly.base.wup.VF.LaunchReq;
import com.ai.fly.base.wup.VF.LaunchRsp;
import com.facebook.applinks.AppLinkData;
import com.dralavo.arch.Component;
import com.dralavo.net.wup.converter.FuncName;
import com.dralavo.net.wup.converter.ServiceName;

import io.reactivex.Observable;

import retrofit2.RetrofitService;

@Component(value = MainServiceInternal.class)
public class MainServiceInternal extends AppRepository {
    @ServiceName("vfui")
    @RetrofitService
    private interface VflyWupService {
        @FuncName(value = "doLaunch")
        Observable<LaunchRsp> doLaunch(LaunchReq req);
    }

    /**
     * A single LiveData instance lasts for the object's lifetime, so observers of a reference
     * returned earlier still see later posts.
     */
    private VflyWupService wupService;
    private MutableLiveData<String> deepLinkData = new MutableLiveData<>();

    public MainServiceInternal() {
        wupService = getRetrofit(ServerApiType.WUP).create(VflyWupService.class);
    }

    public Observable<LaunchRsp> doLaunch2(String imsi) {
        LaunchReq req = new LaunchReq();
        req.sIMSI = imsi;
        return wupService.doLaunch(req);
    }

    public MutableLiveData<String> getDeepLinkData() {
        // Each call starts another fetch, and each fetch that yields a matching link posts it
        // again to the same LiveData.
        AppLinkData.fetchDeferredAppLinkData(getApplication(), this::onDeferredLinkFetched);
        return deepLinkData; //异步获取，对象固定
    }

    private void onDeferredLinkFetched(AppLinkData appLinkData) {
        String deepLinkUrl = extractDeepLink(appLinkData);
        if (!TextUtils.isEmpty(deepLinkUrl)) {
            deepLinkData.postValue(deepLinkUrl);
        }
    }

    /**
     * Returns null when no data arrived, the full URI string when both its scheme and host match,
     * and an empty string otherwise; the caller skips both null and empty.
     */
    private String extractDeepLink(AppLinkData data) {
        if (data == null)
            return null;
        Uri deepLinkUri = data.getTargetUri();
        if (deepLinkUri != null && "vfly".equals(deepLinkUri.getScheme()) && "applink.example".equals(deepLinkUri.getHost())) {
            return deepLinkUri.toString();
        }
        return "";
    }
}
