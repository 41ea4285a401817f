/*
 * Builds a Retrofit proxy of the API interface A against the host chosen by the subclass's
 * EnvHost, and rebuilds it whenever the environment dispatcher reports a change. Subclasses supply
 * getEnvHost and getType and may override getOkHttpClient. The constructor calls all three, so
 * those overrides run before the subclass's own fields are initialised and must not depend on
 * them. Callers pass API observables through wrapResultCheck to turn a non-zero HttpResult code
 * into a ServerException error.
 */
package com.bi.basesdk.http;

import com.bi.baseapi.uriprovider.ChangeEnvListener;
import com.bi.baseapi.uriprovider.EnvChangeDispatcher;
import com.bi.baseapi.uriprovider.Env;
import com.bi.basesdk.http.exception.ServerException;
import com.bi.utils.JsonUtil;
import com.yy.mobile.http.OkhttpClientMgr;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class BaseDataRepository<A> implements ChangeEnvListener {

    protected Env env;
    /**
     * Each createApi call replaces this proxy rather than changing it, so a reference a caller
     * kept earlier still points at the old base URL.
     */
    protected A api;

    private static final String TAG = "BaseDataRepository";

    public BaseDataRepository() {
        this(true);
    }

    public BaseDataRepository(boolean listenEnv) {
        if (listenEnv) {
            EnvChangeDispatcher.addEnvListener(this);
        }
        createApi(getEnvHost().host());
    }

    @Override
    public void changeEnvHost(Env env) {
        createApi(getEnvHost().host());
    }

    /**
     * create api by custom baseUrl
     *
     * @param baseUrl baseUrl
     */
    protected void createApi(String baseUrl) {
        // Retrofit tries converter factories in the order they are added. The empty-body factory
        // must come before Gson, because it delegates to the next factory in the list and Gson
        // accepts any type.
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(MetricsConverterFactory.INSTANCE)
                // handle empty body
                .addConverterFactory(new EmptyBodyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(JsonUtil.gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(getOkHttpClient())
                .build()
                .create(getType());
    }

    /**
     * 获取OkHttpClient,子类可以重写此方法以提供不同http的客户端
     */
    protected OkHttpClient getOkHttpClient(){
        return OkhttpClientMgr.getIns().getOkHttpClient(4);
    }

    protected abstract EnvHost getEnvHost();

    protected abstract Class<A> getType();

    /**
     * check code of HttpResult
     * @param result
     */
    private void checkResult(HttpResult result) throws ServerException {
        if (result.code != 0) {
            throw new ServerException(result.code);
        }
    }

    /**
     * Example: a result with code 0 passes through unchanged, while code 1001 ends the stream with
     * ServerException(1001).
     */
    protected <T extends HttpResult> Observable<T> wrapResultCheck(Observable<T> result) {
        return result.map(new ResultCheckFunction<T>());
    }

    /**
     * check the code of HttpResult
     * @param <T> Response type
     */
    public class ResultCheckFunction<T extends HttpResult> implements Function<T, T> {

        @Override
        public T apply(T result) throws Exception {
            checkResult(result);
            return result;
        }
    }
}
