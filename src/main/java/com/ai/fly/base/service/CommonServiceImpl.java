/*
 * Builds the two FentaLin clients and two cache factories that other code obtains through
 * getRetrofit and getCacheFactory, and supplies the common parameters stamped into every request
 * header. The constructor first loads the stored debug overrides, then builds one OkHttpClient
 * whose interceptor adds the headers. It wraps that client once with a Gson converter for the PHP
 * base address and once with a WUP converter. Country, language and device model come from the
 * debug fields when those are non-empty, and from AppInfoUtil otherwise. The interceptor reads all
 * header values per request, so a later override or setAppName affects the requests that follow.
 * The setDebug methods change both the field and the stored preference, but only once their
 * returned Single is subscribed.
 */
package com.ai.fly.base.service;

import android.text.TextUtils;

import com.ai.fly.base.R;
import com.ai.fly.base.report.ReportHelper;
import com.ai.fly.base.repository.AppRepository;
import com.ai.fly.base.repository.CacheType;
import com.ai.fly.base.repository.GsonCacheFactory;
import com.ai.fly.base.repository.JceCacheFactory;
import com.ai.fly.base.repository.JceRequest;
import com.ai.fly.base.repository.ServerApiType;
import com.ai.fly.base.wup.VF.UserId;
import com.ai.fly.login.LoginService;
import com.ai.fly.utils.AppInfoUtil;
import com.duowan.taf.jce.JceStruct;
import com.dralavo.arch.Component;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.arch.repository.CacheFactory;
import com.dralavo.commonutil.util.EnvUtils;
import com.dralavo.commonutil.util.PreferenceUtils;
import com.dralavo.log.Logs;
import com.dralavo.net.wup.converter.FuncName;
import com.dralavo.net.wup.converter.RequestInterceptor;
import com.dralavo.net.wup.converter.ServiceName;
import com.dralavo.net.wup.converter.WupConverterFactory;

import io.reactivex.Single;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Invocation;
import retrofit2.FentaLin;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Component(CommonService.class)
public class CommonServiceImpl extends AppRepository implements CommonService {

    /**
     * Gson-converting client on the PHP base address; assigned once by the constructor.
     */
    private FentaLin phpRetrofit;
    /**
     * WUP-converting client; shares the same OkHttpClient as phpRetrofit.
     */
    private FentaLin wupRetrofit;

    /**
     * Cache factory handed out for CacheType.JSON.
     */
    private CacheFactory jsonCacheRepository;
    private CacheFactory defaultCacheRepository;

    private String appName = "bfly";

    /**
     * Loaded from preferences by the constructor. An empty string means no override, so the
     * matching getter falls back to AppInfoUtil.
     */
    private String debugCountry;
    private String debugLanguage;
    private String debugDeviceQuality;

    /**
     * Handed to the WUP converter. Its payload is the LoginService UserId, looked up each time
     * createPayload runs rather than stored.
     */
    private RequestInterceptor requestInterceptor = new JceRequest() {
        @Override
        protected JceStruct createPayload() {
            return buildUserId();
        }

        protected UserId buildUserId() {
            LoginService loginService = ComponentRegistry.getComponent(LoginService.class);
            UserId uid = loginService.getUserId();
            return uid;
        }
    };

    public CommonServiceImpl() {

        // EnvUtils.isTestEnv picks the test or production base address for each client.
        String phpServerUrl = EnvUtils.isTestEnv() ? "http://test-php.example" : "https://php.example";
        String wupServerUrl = EnvUtils.isTestEnv() ? "http://test-wup.example" : "https://wup.example";
        debugCountry = PreferenceUtils.getString(R.string.pre_key_debug_country, "");
        debugLanguage = PreferenceUtils.getString(R.string.pre_key_debug_language, "");
        debugDeviceQuality = PreferenceUtils.getString(R.string.pre_key_debug_device_quality, "");

        // One client serves both FentaLin instances, so the header interceptor, the 30-second
        // connect, read and write timeouts and the report listener apply to PHP and WUP calls
        // alike.
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                .addInterceptor(chain -> addHeaders(chain));

        httpClientBuilder.connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        // Whatever ReportHelper adds must go on the builder before build(), because a built
        // OkHttpClient cannot be changed.
        ReportHelper.INSTANCE.addOkHttpListener(httpClientBuilder);
        OkHttpClient httpClient = httpClientBuilder.build();

        phpRetrofit = new FentaLin.Builder()
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(phpServerUrl)
                .build();

        wupRetrofit = new FentaLin.Builder()
                .client(httpClient)
                .addConverterFactory(WupConverterFactory.create("vfui", requestInterceptor))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(wupServerUrl)
                .build();

        jsonCacheRepository = new GsonCacheFactory(getApplication());
        defaultCacheRepository = new JceCacheFactory(getApplication());
    }

