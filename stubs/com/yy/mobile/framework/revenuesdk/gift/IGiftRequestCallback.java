// Stand-in for the YY revenue SDK: told the answer of a gift request.
package com.yy.mobile.framework.revenuesdk.gift;

public interface IGiftRequestCallback<T> {
    void onSuccess(T result);

    void onFail(int code, String failReason);
}
