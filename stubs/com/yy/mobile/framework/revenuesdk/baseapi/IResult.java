// Stand-in for the YY revenue SDK: told the answer of a revenue request.
package com.yy.mobile.framework.revenuesdk.baseapi;

public interface IResult<T> {
    void onSuccess(T result);

    void onFail(int code, String failReason);
}