    /**
     * Copies the outgoing request, adds the common headers and proceeds. If adding a header or the
     * call itself throws, it logs the URL and the elapsed milliseconds, then rethrows the same
     * Throwable so the caller still sees the failure. Example: started at 1000 ms and failed at
     * 1350 ms logs time=350.
     */
    private Response addHeaders(Interceptor.Chain chain) throws IOException {
        long startTime = System.currentTimeMillis();
        try {
            // 每个http请求头添加公共参数
            Request.Builder tBuilder = chain.request().newBuilder();
            tBuilder.addHeader("dw-version", AppInfoUtil.getVersionName());
            tBuilder.addHeader("dw-version-code", AppInfoUtil.getVersionCodeString());
            tBuilder.addHeader("dw-os", "adr");
            tBuilder.addHeader("dw-country", getCountry());
            tBuilder.addHeader("dw-sys-country", AppInfoUtil.loadSysCountry());
            tBuilder.addHeader("dw-language", getLanguage());
            tBuilder.addHeader("dw-uid", String.valueOf(ComponentRegistry.getComponent(LoginService.class).getUid()));
            tBuilder.addHeader("dw-appname", getAppName());
            tBuilder.addHeader("dw-deviceid", AppInfoUtil.getHdid2());
            tBuilder.addHeader("dw-machaine", getDeviceModel());
            tBuilder.addHeader("dw-sys-version", AppInfoUtil.getSdkVersion());
            tBuilder.addHeader("Dw-Ua", AppInfoUtil.getUserAgent());
            return chain.proceed(tBuilder.build());
        } catch (Throwable tr) {
            String url = chain.request().url().toString();
            long lengthTime = System.currentTimeMillis() - startTime;
            // A request with no Invocation tag is logged plainly under the OKHttp tag.
            Invocation invocation = chain.request().tag(Invocation.class);
            if (invocation != null) {
                logFailure(tr, invocation, url, lengthTime);
            } else {
                Logs.tag("OKHttp").e(tr, "url=%s time=%d", url, lengthTime);
            }
            throw tr;
        }
    }

    /**
     * Tells WUP calls from PHP calls by the annotations on the interface method. Only a method
     * carrying both ServiceName and FuncName is logged as WUP, with those values. Anything else
     * goes under the PHP tag.
     */
    private void logFailure(Throwable tr, Invocation invocation, String url, long lengthTime) {
        ServiceName serviceName = invocation.method().getAnnotation(ServiceName.class);
        FuncName funcName = invocation.method().getAnnotation(FuncName.class);
        if (serviceName != null && funcName != null) {
            Logs.tag("Retrofit-Wup").e(tr, "serviceName=%s funcName=%s url=%s time=%d",
                    serviceName.value(), funcName.value(), url, lengthTime);
        } else {
            Logs.tag("Retrofit-PHP").e(tr, "url=%s time=%d", url, lengthTime);
        }

    }

    ///////////////////////////////////////////// 公共参数 /////////////////////////////////////////////

    /**
     * 国家码
     */
    @Override
    public String getCountry() {
        // TextUtils.isEmpty covers both null and "", so either one means no override.
        if (TextUtils.isEmpty(debugCountry)) {
            return AppInfoUtil.getServerCountry();
        }
        return debugCountry;
    }

