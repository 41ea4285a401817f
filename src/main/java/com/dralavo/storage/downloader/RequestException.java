/*
 * Exception carrying a numeric error code, a message and a cause, plus a static mapper that turns
 * any Throwable from a download into one. Downloader puts these into its FAIL results, so
 * callbacks can branch on code instead of on exception type.
 */
package com.dralavo.storage.downloader;

import android.content.Context;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * RequestException
 *
 */
public class RequestException extends Exception {

    /**
     * Negative codes from -10000 to -10008; transformException produces every one except
     * CODE_ERROR_CANCELED.
     */
    public static final int CODE_ERROR_SOCKET_EXCEPTION = -10000;
    public static final int CODE_ERROR_CONNECT_TIME_OUT = -10001;
    public static final int CODE_ERROR_SOCKET_TIMEOUT = -10002;
    public static final int CODE_ERROR_SSL_EXCEPTION = -10003;
    public static final int CODE_ERROR_IO_EXCEPTION = -10004;
    public static final int CODE_ERROR_NO_NETWORK = -10005;
    public static final int CODE_ERROR_CANCELED = -10006;
    public static final int CODE_ERROR_UNKNOWN_HOST = -10007;
    public static final int CODE_ERROR_OTHER_EXCEPTION = -10008;

    public final int code;
    public final String message;
    public final Throwable cause;

    public RequestException(int code, String message, Throwable cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    public RequestException(int code, String message) {
        this.code = code;
        this.message = message;
        this.cause = null;
    }

    /**
     * Checks connectivity first. With no network, every throwable, even a RequestException,
     * becomes CODE_ERROR_NO_NETWORK with no cause. Requires Downloader.init to have set the
     * context that is passed to NetworkUtils.
     */
    public static RequestException transformException(Throwable throwable) {
        Context context = Downloader.getInstance().getContext();
        boolean isNetAvailable = NetworkUtils.isNetworkAvailable(context);
        if (isNetAvailable) {
            // An existing RequestException is returned unchanged, so its code survives repeated
            // mapping.
            if (throwable instanceof RequestException) {
                return (RequestException) throwable;
            } else if (throwable instanceof ConnectTimeoutException) {
                return new RequestException(RequestException.CODE_ERROR_CONNECT_TIME_OUT, "Connect TimeOut!Msg:" + throwable.getMessage(), throwable);
            } else if (throwable instanceof SocketTimeoutException) {
                return new RequestException(RequestException.CODE_ERROR_SOCKET_TIMEOUT, "Socket TimeOut!Msg:" + throwable.getMessage(), throwable);
            } else if (throwable instanceof SocketException) {
                return new RequestException(RequestException.CODE_ERROR_SOCKET_EXCEPTION, "Socket Exception! Msg:" + throwable.getMessage(), throwable);
            } else if (throwable instanceof SSLException) {
                return new RequestException(RequestException.CODE_ERROR_SSL_EXCEPTION, "SSL Exception! Msg:" + throwable.getMessage(), throwable);
            } else if (throwable instanceof UnknownHostException) {
                return new RequestException(RequestException.CODE_ERROR_UNKNOWN_HOST, "Unknown Host! Msg: " + throwable.getMessage(), throwable);
            } else if (throwable instanceof IOException) {
                return new RequestException(RequestException.CODE_ERROR_IO_EXCEPTION, "IOException! Msg:" + throwable.getMessage(), throwable);
            } else {
                // Non-IO throwables get the other-exception code. A null throwable gives an empty message.
                return new RequestException(RequestException.CODE_ERROR_OTHER_EXCEPTION, "Other Exception! Msg:" + (throwable != null ? throwable.getMessage() : ""), throwable);
            }
        } else {
            return new RequestException(RequestException.CODE_ERROR_NO_NETWORK, "No Network");
        }
    }
}
