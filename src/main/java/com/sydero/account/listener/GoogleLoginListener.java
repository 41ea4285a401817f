/*
 * Callback that receives a Google sign-in account together with a result status string.
 */
package com.sydero.account.listener;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * 具体登录平台的回调监听器
 */

public interface GoogleLoginListener {

    void onResult(GoogleSignInAccount googleSignInAccount, String resultStatus);

}
