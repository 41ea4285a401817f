/*
 * OkHttp EventListener that times connection setup per call and reports it to Hiido under id
 * 50133. connectStart stores the start time in a synchronized map keyed by the Call. connectEnd or
 * connectFailed removes that entry and reports the elapsed time with the host, scheme, resolved
 * IP, negotiated protocol and any exception message. An end event with no stored start sends
 * nothing.
 */
package com.duowan.minivideo.data.http;

import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.ArrayMap;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.util.log.MLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;

/**
 * Measures connection time per call and reports it to Hiido.
 */
public class MetricsEventListener extends EventListener {

    /**
     * The map is synchronized because events from concurrent calls can arrive on different
     * threads; a second connectStart for the same call overwrites the earlier start time.
     */
    private Map<Call, Long> mCallMaps = Collections.synchronizedMap(new ArrayMap<>());

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        mCallMaps.put(call, SystemClock.elapsedRealtime());
    }

    @Override
    public void secureConnectStart(Call call) {
        // Only defers to the base method, so TLS time is not split out and falls inside the
        // connectStart to connectEnd span.
        super.secureConnectStart(call);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);

        reportConnectEvent(call, protocol, inetSocketAddress, null);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        reportConnectEvent(call, protocol, inetSocketAddress, ioe);
    }

    private void reportConnectEvent(Call call, Protocol protocol, InetSocketAddress inetSocketAddress, IOException ioe) {
        //the catch statement is just for sure .
        try {
            // remove both reads and clears the entry, so each stored start yields at most one
            // report and finished calls do not stay in the map.
            Long startElapsedTime = mCallMaps.remove(call);
            if (startElapsedTime == null) {
                return;
            }

            // For example, a start at 1000 ms and an end at 1180 ms reports 180.
            long connectTimes = SystemClock.elapsedRealtime() - startElapsedTime;

            String host = call.request().url().host();
            // Any Throwable raised in this block, such as a null address on an unresolved host, is
            // caught below and only logged, so metrics never break the connection.
            String ip = inetSocketAddress.getAddress().getHostAddress();
            String scheme = call.request().url().scheme();
            Map<String, String> exts = new HashMap<>();
            exts.put("Ip", ip);
            // String.valueOf turns a null protocol into "null", and the Exception entry is "" on a
            // successful connect.
            exts.put("Protocol", String.valueOf(protocol));
            exts.put("Exception", ioe == null ? "" : ioe.getMessage());
            HiidoSDK.instance().reportSrcData(50133, host, scheme, connectTimes, exts);

            MLog.debug("MetricsEventListener", "Connect Host %s(%s) Speed: %s Result: %s", host, ip, connectTimes, ioe);
        } catch (Throwable thr) {
            MLog.error("MetricsEventListener", "Connect Host Failed", thr);
        }
    }
}
