/*
 * Drives Facebook login through the SDK's LoginManager using one CallbackManager. login registers
 * the caller's callback and starts a read-permission login, and the outcome reaches that callback
 * only after the host forwards onActivityResult here. logout unregisters and drops the
 * CallbackManager, so the next login creates a new one. requestUserInfo issues a separate
 * asynchronous Graph request for the current user's profile.
 */
package com.sydero.account.performer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sydero.account.config.IFacebookLoginConfig;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * 不在使用时，请取消 CallbackManager 的回调
 */
public class FacebookAccountPerformer {

    private CallbackManager callbackManager;

    private FacebookAccountPerformer() {
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * The config is only checked for null; none of its values are read.
     */
    public static FacebookAccountPerformer create(IFacebookLoginConfig config) {
        if (config == null) {
            throw new RuntimeException("IFacebookLoginConfig 不能为空 ！");
        }
        return new FacebookAccountPerformer();
    }

    /**
     * 使用 email 和 public_profile 读取权限登录
     */
    public void login(Activity activity,
                      FacebookCallback<LoginResult> facebookCallback) {
        // Recreated here because logout sets it to null.
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);
        LoginManager.getInstance()
                .logInWithReadPermissions(activity, Arrays.asList("email", "public_profile"));
    }

    /**
     * After logout and before the next login, this does nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void logout() {
        if (callbackManager != null) {
            LoginManager.getInstance().unregisterCallback(callbackManager);
        }
        LoginManager.getInstance().logOut();
        if (callbackManager != null) {
            callbackManager = null;
        }
    }

    /**
     * 请求当前用户的资料字段
     */
    public void requestUserInfo(AccessToken currentAccessToken,
                                GraphRequest.GraphJSONObjectCallback completedCallback) {
        // The fields parameter chooses the profile data returned; picture.type(large){url} yields
        // picture.data.url, which AccountManager reads. The callback runs once the asynchronous
        // request completes.
        GraphRequest request = GraphRequest.newMeRequest(currentAccessToken, completedCallback);
        Bundle parameters = new Bundle();
        parameters.putString("fields",
                "id,name,link,gender,birthday,email,locale,updated_time,timezone,age_range,first_name,last_name,token_for_business,picture.type(large){url}");
        request.setParameters(parameters);
        request.executeAsync();
    }
}
