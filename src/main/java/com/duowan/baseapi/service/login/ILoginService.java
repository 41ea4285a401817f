/*
 * Lifecycle service contract for the signed-in account. It reports the uid, token, nickname and
 * login platform, and starts a login with or without a chosen platform. It also shows the login
 * page, logs out, and answers whether login is required or already done.
 */
package com.duowan.baseapi.service.login;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.duowan.baseapi.service.ILifecycleService;
import com.duowan.baseapi.service.share.wrapper.PlatformDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ILoginService extends ILifecycleService {

    long getUid();

    String getToken();

    String getNickname();

    PlatformDef getLoginPlatform();

    @Retention(RetentionPolicy.SOURCE)
    @interface LoginSourceAnnotation {

    }

    void login(FragmentActivity activity, int liveWithUI);

    void loginWithPlatform(FragmentActivity activity, String type, int liveWithUI);

    void showLoginPage(Activity activity);

    boolean isLoginRequired();

    void logout(Context context);

    boolean isLoggedIn();

    String getDeviceData();
}
