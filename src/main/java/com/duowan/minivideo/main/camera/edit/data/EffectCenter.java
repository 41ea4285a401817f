package com.duowan.minivideo.main.camera.edit.data;

import com.duowan.basesdk.Singleton;
import com.duowan.basesdk.http.BaseHttpRepository;
import com.duowan.basesdk.http.EnvHost;
import com.duowan.minivideo.config.HostUrls;
import com.duowan.minivideo.main.camera.edit.model.EffectDataResult;

import io.reactivex.Observable;

/**
 * The effect lists (categories of effects) of the edit screen's brush panels, from the effect
 * server (HostUrls.EXPRESSION, which also serves the record screen's expressions).
 */
public class EffectCenter extends BaseHttpRepository<EffectApi> {

    private static final Singleton<EffectCenter> INSTANCE = new Singleton<EffectCenter>() {
        @Override
        protected EffectCenter newInstance() {
            return new EffectCenter();
        }
    };

    public static EffectCenter getInstance() {
        return INSTANCE.get();
    }

    private EffectCenter() {
    }

    @Override
    protected EnvHost getEnvHost() {
        return new EnvHost() {
            @Override
            public String devHost() {
                return HostUrls.EXPRESSION;
            }

            @Override
            public String testHost() {
                return HostUrls.EXPRESSION;
            }

            @Override
            public String productHost() {
                return HostUrls.EXPRESSION;
            }
        };
    }

    @Override
    protected Class<EffectApi> getType() {
        return EffectApi.class;
    }

    /**
     * The list a panel's url names (a full url, or a path on the effect server as the environment
     * now sets it), for the device's A/B group.
     */
    public Observable<EffectDataResult> getEffectList(String url, int abTestValue) {
        String fullUrl = url.startsWith("http") ? url : HostUrls.EXPRESSION + url;
        return api.getEffectList(fullUrl, abTestValue);
    }
}
