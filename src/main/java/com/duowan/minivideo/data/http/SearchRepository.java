/*
 * Sends search queries to the HostUrls.SEARCH host, which all three environments share. search
 * collects the logged-in uid, the offset, the key and the current video's resid and uid into
 * SearchParams. It serializes them to JSON and sends them with the app id and the account sign.
 * The single instance sits in a holder class and is created on the first instance() call.
 */
package com.duowan.minivideo.data.http;

import android.support.annotation.NonNull;

import com.duowan.basesdk.http.BaseHttpRepository;
import com.duowan.basesdk.http.EnvHost;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.minivideo.config.HostUrls;
import com.duowan.minivideo.data.bean.search.SearchResult;
import com.duowan.minivideo.data.bean.search.SearchResultRoot;
import com.duowan.utils.JsonUtils;

import io.reactivex.Observable;

public class SearchRepository extends BaseHttpRepository<SodaApi> {
    private SearchRepository() {
    }

    private static class SingletonHolder {
        private static final SearchRepository SEARCH_REPOSITORY_INSTANCE = new SearchRepository();
    }

    public static SearchRepository instance() {
        return SearchRepository.SingletonHolder.SEARCH_REPOSITORY_INSTANCE;
    }

    @Override
    protected EnvHost getEnvHost() {
        return new EnvHost() {

            @Override
            public String devHost() {
                return HostUrls.SEARCH;
            }

            @Override
            public String testHost() {
                return HostUrls.SEARCH;
            }

            @Override
            public String productHost() {
                return HostUrls.SEARCH;
            }
        };
    }

    @Override
    protected Class<SodaApi> getType() {
        return SodaApi.class;
    }

    /**
     * searchKey must not be null. Uid and sign are read from AccountHelper at call time, so they
     * follow the current login.
     */
    public Observable<SearchResultRoot<SearchResult>> search(@NonNull String searchKey, int offset, long videoResid, long videoUid) {
        SearchParams searchParams = new SearchParams();
        searchParams.setUid(AccountHelper.getUid());
        searchParams.setOffset(offset);
        searchParams.setSearchKey(searchKey);
        searchParams.setVideoResid(videoResid);
        searchParams.setVideoUid(videoUid);
        return api.search("YOUR_APP_ID", AccountHelper.getSign(), JsonUtils.toJson(searchParams));
    }

}
