/*
 * Reads the start-page configuration from the HostUrls.START_CONFIG host, which is used for every
 * environment, and downloads files by URL through the same API. The one instance lives in a holder
 * class and is created on the first instance() call.
 */
package com.duowan.minivideo.data.http;

import com.duowan.basesdk.http.BaseHttpRepository;
import com.duowan.basesdk.http.EnvHost;
import com.duowan.minivideo.data.bean.StartConfigResult;
import com.duowan.minivideo.config.HostUrls;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

public class SplashRepository extends BaseHttpRepository<SodaApi> {

    private SplashRepository() {
    }

    public static SplashRepository instance() {
        return SingletonHolder.SPLASH_REPOSITORY_INSTANCE;
    }

    @Override
    protected EnvHost getEnvHost() {
        return new EnvHost() {
            @Override
            public String devHost() {
                return HostUrls.START_CONFIG;
            }

            @Override
            public String testHost() {
                return HostUrls.START_CONFIG;
            }

            @Override
            public String productHost() {
                return HostUrls.START_CONFIG;
            }
        };
    }

    @Override
    protected Class<SodaApi> getType() {
        return SodaApi.class;
    }

    public Observable<StartConfigResult> getStartConfig() {
        return api.getStartConfig();
    }

    public Observable<ResponseBody> downloadFile(String url) {
        return api.downloadFile(url);
    }

    private static class SingletonHolder {
        private static final SplashRepository SPLASH_REPOSITORY_INSTANCE = new SplashRepository();
    }
}
