// Stand-in for the YY social platform SDK's sign-in manager (Facebook = 5, Google = 6): a sign-in service, not
// rebuilt. Neither platform's app or services can sign a user in on this host: the account of a platform on this
// device is the one a run signs in with signIn; a sign-in answers with it, or CLIENT_UNAVAILABLE when there is none.
package com.yy.socialplatform;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.yy.socialplatform.callback.AuthCallback;
import com.yy.socialplatform.data.AuthError;
import com.yy.socialplatform.data.AuthResult;

import java.util.HashMap;
import java.util.Map;

public final class SocialPlatformManager {
    private static final SocialPlatformManager INSTANCE = new SocialPlatformManager();
    private static final Map<Integer, AuthResult.AuthInfo> accounts = new HashMap<>();

    private SocialPlatformManager() {
    }

    public static SocialPlatformManager getInstance() {
        return INSTANCE;
    }

    public static SocialPlatformManager instance() {
        return INSTANCE;
    }

    /** The platform's account on this device (its user id and the token a sign-in hands over); null for none. */
    public static synchronized void signIn(int type, String userId, String token) {
        if (userId == null) {
            accounts.remove(type);
        } else {
            accounts.put(type, new AuthResult.AuthInfo(userId, token));
        }
    }

    /** Answers on the main thread, as the platform's sign-in screen would on its return. */
    public void login(int type, Fragment fragment, AuthCallback callback) {
        AuthResult.AuthInfo account;
        synchronized (SocialPlatformManager.class) {
            account = accounts.get(type);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (account == null) {
                callback.onError(new AuthError(AuthError.CLIENT_UNAVAILABLE, "platform " + type + " is not available on this device"));
            } else {
                callback.onSuccess(new AuthResult(account));
            }
        });
    }

    public void logout(int type, Context context) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
