// Stand-in for the YY network SDK's WUP call outcome (com.yy.network.wup.ResponseCode).
package com.yy.network.wup;

public enum ResponseCode {
    SUCCESS,
    NET_ERROR
}
