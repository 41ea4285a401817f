// Stand-in for the YY revenue SDK: the pay channels.
package com.yy.mobile.framework.revenuesdk.payapi;

public enum PayType {
    GOOGLE_PLAY
}