    /**
     * @return 获取系统语言
     */
    @Override
    public String getLanguage() {
        // Same fallback rule as getCountry, against AppInfoUtil's language.
        if (TextUtils.isEmpty(debugLanguage)) {
            return AppInfoUtil.getLanguage();
        }
        return debugLanguage;
    }

    /**
     * appName字母简称，默认 bfly
     */
    @Override
    public String getAppName() {
        return appName;
    }

    /**
     * Must not be null, since OkHttp's addHeader rejects null values and the next request would
     * fail.
     */
    @Override
    public void setAppName(String appName) {
        this.appName = appName;
    }

    @Override
    public String getDeviceModel() {
        // A non-empty debugDeviceQuality replaces the real model in the header.
        if (TextUtils.isEmpty(debugDeviceQuality)) {
            return AppInfoUtil.getDeviceModel();
        }
        return debugDeviceQuality;
    }
    ///////////////////////////////////////////// 公共参数 /////////////////////////////////////////////

    /**
     * 获取网络请求框架
     *
     * @param type 请求形式 PHP/WUP
     */
    @Override
    public FentaLin getRetrofit(ServerApiType type) {
        // Any type other than PHP, null included, gets the WUP client.
        if (ServerApiType.PHP == type) {
            return phpRetrofit;
        } else {
            return wupRetrofit;
        }
    }

    // 获取本地缓存对象
    @Override
    public CacheFactory getCacheFactory(CacheType type) {
        // Any type other than JSON, null included, gets the Jce cache factory.
        if (type == CacheType.JSON) {
            return jsonCacheRepository;
        } else {
            return defaultCacheRepository;
        }
    }


    ///////////////////////////////////////////// 方便测试 /////////////////////////////////////////////
    @Override
    public String getDebugCountry() {
        return debugCountry;
    }

    @Override
    public Single<Boolean> setDebugCountry(String country) {
        // Nothing is stored until the Single is subscribed; then map saves the value and emits
        // true. Single.just throws at once on null, so country must not be null.
        return Single.just(country)
                .map(s -> saveDebugCountry(s));
    }

    /**
     * Sets the field first so the next request's headers use it, then persists it so the next
     * constructor run reloads it.
     */
    private Boolean saveDebugCountry(String country) throws Exception {
        debugCountry = country;
        PreferenceUtils.putString(R.string.pre_key_debug_country, country);
        return true;
    }

    @Override
    public String getDebugLanguage() {
        return debugLanguage;
    }

    @Override
    public Single<Boolean> setDebugLanguage(String language) {
        // Deferred and null-checked in the same way as setDebugCountry.
        return Single.just(language)
                .map(s -> saveDebugLanguage(s));
    }

    private Boolean saveDebugLanguage(String language) throws Exception {
        debugLanguage = language;
        PreferenceUtils.putString(R.string.pre_key_debug_language, language);
        return true;
    }

    @Override
    public String getDebugDeviceQuality() {
        return debugDeviceQuality;
    }

    @Override
    public Single<Boolean> setDebugDeviceQuality(String deviceQuality) {
        // Deferred and null-checked in the same way as setDebugCountry.
        return Single.just(deviceQuality)
                .map(s -> saveDebugDeviceQuality(s));
    }

    private Boolean saveDebugDeviceQuality(String deviceQuality) throws Exception {
        debugDeviceQuality = deviceQuality;
        PreferenceUtils.putString(R.string.pre_key_debug_device_quality, deviceQuality);
        return true;
    }
    ///////////////////////////////////////////// 方便测试 /////////////////////////////////////////////

    @Override
    public String getGuid() {
        // Same value that addHeaders sends in the dw-deviceid header.
        return AppInfoUtil.getHdid2();
    }

    @Override
    public String getVersion() {
        return AppInfoUtil.getVersionName();
    }

    @Override
    public String getUA() {
        return AppInfoUtil.getUserAgent();
    }

    @Override
    public String getHeaderDwOs() {
        // Matches the fixed dw-os header value.
        return "adr";
    }

}
