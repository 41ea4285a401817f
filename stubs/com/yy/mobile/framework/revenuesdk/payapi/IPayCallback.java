// Stand-in for the YY revenue SDK: told how a payment ended.
package com.yy.mobile.framework.revenuesdk.payapi;

public interface IPayCallback<T> {
}
