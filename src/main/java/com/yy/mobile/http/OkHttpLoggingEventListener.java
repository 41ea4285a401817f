/*
 * Logs every stage of each OkHttp call to MLog under one tag, with the request URL and the data
 * each event carries. Normal stages log at info; connection acquire and release, failed connects
 * and failed calls log at warn, failures with a full stack trace from Log.getStackTraceString. It
 * holds no per-call state, so one instance can serve every call. Each super call goes to the base
 * EventListener, whose methods do nothing.
 */
package com.yy.mobile.http;

import android.util.Log;

import com.yy.mobile.util.log.MLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpLoggingEventListener extends EventListener {

    private static final String TAG = "OkHttpEvent";

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        // call.request() is the request as the caller built it; headers added later by
        // interceptors show only in requestHeadersEnd.
        MLog.info(TAG, "CallStart: URL: " + call.request().url());
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        MLog.info(TAG, "Dns Start: Domain: %s  URL: %s ", domainName, call.request().url());
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        // Addresses as returned by the client's configured Dns.
        MLog.info(TAG, "Dns End: Domain: %s   Ips: %s", domainName, inetAddressList);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        // Logged once per route attempt, so one call can produce several of these lines.
        MLog.info(TAG, "Connect Start: URL: %s   Address: %s  Proxy: %s ", call.request().url(), inetSocketAddress, proxy);
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        MLog.info(TAG, "Secure Connect Start: URL: %s", call.request().url());
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        MLog.info(TAG, "Secure Connect End: URL: %s Handshake: %s", call.request().url(), handshake);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        MLog.info(TAG, "Connect End: URL: %s   Address: %s  Proxy: %s ", call.request().url(), inetSocketAddress, proxy);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        // Logged at warn with the whole stack trace so the cause of each failed route is kept.
        MLog.warn(TAG, "Connect End: URL: %s   Address: %s  Proxy: %s Protocol:%s \n Exception:%s",
                call.request().url(), inetSocketAddress,
                proxy, protocol, Log.getStackTraceString(ioe));

    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        // The connection hash code lets acquire and release lines for the same pooled connection
        // be matched.
        MLog.warn(TAG, "Connect Acquired: URL: %s   Connection: %s   HashCode:%d   ConnectSocket:%s ",
                call.request().url(), connection, connection.hashCode(), connection.socket());
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        MLog.warn(TAG, "Connect Released: URL: %s   Connection: %s   HashCode:%d   ConnectSocket:%s ",
                call.request().url(), connection, connection.hashCode(), connection.socket());
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        MLog.info(TAG, "request Header Start! URL: %s", call.request().url());
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        // The request argument is what was actually written, so its headers include any added by
        // interceptors.
        MLog.info(TAG, "request Headers End! URL: %s  Headers: %s", call.request().url(), request.headers());
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        MLog.info(TAG, "request Body Start! URL: %s", call.request().url());
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        // byteCount is the number of request body bytes written.
        MLog.info(TAG, "request Body End! URL: %s SIZE:%d", call.request().url(), byteCount);
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        MLog.info(TAG, "response Header Start! URL: %s", call.request().url());
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        MLog.info(TAG, "response Header End! URL: %s  Headers: %s ", call.request().url(), response.headers());
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        MLog.info(TAG, "response Body Start! URL: %s", call.request().url());
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        // byteCount is the number of response body bytes read.
        MLog.info(TAG, "response Body End! URL: %s BodySize: %d", call.request().url(), byteCount);
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        MLog.info(TAG, "Call End! URL: %s ", call.request().url());
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        // Terminal failure of the call, logged with its full stack trace.
        MLog.warn(TAG, "Call Failed! URL: %s Exception: %s", call.request().url(), Log.getStackTraceString(ioe));
    }
}
