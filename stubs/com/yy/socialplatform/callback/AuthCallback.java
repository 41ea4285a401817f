// Stand-in for the YY social platform SDK (third-party sign-in): the answer to a sign-in.
package com.yy.socialplatform.callback;

import com.yy.socialplatform.data.AuthError;
import com.yy.socialplatform.data.AuthResult;

public interface AuthCallback {
    void onSuccess(AuthResult result);

    void onError(AuthError error);

    void onCancel();
}
