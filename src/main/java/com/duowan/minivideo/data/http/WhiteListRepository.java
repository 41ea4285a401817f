/*
 * Fetches the video white list through SodaApi for a single shared repository. The call reports
 * the device id and channel from the HiidoReporter service, the app version, and the Android SDK
 * level as query values. The host comes from EnvHost, and dev and test share one URL.
 */
package com.duowan.minivideo.data.http;

import android.os.Build;

import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.hiido.HiidoReporter;
import com.duowan.basesdk.http.BaseRepository;
import com.duowan.basesdk.http.EnvHost;
import com.duowan.basesdk.Singleton;
import com.duowan.basesdk.util.AppUtils;
import com.duowan.minivideo.config.HostUrls;
import com.duowan.minivideo.data.bean.WhiteListResult;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.VersionUtil;

import io.reactivex.Observable;

public class WhiteListRepository extends BaseRepository<SodaApi> {
    /**
     * newInstance supplies the WhiteListRepository that the Singleton helper returns from get, and
     * the private constructor keeps other code from making more.
     */
    private static Singleton<WhiteListRepository> sInstance = new Singleton<WhiteListRepository>() {
        @Override
        protected WhiteListRepository newInstance() {
            return new WhiteListRepository();
        }
    };

    public static WhiteListRepository instance() {
        return sInstance.get();
    }

    private WhiteListRepository() {
    }

    @Override
    protected EnvHost getEnvHost() {
        return new EnvHost() {

            @Override
            public String devHost() {
                return HostUrls.WHITE_LIST_TEST;
            }

            @Override
            public String testHost() {
                return HostUrls.WHITE_LIST_TEST;
            }

            @Override
            public String productHost() {
                return HostUrls.WHITE_LIST;
            }
        };
    }

    @Override
    protected Class<SodaApi> getType() {
        return SodaApi.class;
    }

    public Observable<WhiteListResult> getVideoWhiteList() {
        VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext());
        // Both identifiers come from the same HiidoReporter service, which must be registered with
        // ServiceLocator before this call.
        String channel = ServiceLocator.getService(HiidoReporter.class).getChannel();
        String deviceId = ServiceLocator.getService(HiidoReporter.class).getHdid();
        // The SDK level is turned into text by string concatenation, so API 28 is sent as "28".
        return api.getVideoWhiteList(deviceId, channel, AppUtils.getAppVersion(), Build.VERSION.SDK_INT + "");
    }
}
