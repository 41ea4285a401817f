// Stand-in for the YY revenue SDK: the ways to pay.
package com.yy.mobile.framework.revenuesdk.payapi;

public enum PayType {
    GOOGLE_PLAY
}
