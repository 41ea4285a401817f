/*
 * Times each connection attempt and reports it as a return-code metric through HiidoSDK, along
 * with an info log. connectStart records uptime keyed by the Call. connectEnd or connectFailed
 * removes that entry and reports the elapsed milliseconds, the URL after query stripping, and a
 * string code derived from the failure. The TLS start does not end the measurement, so the
 * reported time includes the handshake.
 */
package com.bi.basesdk.http.event;

import android.annotation.SuppressLint;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.bi.basesdk.http.UrlUtils;
import com.bi.utils.NetworkUtils2;
import com.yy.hiidostatis.api.HiidoSDK;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Map;

import javax.net.ssl.SSLException;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;

import org.apache.http.conn.ConnectTimeoutException;

import tv.athena.klog.api.KLog;
import tv.athena.util.NetworkChecker;

@Deprecated
public class MetricsConnectEventListener extends EventListener {

    private Map<Call, Long> connectStartTimes = Collections.synchronizedMap(new androidx.collection.ArrayMap<>());

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        // uptimeMillis stops during deep sleep, unlike the elapsedRealtime clock used by
        // ConnectEventMonitor.
        connectStartTimes.put(call, SystemClock.uptimeMillis());
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
    }

    @Override
    public void
    connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        reportConnect(call, protocol, inetSocketAddress, null);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        reportConnect(call, protocol, inetSocketAddress, ioe);
    }

    private void reportConnect(Call call, Protocol protocol, InetSocketAddress inetSocketAddress, IOException ioe) {
        try {
            // Removing the entry makes each attempt report at most once; an end event with no
            // recorded start is skipped.
            Long startUptime = connectStartTimes.remove(call);
            if (startUptime == null) {
                return;
            }

            long speed = SystemClock.uptimeMillis() - startUptime;
            String address = inetSocketAddress.getAddress().getHostAddress();
            String hostName = call.request().url().host();
            String errorCode = getErrorCode(ioe, call);
            String url = call.request().url().toString();
            url = UrlUtils.stripQuery(url);
            HiidoSDK.instance().reportReturnCode(50235, url, speed, errorCode);
            KLog.info("MetricsConnectEventListener", "Connect Host:%s address:%s Speed: %s Result: %s", hostName, address, speed, ioe);
        } catch (Throwable throwable) {
            KLog.error("MetricsConnectEventListener", "Connect Host Failed", throwable);
        }
    }

    @SuppressLint("MissingPermission")
    private String getErrorCode(IOException ioe, Call call) {
        if (ioe == null) {
            return "0";
        }
        if (call.isCanceled()) {
            return "-6";
        } else if (ioe instanceof ConnectTimeoutException) {
            return "-1";
        } else if (ioe instanceof SocketTimeoutException) {
            return "-3";
        } else if (ioe instanceof SSLException) {
            return "-4";
        } else if (ioe instanceof SocketException) {
            return "-10";
        } else if (ioe instanceof UnknownHostException) {
            if (!NetworkUtils2.isNetworkAvailable(NetworkChecker.INSTANCE)) {
                return "-9";
            }
            return "7";
        } else if (!NetworkUtils2.isNetworkAvailable(NetworkChecker.INSTANCE)) {
            return "-8";
        } else {
            return "-2";
        }
    }
}
