/*
 * Singleton repository for the anchor record call. It resolves to HostUrls.ANCHOR_HOST in every
 * environment, uses SodaApi as its service type, and adds AnchorParamsInterceptor to the base
 * client. getAnchorRecord forwards to the inherited api.
 */
package com.duowan.minivideo.data.http;

import com.duowan.basesdk.Singleton;
import com.duowan.basesdk.http.BaseRepository;
import com.duowan.basesdk.http.EnvHost;
import com.duowan.minivideo.config.HostUrls;
import com.duowan.minivideo.data.bean.AnchorRecordResult;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;

public class AnchorRecordRepository extends BaseRepository<SodaApi> {

    /**
     * The constructor is private, so this Singleton's newInstance is the only place an instance is
     * created.
     */
    private static Singleton<AnchorRecordRepository> sInstance = new Singleton<AnchorRecordRepository>() {
        @Override
        protected AnchorRecordRepository newInstance() {
            return new AnchorRecordRepository();
        }
    };

    public static AnchorRecordRepository instance() {
        return sInstance.get();
    }

    private AnchorRecordRepository() {

    }

    @Override
    protected EnvHost getEnvHost() {
        // All three environments return the same host, so switching between dev, test and product
        // does not change where anchor calls go.
        return new EnvHost() {
            @Override
            public String devHost() {
                return HostUrls.ANCHOR_HOST;
            }

            @Override
            public String testHost() {
                return HostUrls.ANCHOR_HOST;
            }

            @Override
            public String productHost() {
                return HostUrls.ANCHOR_HOST;
            }
        };
    }

    /** The anchor API's calls carry the device ids and client values of AnchorParamsInterceptor. */
    @Override
    protected OkHttpClient client() {
        // newBuilder starts from the base client's settings and build returns a separate client,
        // so the base client itself is left without this interceptor.
        return super.client().newBuilder().addInterceptor(new AnchorParamsInterceptor()).build();
    }

    @Override
    protected Class<SodaApi> getType() {
        return SodaApi.class;
    }

    /**
     * anchorId is passed straight to the API call with no local checks.
     */
    public Observable<AnchorRecordResult> getAnchorRecord(long anchorId) {
        return api.getAnchorRecord(anchorId);
    }
}
