/*
 * Singleton repository for the common-config call. Every environment resolves to
 * HostUrls.CONFIG_HOST and SodaApi is the service type. getCommonConfig forwards uid,
 * authorization and the param string unchanged to getCommonConfigByKeys.
 */
package com.duowan.minivideo.data.http;

import com.duowan.basesdk.Singleton;
import com.duowan.basesdk.http.BaseRepository;
import com.duowan.basesdk.http.EnvHost;
import com.duowan.minivideo.config.HostUrls;
import com.duowan.minivideo.data.bean.CommonConfigResult;

import io.reactivex.Observable;

public class EditEntranceRepository extends BaseRepository<SodaApi> {

    private static Singleton<EditEntranceRepository> sInstance = new Singleton<EditEntranceRepository>() {
        @Override
        protected EditEntranceRepository newInstance() {
            return new EditEntranceRepository();
        }
    };

    public static EditEntranceRepository instance() {
        return sInstance.get();
    }

    private EditEntranceRepository() {

    }

    @Override
    protected EnvHost getEnvHost() {
        // Dev, test and product share one host, so the environment switch leaves config requests
        // where they are.
        return new EnvHost() {
            @Override
            public String devHost() {
                return HostUrls.CONFIG_HOST;
            }

            @Override
            public String testHost() {
                return HostUrls.CONFIG_HOST;
            }

            @Override
            public String productHost() {
                return HostUrls.CONFIG_HOST;
            }
        };
    }

    @Override
    protected Class<SodaApi> getType() {
        return SodaApi.class;
    }

    /**
     * No defaults or checks are applied here; callers supply the authorization value and the
     * already-built param string as they should be sent.
     */
    public Observable<ResultRoot<CommonConfigResult>> getCommonConfig(String uid, String authorization, String param) {
        return api.getCommonConfigByKeys(uid, authorization, param);
    }
}
