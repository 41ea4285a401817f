/*
 * Runs Google sign-in. login builds a sign-in client from options asking for email, an ID token
 * and a server auth code, then launches the sign-in activity with request code 4. onActivityResult
 * accepts only that code, turns the returned intent into an account or an error, and reports
 * either one to the listener. logout signs out the client created by the latest login.
 */
package com.sydero.account.performer;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.sydero.account.config.IGoogleLoginConfig;
import com.sydero.account.listener.GoogleLoginListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 *登录主流程
 */
public class GoogleAccountPerformer {


    /**
     * Used as the server client id for both the ID token request and the server auth code request.
     */
    private String requestIdToken;

    /**
     * Null until the first login, so logout does nothing before then.
     */
    private GoogleSignInClient signInClient;

    private GoogleAccountPerformer() {
    }

    public void setRequestIdToken(String requestIdToken) {
        this.requestIdToken = requestIdToken;
    }

    public static GoogleAccountPerformer create(IGoogleLoginConfig config) {
        if (config == null) {
            throw new RuntimeException("IGoogleLoginConfig 不能为空 ！");
        }
        GoogleAccountPerformer performer = new GoogleAccountPerformer();
        performer.setRequestIdToken(config.getRequestIdToken());
        return performer;
    }

    public void login(Activity activity) {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
                .requestIdToken(requestIdToken)
                .requestServerAuthCode(requestIdToken)
                .build();
        signInClient = GoogleSignIn
                .getClient(activity, gso);
        Intent signInIntent = signInClient.getSignInIntent();
        // Request code 4 must match the check in onActivityResult.
        activity.startActivityForResult(signInIntent, 4);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, GoogleLoginListener listener) {
        // Other request codes are ignored, so results from unrelated activities pass through
        // without effect.
        if (4 == requestCode) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in failed; on success the listener gets
                // an empty error string.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (listener != null) {
                    listener.onResult(account, "");
                }
            } catch (ApiException e) {
                e.printStackTrace();
                if (listener != null) {
                    // The error text is the message followed directly by the status code; for
                    // example, message "failed" with status 7 gives "failed7".
                    listener.onResult(null, e.getMessage() + e.getStatusCode());
                }
            }
        }
    }

    public void logout() {
        if (signInClient != null) {
            // The completion listener is empty, so the sign-out outcome is not reported.
            signInClient.signOut()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                        }
                    });
        }
    }
}
