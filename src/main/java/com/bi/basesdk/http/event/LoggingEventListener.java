/*
 * Writes one log line per OkHttp call lifecycle event, from call start through DNS, connect, TLS,
 * request and response phases to call end or failure. Each override first lets the base
 * EventListener run, then logs through KLog under one tag. Most lines are at info level, DNS
 * results and connection acquisition are at debug, and connect or call failures are at warn with
 * the full stack trace. Request and response headers are logged only when BasicConfig reports a
 * debuggable build. The two static helpers are public so other code can reuse the same URL and
 * trace id formatting.
 */
package com.bi.basesdk.http.event;

import android.text.TextUtils;
import android.util.Log;

import com.bi.basesdk.http.UrlUtils;
import com.yy.mobile.config.BasicConfig;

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

import tv.athena.klog.api.KLog;

/**
 * Logs every OkHttp event. Most lines pass the URL through sanitizedUrl, but responseHeadersEnd
 * logs call.request().url() directly along with the response headers.
 */
public class LoggingEventListener extends EventListener {

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        KLog.info("OkHttpEvent", "CallStart: URL: " + sanitizedUrl(call));
    }

    @Override
    public void dnsStart(Call call, String domain) {
        super.dnsStart(call, domain);
        KLog.info("OkHttpEvent", "Dns Start: Domain: %s  URL: %s ", domain, sanitizedUrl(call));
    }

    @Override
    public void dnsEnd(Call call, String domain, List<InetAddress> inetAddresses) {
        super.dnsEnd(call, domain, inetAddresses);
        KLog.debug("OkHttpEvent", "Dns End: Domain: %s   Ips: %s", domain, inetAddresses);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress address, Proxy proxy) {
        super.connectStart(call, address, proxy);
        KLog.info("OkHttpEvent", "Connect Start: URL: %s   Address: %s  Proxy: %s ", sanitizedUrl(call), address, proxy);
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        KLog.info("OkHttpEvent", "Secure Connect Start: URL: %s", sanitizedUrl(call));
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        KLog.info("OkHttpEvent", "Secure Connect End: URL: %s Handshake: %s", sanitizedUrl(call), handshake);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol) {
        super.connectEnd(call, address, proxy, protocol);
        KLog.info("OkHttpEvent", "Connect End: URL: %s Protocol:%s  Address: %s  Proxy: %s ", sanitizedUrl(call), protocol, address, proxy);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol, IOException e) {
        super.connectFailed(call, address, proxy, protocol, e);
        // Log.getStackTraceString turns the exception and its cause chain into text so the whole
        // trace fits in one message.
        KLog.warn("OkHttpEvent", "Connect Failed: URL: %s   Address: %s  Proxy: %s Protocol:%s \n Exception:%s", sanitizedUrl(call), address, proxy, protocol, Log.getStackTraceString(e));
    }

    @Override
    public void connectionAcquired(Call call, Connection conn) {
        super.connectionAcquired(call, conn);
        // A null connection is logged with empty strings for the hash code and socket instead of
        // being dereferenced.
        KLog.debug("OkHttpEvent", "Connect Acquired: URL: %s   Connection: %s   HashCode:%d   ConnectSocket:%s ", sanitizedUrl(call), conn, conn != null ? Integer.valueOf(conn.hashCode()) : "", conn != null ? conn.socket() : "");
    }

    @Override
    public void connectionReleased(Call call, Connection conn) {
        super.connectionReleased(call, conn);
        KLog.info("OkHttpEvent", "Connect Released: URL: %s   Connection: %s   HashCode:%d   ConnectSocket:%s ", sanitizedUrl(call), conn, conn.hashCode(), conn.socket());
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        KLog.info("OkHttpEvent", "request Header Start! URL: %s", sanitizedUrl(call));
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        // Outside debuggable builds an empty string takes the place of the headers, so header
        // values do not reach release logs.
        KLog.info("OkHttpEvent", "request Headers End! URL: %s  Headers: %s", sanitizedUrl(call), BasicConfig.getInstance().isDebuggable() ? request.headers() : "");
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        KLog.info("OkHttpEvent", "request Body Start! URL: %s", sanitizedUrl(call));
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        KLog.info("OkHttpEvent", "request Body End! URL: %s SIZE:%d", sanitizedUrl(call), byteCount);
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        KLog.info("OkHttpEvent", "response Header Start! URL: %s", sanitizedUrl(call));
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        if (BasicConfig.getInstance().isDebuggable()) {
            // The trace id is read from response.request() rather than call.request(), because
            // headers added by interceptors, such as the X-traceid that HeaderInterceptor sets,
            // are not on the call's original request.
            KLog.info("OkHttpEvent", "response Header End! URL: %s TraceId:%s  HttpCode:%s Headers: %s ", call.request().url(), getTraceId(response.request()), response.code(), response.headers());
        }
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        KLog.info("OkHttpEvent", "response Body Start! URL: %s", sanitizedUrl(call));
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        KLog.info("OkHttpEvent", "response Body End! URL: %s BodySize: %d", sanitizedUrl(call), byteCount);
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        KLog.info("OkHttpEvent", "Call End! URL: %s ", sanitizedUrl(call));
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        KLog.warn("OkHttpEvent", "Call Failed! URL: %s Exception: %s", sanitizedUrl(call), Log.getStackTraceString(ioe));
    }

    /**
     * Reads call.request(), which is the request as the call was created, and passes its full URL
     * string to UrlUtils.stripQuery.
     */
    public static String sanitizedUrl(Call call) {
        return UrlUtils.stripQuery(call.request().url().toString());
    }

    /**
     * Prefers the X-traceid header and falls back to traceid when the first is absent or empty. It
     * returns an empty string instead of null for a null request or when neither header is set, so
     * callers can format the result directly. For example, a request with only traceid: abc
     * returns abc.
     */
    public static String getTraceId(Request request) {
        if (request == null) {
            return "";
        }
        String traceId = request.header("X-traceid");
        if (TextUtils.isEmpty(traceId)) {
            traceId = request.header("traceid");
        }
        return traceId == null ? "" : traceId;
    }
}
