/*
 * Fetches banner lists from the HostUrls.SHENQU_SQUARE host, which is used for every environment.
 * getBanners passes the current account uid and a scene code straight to the banner endpoint. The
 * single repository comes from a Singleton built through the private constructor.
 */
package com.duowan.minivideo.data.http;

import com.duowan.basesdk.Singleton;
import com.duowan.basesdk.http.BaseHttpRepository;
import com.duowan.basesdk.http.EnvHost;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.minivideo.data.bean.BannerResult;
import com.duowan.minivideo.config.HostUrls;

import io.reactivex.Observable;

public class ShenquSquareRepository extends BaseHttpRepository<SodaApi> {

    private static Singleton<ShenquSquareRepository> sInstance =
            new Singleton<ShenquSquareRepository>() {
                @Override
                protected ShenquSquareRepository newInstance() {
                    return new ShenquSquareRepository();
                }
            };

    public static ShenquSquareRepository instance() {
        return sInstance.get();
    }

    private ShenquSquareRepository() {
    }

    @Override
    protected EnvHost getEnvHost() {
        return new EnvHost() {
            @Override
            public String devHost() {
                return HostUrls.SHENQU_SQUARE;
            }

            @Override
            public String testHost() {
                return HostUrls.SHENQU_SQUARE;
            }

            @Override
            public String productHost() {
                return HostUrls.SHENQU_SQUARE;
            }
        };
    }

    @Override
    protected Class<SodaApi> getType() {
        return SodaApi.class;
    }

    /**
     * sceneCode goes out as the location query parameter. The uid is read from AccountHelper on
     * each call, so a change of account takes effect on the next request.
     */
    public Observable<BannerResult> getBanners(int sceneCode) {
        return api.getRecommendBanners(AccountHelper.getUid(), sceneCode);
    }
}
