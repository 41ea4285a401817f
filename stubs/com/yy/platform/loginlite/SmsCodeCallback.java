// Stand-in for the YY loginlite SDK (the phone sign-in service): the answer to an SMS code request.
package com.yy.platform.loginlite;

public interface SmsCodeCallback {
    void onSuccess(int requestId);

    void onFail(int requestId, int codeType, int code, String desc);
}
