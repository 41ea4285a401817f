package com.ai.fly.push;

import android.app.Application;
import android.content.pm.PackageManager;

import com.ai.fly.base.repository.ServerApiType;
import com.ai.fly.base.service.CommonService;
import com.ai.fly.utils.AppInfoUtil;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.common.AppIdentity;
import com.dralavo.common.AppIdentityCallback;

import retrofit2.Converter;
import retrofit2.FentaLin;
import retrofit2.Retrofit;

/**
 * What the push client binds its tokens with: the app's identity, and a Retrofit on the app's WUP
 * server with its converters (the Wup one among them).
 */
public class FlyAppIdentity implements AppIdentityCallback {

    private final Application application;

    private Retrofit retrofit;

    public FlyAppIdentity(Application application) {
        this.application = application;
    }

    @Override
    public AppIdentity getAppIdentity() {
        AppIdentity app = new AppIdentity();
        app.packageName = application.getPackageName();
        app.versionCode = AppInfoUtil.getVersionCode();
        app.versionName = AppInfoUtil.getVersionName();
        try {
            app.installTime = application.getPackageManager().getPackageInfo(app.packageName, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always installed
        }
        return app;
    }

    @Override
    public synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            FentaLin wup = ComponentRegistry.getComponent(CommonService.class).getRetrofit(ServerApiType.WUP);
            Retrofit.Builder builder = new Retrofit.Builder().callFactory(wup.callFactory()).baseUrl(wup.baseUrl());
            for (Converter.Factory factory : wup.converterFactories()) {
                builder.addConverterFactory(factory);
            }
            retrofit = builder.build();
        }
        return retrofit;
    }
}
