/*
 * A singleton that starts third-party sign-in by numeric login type (5 Facebook, 6 Google, 7
 * Instagram). It turns each provider's outcome into an AccountLoginResult and sends it, with the
 * entity from the latest login call, to every registered listener that is still reachable.
 * configure must run first to create the per-provider performers; otherwise login throws for that
 * type. login records the entity, and its type later decides where onActivityResult is routed.
 * Facebook and Google results arrive only when the host activity forwards onActivityResult, while
 * Instagram finishes through its own dialog and network callback.
 */
package com.sydero.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.sydero.account.performer.FacebookAccountPerformer;
import com.sydero.account.performer.GoogleAccountPerformer;
import com.sydero.account.performer.InstagramAccountPerformer;
import com.sydero.account.config.IFacebookLoginConfig;
import com.sydero.account.config.IGoogleLoginConfig;
import com.sydero.account.config.IInstagramLoginConfig;
import com.sydero.account.config.LoginConfig;
import com.sydero.account.entity.AccountLoginEntity;
import com.sydero.account.entity.AccountLoginResult;
import com.sydero.account.entity.InstagramOAuthToken;
import com.sydero.account.entity.LoginCredentials;
import com.sydero.account.entity.LoginToken;
import com.sydero.account.listener.GoogleLoginListener;
import com.sydero.account.listener.InstagramLoginListener;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class AccountManager {

    /**
     * Volatile so the double-checked locking in getInstance cannot publish a partly built instance
     * to another thread.
     */
    private static volatile AccountManager instance;
    /**
     * Keyed by the listener's hashCode, so a second listener with an equal hash replaces the
     * first, and removal deletes whatever entry holds that hash. Weak references mean registration
     * does not keep a listener alive.
     */
    private ConcurrentHashMap<Integer,WeakReference<AccountLoginListener>> listeners = new ConcurrentHashMap<>();

    /**
     * Entity from the most recent login call, null until then; it selects the branch in
     * onActivityResult and is passed to listeners with every result.
     */
    private AccountLoginEntity currentEntity;
    //回调管理
    private FacebookCallback<LoginResult> facebookCallback;
    /**
     * Built once in the constructor and handed to the Instagram performer on each login.
     */
    private InstagramLoginListener instagramListener;
    /**
     * Handed to the Google performer when results are forwarded through onActivityResult, not at
     * login time.
     */
    private GoogleLoginListener googleListener;

    //执行者
    private FacebookAccountPerformer facebookPerformer;
    /**
     * Each performer stays null until configure receives the matching provider config.
     */
    private InstagramAccountPerformer instagramPerformer;
    private GoogleAccountPerformer googlePerformer;

    /**
     * Private, so the only instance comes from getInstance; all callbacks exist before any login
     * can use them.
     */
    private AccountManager(){
        //初始化所有的回调
        initFacebookCallback();
        initInstagramListener();
        initGoogleListener();
    }

    /**
     * Builds the Google result: the display name goes into email, the photo URL into accessToken,
     * the account id into userId, the ID token into message and the server auth code into
     * credentials.
     */
    private void initGoogleListener() {
        googleListener =new GoogleLoginListener(){
            @Override
            public void onResult(GoogleSignInAccount account, String error) {
                AccountLoginResult loginResult = new AccountLoginResult();
                // 登录类型 6: Google
                loginResult.setLoginType(6);
                // A null account means sign-in failed; error then carries the performer's
                // message-plus-status text.
                if (account ==null){
                    loginResult.setDetail(error);
                    loginResult.setResultCode(AccountLoginResult.ResultCode.FAIL);
                }else {
                    String accountId = account.getId();
                    String accountTokenId  = account.getIdToken();
                    loginResult.setResultCode(AccountLoginResult.ResultCode.SUCCESS);
                    // An account missing its id or ID token is downgraded to FAIL but still has
                    // its fields filled. For example, an account with id "123" and no ID token
                    // yields FAIL with the empty error text the performer passes on success.
                    if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(accountTokenId)){
                        loginResult.setDetail(error);
                        loginResult.setResultCode(AccountLoginResult.ResultCode.FAIL);
                    }
                    loginResult.setEmail(account.getDisplayName());
                    loginResult.setAccessToken(account.getPhotoUrl() == null ? "" :
                            account.getPhotoUrl().toString());
                    loginResult.setUserId(accountId);
                    loginResult.setMessage(accountTokenId);
                    LoginCredentials credentials = new LoginCredentials(account.getServerAuthCode());
                    loginResult.setCredentials(credentials);
                }
                notifyListeners(loginResult);
            }
        };
    }

    /**
     * A Facebook success is validated, then enriched with a Graph profile request before listeners
     * hear of it; cancel and error are reported immediately.
     */
    private void initFacebookCallback() {
        facebookCallback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccountLoginResult loginResult1 = new AccountLoginResult();
                // 登录类型 5: Facebook
                loginResult1.setLoginType(5);
                AccessToken accessToken = loginResult.getAccessToken();
                // An invalid token or id is routed through onError, so listeners receive FAIL with
                // that message instead of a success.
                if (accessToken == null || TextUtils.isEmpty(accessToken.getToken())) {
                    onError(new FacebookException("token is null !!"));
                    return;
                }
                String id = accessToken.getUserId();
                String tokenValue = accessToken.getToken();
                if (TextUtils.isEmpty(id)) {
                    onError(new FacebookException("id is null !!"));
                    return;
                }
                if (TextUtils.isEmpty(tokenValue)) {
                    onError(new FacebookException("token is null !!"));
                    return;
                }
                loginResult1.setUserId(id);
                loginResult1.setMessage(tokenValue);
                loginResult1.setResultCode(AccountLoginResult.ResultCode.SUCCESS);
                // Listeners are notified only from inside the Graph callback, so a valid login
                // produces no result when no Facebook performer exists. The request uses the SDK's
                // current access token, not the one in loginResult.
                if (facebookPerformer != null) {
                    facebookPerformer.requestUserInfo(AccessToken.getCurrentAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject object, GraphResponse response) {
                                    JSONObject jsonObject = response.getJSONObject();
                                    // Profile fields are copied only when the Graph call
                                    // succeeded: name into email, gender into phone, the picture
                                    // URL into accessToken and token_for_business into the login
                                    // token. picture.data.url matches the picture.type(large){url}
                                    // field the performer requests.
                                    if (response.getError() == null && jsonObject != null) {
                                        String gender = jsonObject.optString("gender");
                                        String name = jsonObject.optString("name");
                                        JSONObject picture = jsonObject.optJSONObject("picture");
                                        JSONObject data = picture.optJSONObject("data");
                                        String photoUrl = data.optString("url");
                                        String fbTfbToken = jsonObject.optString(
                                                "token_for_business");
                                        loginResult1.setEmail(name);
                                        loginResult1.setPhone(gender);
                                        loginResult1.setAccessToken(photoUrl);
                                        LoginToken loginToken = new LoginToken(fbTfbToken);
                                        loginResult1.setLoginToken(loginToken);
                                    }
                                    // Reported as SUCCESS whether or not the profile request
                                    // worked; after a Graph error only the id and token are set.
                                    notifyListeners(loginResult1);
                                }
                            });
                }
            }

            @Override
            public void onCancel() {
                AccountLoginResult loginResult = new AccountLoginResult();
                loginResult.setLoginType(5);
                loginResult.setResultCode(AccountLoginResult.ResultCode.CANCEL);
                notifyListeners(loginResult);
            }

            @Override
            public void onError(FacebookException exception) {
                AccountLoginResult loginResult = new AccountLoginResult();
                loginResult.setLoginType(5);
                loginResult.setResultCode(AccountLoginResult.ResultCode.FAIL);
                // Falls back to a fixed text when the exception or its message is missing.
                loginResult.setDetail(exception == null || TextUtils.isEmpty(
                        exception.getMessage()) ? "facebook login fail" :
                        exception.getMessage());
                notifyListeners(loginResult);
            }
        };
    }

    /**
     * An Instagram success needs a token with a user, a non-empty user id and a non-empty access
     * token; anything else becomes FAIL through onError. For example, a token with user id "42"
     * but an empty access token yields FAIL with detail "InstagramOAuthToken is bad !!".
     */
    private void initInstagramListener() {
        instagramListener = new InstagramLoginListener() {
            @Override
            public void onSuccess(InstagramOAuthToken token) {
                AccountLoginResult loginResult = new AccountLoginResult();
                // 登录类型 7: Instagram
                loginResult.setLoginType(7);
                loginResult.setResultCode(AccountLoginResult.ResultCode.SUCCESS);
                if (token != null && token.user != null && !TextUtils.isEmpty(
                        token.user.id) && !TextUtils.isEmpty(
                        token.accessToken)) {
                    loginResult.setEmail(token.user.userName);
                    loginResult.setAccessToken(token.user.profilePicUrl);
                    loginResult.setUserId(token.user.id);
                    loginResult.setNickname(token.user.fullName);
                    loginResult.setMessage(token.accessToken);
                    notifyListeners(loginResult);
                } else {
                    onError("InstagramOAuthToken is bad !!");
                }
            }

            @Override
            public void onCancel() {
                AccountLoginResult loginResult = new AccountLoginResult();
                loginResult.setLoginType(7);
                loginResult.setResultCode(AccountLoginResult.ResultCode.CANCEL);
                notifyListeners(loginResult);
            }

            @Override
            public void onError(String error) {
                AccountLoginResult loginResult = new AccountLoginResult();
                loginResult.setLoginType(7);
                loginResult.setResultCode(AccountLoginResult.ResultCode.FAIL);
                loginResult.setDetail(TextUtils.isEmpty(error) ? "facebook login fail" : error);
                notifyListeners(loginResult);
            }
        };
    }

    /**
     * Iterates the map's values view, which tolerates concurrent adds and removes without
     * throwing; listeners that have already been collected are skipped but their entries stay in
     * the map. currentEntity is whatever login last stored when the result arrives.
     */
    private void notifyListeners(AccountLoginResult result){
        Collection<WeakReference<AccountLoginListener>> listeners =
                this.listeners.values();
        for (WeakReference<AccountLoginListener> listener : listeners){
            AccountLoginListener loginListener = listener.get();
            if(loginListener !=null) loginListener.onLoginResult(currentEntity,result);
        }
    }

    /**
     * Double-checked locking: the outer check avoids locking once the instance exists, and the
     * inner check stops two threads from both constructing it.
     */
    public static AccountManager getInstance(){
        if(instance == null){
            synchronized (AccountManager.class){
                if(instance == null){
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    public void addLoginListener(AccountLoginListener listener){
        // Null is ignored. Only a weak reference is kept, so the caller must hold its own strong
        // reference for the listener to keep receiving results.
        if(listener != null) listeners.put(listener.hashCode(),new WeakReference<AccountLoginListener>(listener));
    }

    public void removeLoginListener(AccountLoginListener listener){
        if(listener != null) listeners.remove(listener.hashCode());
    }

    /**
     * A null config throws. A null provider config leaves that provider's existing performer in
     * place, while a non-null one replaces it with a new performer.
     */
    public void configure(LoginConfig config) {
        if (config == null) {
            throw new RuntimeException("AccountConfig实例不能为空！");
        }
        IFacebookLoginConfig facebook = config.getFacebookConfig();
        if (facebook != null) {
            facebookPerformer = FacebookAccountPerformer.create(facebook);
        }
        IInstagramLoginConfig instagram = config.getInstagramConfig();
        if (instagram != null) {
            instagramPerformer = InstagramAccountPerformer.create(instagram);
        }
        IGoogleLoginConfig google = config.getGoogleConfig();
        if (google != null) {
            googlePerformer = GoogleAccountPerformer.create(google);
        }
    }

    /**
     * 需要在Activity的onActivityResult中调用，
     * 把结果交给当前登录方式的执行者处理
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (currentEntity == null) {
            Log.i("AccountManager", "current AccountLoginEntity is null !");
            return;
        }
        int type = currentEntity.getLoginType();
        // Only types 5 and 6 are routed; Instagram (7) and unknown types are ignored here, since
        // Instagram completes through its dialog.
        switch (type) {
            case 5:
                dispatchFacebookResult(requestCode, resultCode, data);
                break;
            case 6:
                dispatchGoogleResult(requestCode, resultCode, data);
            default:
                break;
        }
    }

    private void dispatchFacebookResult(int requestCode, int resultCode, Intent data) {
        if (facebookPerformer != null) {
            facebookPerformer.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.i("AccountManager", "FacebookAccountPerformer 为空！");
        }
    }

    private void dispatchGoogleResult(int requestCode, int resultCode, Intent data) {
        if (googlePerformer != null) {
            googlePerformer.onActivityResult(requestCode, resultCode, data, googleListener);
        } else {
            Log.i("AccountManager", "mGoogleAccountPerformer 为空！");
        }
    }

    /**
     * 统一的登录方法
     */
    public void login(Context context, AccountLoginEntity loginEntity) {
        // A null entity is logged and ignored, and currentEntity keeps its previous value.
        if (loginEntity == null) {
            Log.i("AccountManager", "loginEntity is null !!");
            return;
        }
        // Stored before dispatch so that onActivityResult and every later notification see this
        // entity; an unknown type still replaces it.
        currentEntity =loginEntity;
        int loginType = loginEntity.getLoginType();
        switch (loginType) {
            case 5:
                checkNotNull(facebookPerformer, "FacebookAccountPerformer 不能为null ！");
                // context must be an Activity, or this cast throws ClassCastException; a missing
                // performer has already thrown from checkNotNull.
                facebookPerformer.login((Activity) context, facebookCallback);
                break;
            case 7:
                checkNotNull(instagramPerformer, "FacebookAccountPerformer 不能为null ！");
                instagramPerformer.login((Activity) context, instagramListener);
                break;
            case 6:
                checkNotNull(googlePerformer, "GoogleAccountPerformer 不能为null ！");
                googlePerformer.login((Activity) context);
                break;
            default:
                break;
        }
    }

    private void checkNotNull(Object object, String errorMessage) {
        if (object == null) {
            throw new RuntimeException(errorMessage);
        }
    }

    /**
     * 退出登录
     */
    public void logout(int loginType) {
        switch (loginType) {
            case 5:
                if (facebookPerformer != null) {
                    facebookPerformer.logout();
                }
                break;
            case 6:
                if (googlePerformer != null) {
                    googlePerformer.logout();
                }
                break;
            default:
                break;
        }
    }
}
