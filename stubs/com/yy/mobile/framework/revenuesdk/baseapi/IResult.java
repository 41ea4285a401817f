// Stand-in for the YY revenue SDK: told how a billing request ended.
package com.yy.mobile.framework.revenuesdk.baseapi;

public interface IResult<T> {
    void onSuccess(T result);

    void onFail(int code, String failReason);
}
