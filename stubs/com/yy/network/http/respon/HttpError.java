// Stand-in for the YY network SDK's HTTP failure (com.yy.network.http.respon.HttpError): the server's
// code and message, or NO_NET when the server could not be reached.
package com.yy.network.http.respon;

public class HttpError extends AbsRespon {
    public static final int NO_NET = -10001;

    /** The message, as msg. */
    public final String message;

    public HttpError(int code, String msg) {
        this.code = code;
        this.msg = msg;
        this.message = msg;
    }
}
