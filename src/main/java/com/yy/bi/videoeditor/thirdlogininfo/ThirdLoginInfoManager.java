/*
 * Singleton that runs Facebook (type 5) and Instagram (type 7) logins through performers built in
 * init. It turns each SDK callback into an AccountLoginResult and broadcasts it to every
 * registered listener that is still reachable, together with the entity from the latest login
 * call. The expected order is init, then addListener, then login. For Facebook, the host Activity
 * must also forward onActivityResult here. A successful Facebook login is dispatched only after an
 * extra Graph user-info request completes.
 */
package com.yy.bi.videoeditor.thirdlogininfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.sydero.account.AccountLoginListener;
import com.sydero.account.config.IFacebookLoginConfig;
import com.sydero.account.config.IInstagramLoginConfig;
import com.sydero.account.config.LoginConfig;
import com.sydero.account.entity.AccountLoginEntity;
import com.sydero.account.entity.AccountLoginResult;
import com.sydero.account.entity.InstagramOAuthToken;
import com.sydero.account.entity.LoginToken;
import com.sydero.account.listener.InstagramLoginListener;
import com.sydero.account.performer.FacebookAccountPerformer;
import com.sydero.account.performer.InstagramAccountPerformer;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 第三方账号登录信息管理器
 */

public class ThirdLoginInfoManager {

    public static String infoType = "ThirdInfoType";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private volatile static ThirdLoginInfoManager instance;

    /**
     * 登录监听器
     */
    private ConcurrentHashMap<Integer, WeakReference<AccountLoginListener>> listeners = new ConcurrentHashMap<>();
    /**保当前登录的实体在回调中获取*/
    private AccountLoginEntity loginEntity;

    /**
     * facebook 回调
     */
    private FacebookCallback<LoginResult> facebookCallback;
    /**
     * Stays null until init receives a Facebook config; login type 5 throws while it is null.
     */
    private FacebookAccountPerformer facebookPerformer;

    /**
     * The SDK callbacks are built once here. The performers that use them come later from init.
     */
    private ThirdLoginInfoManager() {
        initFacebookCallback();
        initInstagramListener();
    }

    /**
     * 这里是facebook 处理的回调
     */
    private void initFacebookCallback() {

        facebookCallback = new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                handleFacebookResult(loginResult);
            }

