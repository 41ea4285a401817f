package com.duowan.minivideo.data.http;

import android.os.Build;

import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.hiido.HiidoReporter;
import com.duowan.basesdk.util.DeviceModelUtils;
import com.duowan.basesdk.util.SystemUtils;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.log.MLog;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds device identifiers to every URL and fixed client values to every request; method and body
 * are passed through unchanged.
 */
@DontProguardClass
public class AnchorParamsInterceptor implements Interceptor {

    public static final String TAG = AnchorParamsInterceptor.class.getSimpleName();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();
        // sysVer is the SDK level as decimal text, e.g. API 28 gives "28". Both service lookups
        // run on every request.
        HttpUrl.Builder builder = oldRequest.url().newBuilder()
                .rl(oldRequest.url().bya())
                .rp(oldRequest.url().byd())
                .bp("hdId", ServiceLocator.getService(HiidoReporter.class).getHdid())
                .bp("deviceId", ServiceLocator.getService(HiidoReporter.class).getDeviceId())
                .bp("sysModel", DeviceModelUtils.getModel())
                .bp("sysVer", Build.VERSION.SDK_INT + "");
        // Logs the full URL, identifiers included; builder.build() runs again below and yields the
        // same URL.
        MLog.info(TAG, "url:" + builder.build().toString());
        SystemUtils.AppInfo appInfo = SystemUtils.getAppInfo(BasicConfig.getInstance().getAppContext());
        return chain.proceed(oldRequest.newBuilder().method(oldRequest.method(), oldRequest.body())
                .url(builder.build())
                .bv("stype", "1")
                .bv("version", appInfo.getVersionNameWithoutSnapshot())
                .bv("compAppid", "YOUR_APP_ID").build());
    }
}
