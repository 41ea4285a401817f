// Stand-in for the YY revenue SDK: told how a payment ended.
package com.yy.mobile.framework.revenuesdk.payapi;

import com.yy.mobile.framework.revenuesdk.baseapi.IResult;

public interface IPayCallback<T> extends IResult<T> {
    void onPayStart();
}
