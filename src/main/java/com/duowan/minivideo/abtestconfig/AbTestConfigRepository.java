/*
 * A lazily built singleton repository whose SodaApi client points at the config host. It exposes
 * the AB-test request as an RxJava Observable. Nothing here picks its threads or subscribes; the
 * caller does both. The answer is a ResultRoot wrapping AbTestConfigResult.
 */
package com.duowan.minivideo.abtestconfig;

import com.duowan.basesdk.Singleton;
import com.duowan.basesdk.http.BaseRepository;
import com.duowan.basesdk.http.EnvHost;
import com.duowan.minivideo.config.HostUrls;
import com.duowan.minivideo.data.http.ResultRoot;
import com.duowan.minivideo.data.http.SodaApi;

import io.reactivex.Observable;

/**
 * The AB-test experiments the server puts this device in (1.0/config/getAbTestConfig on the
 * config host).
 */
public class AbTestConfigRepository extends BaseRepository<SodaApi> {
    /**
     * The Singleton helper calls newInstance to supply the instance that getInstance returns.
     */
    private static final Singleton<AbTestConfigRepository> INSTANCE = new Singleton<AbTestConfigRepository>() {
        @Override
        protected AbTestConfigRepository newInstance() {
            return new AbTestConfigRepository();
        }
    };

    public static AbTestConfigRepository getInstance() {
        return INSTANCE.get();
    }

    /**
     * Private, so the INSTANCE holder is the only way to get one.
     */
    private AbTestConfigRepository() {
    }

    @Override
    protected EnvHost getEnvHost() {
        // All three environments return the same CONFIG_HOST, so dev, test and product builds all
        // query one host.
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

    public Observable<ResultRoot<AbTestConfigResult>> getAbTestConfig() {
        // Returns the request unsubscribed from the inherited api client; each subscription starts
        // the call anew.
        return api.getAbTestConfig();
    }
}
