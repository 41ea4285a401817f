/*
 * Serves home material data and navigation. The constructor builds a Retrofit API on the PHP
 * server type and a JSON cache factory once, and each query method pairs an API call with a fetch
 * policy through the inherited fetch. Banner categories, the first page of each material list and
 * search hot words read cache and then network. Later pages and the no-cache banner call go to the
 * network only. Search bypasses fetch and returns the raw API observable, and the service also
 * creates home fragments and opens category pages.
 */
package com.ai.fly.material.home;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.ai.fly.base.bean.RestResponse;
import com.ai.fly.base.repository.AppRepository;
import com.ai.fly.base.repository.CacheType;
import com.ai.fly.base.repository.ServerApiType;
import com.ai.fly.material.home.bean.GetBannerCateRsp;
import com.ai.fly.material.home.bean.GetMaterialListRsp;
import com.ai.fly.material.home.bean.GetSearchHotWordsRsp;
import com.ai.fly.material.home.bean.MaterialCategory;
import com.ai.fly.material.home.bean.SearchMaterialRsp;
import com.ai.fly.material.home.category.MaterialCategoryActivity;
import com.dralavo.arch.Component;
import com.dralavo.arch.repository.CacheAccessor;
import com.dralavo.arch.repository.CacheFactory;
import com.dralavo.arch.repository.FetchPolicy;
import com.dralavo.arch.repository.FetchResult;

import io.reactivex.Observable;
import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

@Component(MaterialHomeService.class)
public class MaterialHomeServiceImpl extends AppRepository implements MaterialHomeService {

    private MaterialServerApi serverApi;
    private CacheFactory jsonCache;

    public MaterialHomeServiceImpl() {
        serverApi = getRetrofit(ServerApiType.PHP).create(MaterialServerApi.class);
        jsonCache = getCacheFactory(CacheType.JSON);
    }

    public Observable<FetchResult<GetBannerCateRsp>> getBannerCategories(boolean withCache) {
        if (withCache) {
            CacheAccessor<GetBannerCateRsp> cache = jsonCache.getCache(GetBannerCateRsp.class, "home_banner_cate");
            return fetch(FetchPolicy.CACHE_NET, cache, serverApi.getBannerCate());
        } else {
            return fetch(FetchPolicy.ONLY_NET, null, serverApi.getBannerCate());
        }
    }

    public Observable<FetchResult<GetMaterialListRsp>> getMaterialList(int page, int count, String type, String subType) {
        if (page == 1) {
            // The key includes every query argument, so each type, subtype and count caches its
            // own first page; page 1, count 20, type "x" and a null subType give
            // "material_list_1_20_x_null".
            String cacheKey = String.format("material_list_%d_%d_%s_%s", page, count, type, subType);
            CacheAccessor<GetMaterialListRsp> cache = jsonCache.getCache(GetMaterialListRsp.class, cacheKey);
            return fetch(FetchPolicy.CACHE_NET, cache, serverApi.getMaterialList(page, count, type, subType));
        } else {
            // Later pages are fetched from the network only and get no cache accessor.
            return fetch(FetchPolicy.ONLY_NET, null, serverApi.getMaterialList(page, count, type, subType));
        }
    }

    public Observable<FetchResult<GetSearchHotWordsRsp>> getSearchHotWords() {
        CacheAccessor<GetSearchHotWordsRsp> cache = jsonCache.getCache(GetSearchHotWordsRsp.class, "search_hot_words");
        return fetch(FetchPolicy.CACHE_NET, cache, serverApi.getSearchHotWords());
    }

    public Observable<RestResponse<SearchMaterialRsp>> searchMaterial(String keyword, int page, int pageSize) {
        return serverApi.searchMaterial(keyword, page, pageSize);
    }

    @Override
    public Fragment getMaterialHomeFragment() {
        return MaterialHomeFragment.newInstance();
    }

    @Override
    public void startCategoryActivity(Context ctx, String type, String title) {
        // Only type and name are filled in before the category is passed to
        // MaterialCategoryActivity.start.
        MaterialCategory category = new MaterialCategory();
        category.type = type;
        category.name = title;
        MaterialCategoryActivity.start(ctx, category);
    }


    /**
     * Retrofit API in which each method maps its arguments to query parameters, sending counts as
     * num and subType as small_type; Retrofit leaves out a query parameter whose value is null.
     */
    private interface MaterialServerApi {
        @GET("/index.php?r=Vfly/GetBannerCate")
        Single<GetBannerCateRsp> getBannerCate();

        @GET("/index.php?r=vfly/materialList")
        Single<GetMaterialListRsp> getMaterialList(@Query("page") int page, @Query("num") int num, @Query("type") String type, @Query("small_type") String subType);

        @GET("/index.php?r=vfly/getSearchHotWords")
        Single<GetSearchHotWordsRsp> getSearchHotWords();

        @GET("/index.php?r=vfly/searchMaterial")
        Observable<RestResponse<SearchMaterialRsp>> searchMaterial(@Query("keyword") String keyword, @Query("page") int page, @Query("num") int pageSize);
    }
}
