/*
 * Adds device and client identity to each request this interceptor sees: four query parameters
 * (Hiido hdid, device id, system model and SDK level) go onto the URL, and three headers (stype,
 * app version name and compAppid) are added before the request proceeds down the chain. Method and
 * body are carried over from the incoming request, and the rewritten URL is logged at info level.
 */
package com.duowan.minivideo.data.http;

import android.os.Build;

import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.hiido.HiidoReporter;
import com.duowan.basesdk.util.DeviceUtil;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.log.MLog;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

@DontProguardClass
public class AnchorParamsInterceptor implements Interceptor {

    public static final String TAG = AnchorParamsInterceptor.class.getSimpleName();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();
        // sysVer is the SDK level as decimal text, e.g. API 28 gives "28". The device ids are
        // looked up on every request.
        HttpUrl.Builder builder = oldRequest.url().newBuilder()
                .scheme(oldRequest.url().scheme())
                .host(oldRequest.url().host())
                .addQueryParameter("hdId", ServiceLocator.getService(HiidoReporter.class).getHdid())
                .addQueryParameter("deviceId", DeviceUtil.getDeviceId())
                .addQueryParameter("sysModel", DeviceUtils.getSystemModel())
                .addQueryParameter("sysVer", Build.VERSION.SDK_INT + "");
        MLog.info(TAG, "url:" + builder.build().toString());
        // The app version is read from the app context on each request, and only its name without
        // the snapshot part goes into the version header.
        VersionUtil.Ver appInfo = VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext());
        // Rebuilding from oldRequest keeps its existing headers, and addHeader appends rather than
        // replaces, so a header of the same name already on the request stays alongside the new
        // one.
        return chain.proceed(oldRequest.newBuilder().method(oldRequest.method(), oldRequest.body())
                .url(builder.build())
                .addHeader("stype", "1")
                .addHeader("version", appInfo.getVersionNameWithoutSnapshot())
                .addHeader("compAppid", "YOUR_APP_ID").build());
    }
}