            /**
             * 处理返回的结果
             * */
            private void handleFacebookResult(LoginResult loginResult) {
                final AccountLoginResult accountResult = new AccountLoginResult();
                // 5: facebook
                accountResult.setLoginType(5);
                AccessToken accessToken = loginResult.getAccessToken();
                // A missing or empty token is routed through onError, so listeners receive a FAIL
                // result carrying this message.
                if (accessToken == null || TextUtils.isEmpty(accessToken.getToken())) {
                    onError(new FacebookException("token is null !!"));
                    return;
                }
                String id = accessToken.getUserId();
                String token = accessToken.getToken();
                if (TextUtils.isEmpty(id)) {
                    onError(new FacebookException("id is null !!"));
                    return;
                }

                if (TextUtils.isEmpty(token)) {
                    onError(new FacebookException("token is null !!"));
                    return;
                }
                // The user id and raw token are stored first, so a result still reaches listeners
                // with them if the Graph request returns nothing useful.
                accountResult.setUserId(id);
                accountResult.setMessage(token);
                accountResult.setResultCode(AccountLoginResult.ResultCode.SUCCESS);

                if (facebookPerformer != null) {
                    // Asks for the profile of the current access token. Dispatch happens only
                    // inside this request's completion callback.
                    facebookPerformer.requestUserInfo(AccessToken.getCurrentAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject object, GraphResponse response) {
                                    // Reads the body from the response object rather than the
                                    // object parameter.
                                    JSONObject jsonObject = response.getJSONObject();

                                    // On a Graph error or an empty body, the SUCCESS result is
                                    // still dispatched, carrying only the id and token.
                                    if (response.getError() == null && jsonObject != null) {
                                        //这里指定性别
                                        String phone = jsonObject.optString("gender");
                                        //这里指定用户名
                                        String email = jsonObject.optString("name");
                                        JSONObject picture = jsonObject.optJSONObject("picture");
                                        JSONObject pictureData = picture == null ? null : picture.optJSONObject("data");
                                        // optString returns an empty string for a missing key, and
                                        // a missing picture or data object also gives an empty
                                        // string, so the portrait is never null here.
                                        String portrait = pictureData == null ? "" : pictureData.optString("url");
                                        String token = jsonObject.optString("token_for_business");
                                        // Mapping as coded: the name goes into email, the gender
                                        // into phone, the picture URL into accessToken, and
                                        // token_for_business is wrapped in a LoginToken.
                                        accountResult.setEmail(email);
                                        accountResult.setPhone(phone);
                                        accountResult.setAccessToken(portrait);
                                        accountResult.setLoginToken(new LoginToken(token));
                                    }
                                    dispatchResult(accountResult);
                                }
                            });
                }
            }


            @Override
            public void onCancel() {
                AccountLoginResult result = new AccountLoginResult();
                result.setLoginType(5);
                // A cancel carries no user data, only the type and the CANCEL code.
                result.setResultCode(AccountLoginResult.ResultCode.CANCEL);
                dispatchResult(result);
            }

            @Override
            public void onError(FacebookException error) {
                AccountLoginResult result = new AccountLoginResult();
                result.setLoginType(5);
                result.setResultCode(AccountLoginResult.ResultCode.FAIL);
                // Uses a fixed fallback text when the exception or its message is missing.
                result.setDetail(error == null || TextUtils.isEmpty(error.getMessage())
                        ? "facebook login fail"
                        : error.getMessage());
                dispatchResult(result);
            }
        };
    }

    /**
     * instagram 回调
     */
    private InstagramLoginListener instagramListener;
    /**
     * Stays null until init receives an Instagram config; login type 7 throws while it is null.
     */
    private InstagramAccountPerformer instagramPerformer;

    private void initInstagramListener() {
        instagramListener = new InstagramLoginListener() {
            @Override
            public void onSuccess(InstagramOAuthToken instagramOAuthToken) {
                AccountLoginResult result = new AccountLoginResult();
                // 7: instagram
                result.setLoginType(7);
                result.setResultCode(AccountLoginResult.ResultCode.SUCCESS);
                // A null token, a null user, an empty user id or an empty access token goes to
                // onError, which dispatches a new FAIL result. The SUCCESS result built above is
                // then dropped.
                if (instagramOAuthToken == null
                        || instagramOAuthToken.user == null
                        || TextUtils.isEmpty(instagramOAuthToken.user.id)
                        || TextUtils.isEmpty(instagramOAuthToken.accessToken)) {
                    onError("InstagramOAuthToken is bad !!");
                    return;
                }

                // 添加登录信息
                result.setEmail(instagramOAuthToken.user.userName);
                // 添加登录信息
                result.setAccessToken(instagramOAuthToken.user.profilePicUrl);
                // 添加登录信息
                result.setUserId(instagramOAuthToken.user.id);
                // 添加登录信息
                result.setNickname(instagramOAuthToken.user.fullName);

                /**
                 * 这里 instagram 只有 token
                 * */
                result.setMessage(instagramOAuthToken.accessToken);
                dispatchResult(result);
            }

            @Override
            public void onCancel() {
                AccountLoginResult result = new AccountLoginResult();
                result.setLoginType(7);
                result.setResultCode(AccountLoginResult.ResultCode.CANCEL);
                dispatchResult(result);
            }

            @Override
            public void onError(String error) {
                AccountLoginResult result = new AccountLoginResult();
                result.setLoginType(7);
                result.setResultCode(AccountLoginResult.ResultCode.FAIL);
                // An empty error string is replaced by a fixed fallback text.
                result.setDetail(TextUtils.isEmpty(error) ? "facebook login fail" : error);
                dispatchResult(result);
            }
        };
    }


    /**
     * 分发返回结果
     */
    private void dispatchResult(AccountLoginResult loginResult) {
        // Iterates over a concurrent map, so listeners can be added or removed during dispatch.
        // Collected references are skipped but stay in the map.
        for (WeakReference<AccountLoginListener> listener : listeners.values()) {
            AccountLoginListener accountListener = listener.get();
            if (accountListener != null) {
                // Passes the entity stored by the latest login call, so overlapping logins all
                // report the newest entity.
                accountListener.onLoginResult(loginEntity, loginResult);
            }
        }

    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static ThirdLoginInfoManager getInstance() {
        if (instance == null) {
            synchronized (ThirdLoginInfoManager.class) {
                if (instance == null) {
                    instance = new ThirdLoginInfoManager();
                }
            }
        }
        return instance;

    }

    public void addListener(AccountLoginListener listener) {
        if (listener != null) {
            // The key is the listener's hashCode. Adding the same listener twice keeps one entry,
            // and a different listener with an equal hash replaces the earlier one.
            listeners.put(listener.hashCode(), new WeakReference<>(listener));
        }
    }

    /**
     * 在页面销毁时调用removeListener
     */
    public void removeListener(AccountLoginListener listener) {
        if (listener != null) {
            // Removes by hash, so it removes whichever listener currently holds that key.
            listeners.remove(listener.hashCode());
        }
    }

    /**
     * @param loginConfig 第三方配置
     */
    public void init(LoginConfig loginConfig) {
        // A missing Facebook or Instagram sub-config leaves that performer as it was: null on the
        // first call, or the earlier instance on a repeat call.
        if (loginConfig == null) {
            throw new RuntimeException("AccountConfig实例不能为空！");
        }
        IFacebookLoginConfig facebookLoginConfig = loginConfig.getFacebookConfig();
        if (facebookLoginConfig != null) {
            facebookPerformer = FacebookAccountPerformer.create(facebookLoginConfig);
        }

        IInstagramLoginConfig instagramLoginConfig = loginConfig.getInstagramConfig();
        if (instagramLoginConfig != null) {
            instagramPerformer = InstagramAccountPerformer.create(instagramLoginConfig);
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before any login are ignored.
        if (loginEntity == null) {
            Log.i("ThirdLoginInfoManager", "current AccountLoginEntity is null !");
            return;
        }
        // Only forwarded when the latest login was Facebook; Instagram does not use activity
        // results here.
        if (loginEntity.getAccountType() == 5) {
            forwardActivityResult(requestCode, resultCode, data);
        }
    }

    private void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        if (facebookPerformer == null) {
            Log.i("ThirdLoginInfoManager", "FacebookAccountPerformer 为空！");
            return;
        }
        facebookPerformer.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 边界条件,1.loginEntity 为空 2. init(LoginConfig loginConfig)没有初始化所有三方登录，例如FacebookAccountPerformer == null
     */
    public void login(Context context, AccountLoginEntity loginEntity) {
        // A null entity is ignored and the previously stored entity is kept.
        if (loginEntity == null) {
            Log.i("ThirdLoginInfoManager", "loginEntity is null !!");
            return;
        }
        // Stored before the switch so that dispatchResult can pass it along. An unknown type is
        // still stored, but no login starts.
        this.loginEntity = loginEntity;
        int accountType = loginEntity.getAccountType();
        switch (accountType) {
            case 5: // facebook
                checkNotNull(facebookPerformer, "FacebookAccountPerformer 不能为null ！");
                // The context must be an Activity; otherwise the cast throws ClassCastException.
                facebookPerformer.login((Activity) context, facebookCallback);
                break;
            case 7: // instagram
                checkNotNull(instagramPerformer, "FacebookAccountPerformer 不能为null ！");
                instagramPerformer.login((Activity) context, instagramListener);
                break;
            default:
                break;
        }
    }

    private void checkNotNull(Object object, String msg) {
        if (object == null) {
            throw new RuntimeException(msg);
        }
    }

    public void logout(int accountLoginType) {
        switch (accountLoginType) {
            case 5: // facebook
                if (facebookPerformer != null) {
                    facebookPerformer.logout();
                }
                break;
            // Type 7 and unknown types do nothing.
            case 7: // instagram

                break;
        }
    }

    public void loginWithFacebook(Context context) {
        AccountLoginEntity loginEntity = new AccountLoginEntity();
        loginEntity.setAccountType(5);
        // The owner id is this manager's hashCode.
        loginEntity.setOwnerId(hashCode());
        login(context, loginEntity);
    }


}
