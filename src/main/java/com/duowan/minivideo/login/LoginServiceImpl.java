/*
 * Connects the app's login services to the overseas login manager, serving both the base-API and
 * the creation-module login interfaces from one object. State queries (logged-in flag, account,
 * uid, platform, token) are read live from OverseaLoginManager.instance and are not cached here.
 * Login either opens a dialog fragment or starts the phone login screen, depending on the caller's
 * activity type. Logout ends the third-party platform session first, then the manager's own
 * session. start must run before the manager can answer, because it initializes the manager with a
 * context.
 */
package com.duowan.minivideo.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.duowan.baseapi.service.login.ILoginService;
import com.duowan.baseapi.service.protocol.IProtocolService;
import com.duowan.baseapi.service.share.wrapper.PlatformDef;
import com.duowan.baseapi.user.Account;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.minivideo.login.oversea.OverseaLoginManager;
import com.duowan.minivideo.login.ui.LoginDialogFragment;
import com.duowan.minivideo.login.ui.PhoneLoginActivity;
import com.yy.mobile.util.log.MLog;
import com.yy.socialplatform.SocialPlatformManager;

/**
 * 登录接口服务实现; also the creation modules' login (their ILoginService, read through LoginHelper).
 */
public class LoginServiceImpl implements ILoginService, com.bi.baseapi.service.login.ILoginService {

    private boolean initialized = false;

    /**
     * Service 启动
     */
    @Override
    public void start(@NonNull Context context) {
        // Repeated start calls are ignored, so the manager is initialized with the first context
        // only.
        if (initialized) {
            return;
        }
        initialized = true;
        OverseaLoginManager.instance.init(context);
        // 获取协议服务
        ServiceManager.getInstance().getService(IProtocolService.class);
    }

    /**
     * Service 停止
     */
    @Override
    public void stop() {

    }


    @Override
    public boolean isLoggedIn() {
        return OverseaLoginManager.instance.checkLogin();
    }

    @Override
    public long getUid() {
        Account account = getAccount();
        // No current account gives uid 0 rather than throwing, so 0 also means "not logged in".
        return account == null ? 0 : account.userId;
    }

    public Account getAccount() {
        return OverseaLoginManager.instance.currentAccount();
    }

    @Override
    public PlatformDef getLoginPlatform() {
        if (getAccount() == null) {
            // Without an account the platform is None, which makes logout skip every third-party
            // branch.
            return PlatformDef.None;
        }
        return getAccount().platform;
    }

    @Override
    public boolean isLoginRequired() {
        return false;
    }

    @Override
    public void login(FragmentActivity activity, int type) {
        // The dialog is built with type as its argument and shown over the given activity.
        LoginDialogFragment.Companion.newInstance(type).showLoginDialog(activity);
    }

    @Override
    public void loginWithPlatform(FragmentActivity activity, String deviceData, int type) {

    }

    @Override
    public void showLoginPage(Activity activity) {
        activity.startActivity(new Intent(activity, PhoneLoginActivity.class));
    }

    //调用第三方平台退出接口
    @Override
    public void logout(Context context) {
        // The account is read before OverseaLoginManager.logout runs below, so its platform is
        // still available here.
        Account account = OverseaLoginManager.instance.currentAccount();
        if(account == null) {
            // No current account: nothing to log out of on a third-party platform.
        } else if(account.platform == PlatformDef.Facebook) {
            SocialPlatformManager.getInstance().logout(5, context);
            MLog.info("LoginServiceImpl", "Logout Facebook!");
        } else if(account.platform == PlatformDef.Google) {
            SocialPlatformManager.getInstance().logout(6, context);
            MLog.info("LoginServiceImpl", "Logout Google!");
        }
        // The manager's own logout runs for every account state, including no account and
        // platforms other than Facebook and Google.
        OverseaLoginManager.instance.logout();
    }

    @Override
    public @NonNull String getToken() {
        return OverseaLoginManager.instance.getTokenByKey("");
    }

    @Override
    public String getNickname() {
        // Read from the same key lookup that getToken uses, only with a different key.
        return OverseaLoginManager.instance.getTokenByKey("signap");
    }

    @Override
    public boolean isLogin() {
        // Alias of isLoggedIn for the second interface, so both interfaces report the same state.
        return isLoggedIn();
    }

    @Override
    public String getWebToken() {
        // Returns the same value as getToken.
        return getToken();
    }

    /** The login dialog over a support-library screen; from any other screen the login page. */
    @Override
    public void showLoginDialog(Activity activity, int from) {
        // The from value is passed on as the dialog type; on the login-page path it is not used.
        if (activity instanceof FragmentActivity) {
            login((FragmentActivity) activity, from);
        } else {
            showLoginPage(activity);
        }
    }

    @Override
    public void doLoginFail(Activity activity, String message, int code) {
        // Shows the message as a short toast on the given activity.
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getDeviceData() {
        return "";
    }
}
