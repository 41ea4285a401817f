// Stand-in for the YY social platform SDK's sign-in manager (Facebook = 5, Google = 6): a sign-in service, not
// rebuilt. Neither platform's app or services are on this host, so every sign-in answers CLIENT_UNAVAILABLE.
package com.yy.socialplatform;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.yy.socialplatform.callback.AuthCallback;
import com.yy.socialplatform.data.AuthError;

public final class SocialPlatformManager {
    private static final SocialPlatformManager INSTANCE = new SocialPlatformManager();

    private SocialPlatformManager() {
    }

    public static SocialPlatformManager getInstance() {
        return INSTANCE;
    }

    public static SocialPlatformManager instance() {
        return INSTANCE;
    }

    public void login(int type, Fragment fragment, AuthCallback callback) {
        callback.onError(new AuthError(AuthError.CLIENT_UNAVAILABLE, "platform " + type + " is not available on this device"));
    }

    public void logout(int type, Context context) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
