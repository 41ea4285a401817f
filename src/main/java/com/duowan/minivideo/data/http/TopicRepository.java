/*
 * Fetches a page of topics from the HostUrls.TOPIC host, which is used for every environment.
 * getTopics fills a RequestTopic with the cached location when LocationService has one, the
 * current uid as a string and the paging values. It then sends the object as Gson JSON in the data
 * query.
 */
package com.duowan.minivideo.data.http;

import com.duowan.baseapi.location.LocationCache;
import com.duowan.baseapi.location.LocationService;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.Singleton;
import com.duowan.basesdk.http.BaseHttpRepository;
import com.duowan.basesdk.http.EnvHost;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.minivideo.data.bean.RequestTopic;
import com.duowan.minivideo.data.bean.TopicResult;
import com.duowan.minivideo.config.HostUrls;
import com.google.gson.Gson;

import io.reactivex.Observable;

public class TopicRepository extends BaseHttpRepository<SodaApi> {

    private static Singleton<TopicRepository> sInstance =
            new Singleton<TopicRepository>() {
                @Override
                protected TopicRepository newInstance() {
                    return new TopicRepository();
                }
            };

    public static TopicRepository instance() {
        return sInstance.get();
    }

    private TopicRepository() {
    }

    @Override
    protected EnvHost getEnvHost() {
        return new EnvHost() {
            @Override
            public String devHost() {
                return HostUrls.TOPIC;
            }

            @Override
            public String testHost() {
                return HostUrls.TOPIC;
            }

            @Override
            public String productHost() {
                return HostUrls.TOPIC;
            }
        };
    }

    @Override
    protected Class<SodaApi> getType() {
        return SodaApi.class;
    }

    public Observable<ResultRoot<TopicResult>> getTopics(int startIndex, int pageSize) {
        RequestTopic requestTopic = new RequestTopic();
        // When no location is cached, the coords, province, city, district and street fields keep
        // RequestTopic's defaults, so topics are requested without a position.
        LocationCache locationCache = ServiceLocator.getService(LocationService.class).getLocationCache();
        if (locationCache != null) {
            // Latitude and longitude are joined with a comma, so 30.5 and 114.3 become
            // "30.5,114.3".
            requestTopic.coords = locationCache.latitude + "," + locationCache.longitude;
            requestTopic.province = locationCache.province;
            requestTopic.city = locationCache.city;
            requestTopic.district = locationCache.district;
            requestTopic.street = locationCache.street;
        }
        // The uid is sent as text; concatenation with "" turns 12345 into "12345".
        requestTopic.uid = "" + AccountHelper.getUid();
        requestTopic.startIndex = startIndex;
        // startIndex and pageSize pass through unchecked, so the caller must keep the paging
        // bounds valid.
        requestTopic.pageSize = pageSize;
        return api.getTopics(new Gson().toJson(requestTopic));
    }
}
