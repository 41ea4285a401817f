/*
 * Fans each OkHttp event out to a fixed list of EventListeners, so one client can drive several
 * logging, timing and metrics listeners at once. Every event override calls the same method on
 * each delegate in array order. An exception thrown by one delegate stops the delegates after it
 * from seeing that event. The class also implements HttpMetricsListener by forwarding only to
 * delegates that implement that interface, which lets one MultiEventListener be nested inside
 * another.
 */
package com.bi.basesdk.http.event;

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

import org.jetbrains.annotations.NotNull;

public final class MultiEventListener extends EventListener implements HttpMetricsListener {
    /**
     * Held as given to the constructor; the order of this array is the order in which delegates
     * are called.
     */
    private final EventListener[] listeners;

    /**
     * With no arguments the array is empty, so every event is dropped and disableMetrics returns
     * 0.
     */
    public MultiEventListener(EventListener... listeners) {
        this.listeners = listeners;
    }

    @Override
    public void callStart(Call call) {
        // Reads the field into a local before looping; this method loops by index and the others
        // use for-each, with the same effect.
        EventListener[] listeners = this.listeners;
        int length = listeners.length;
        for (int i = 0; i < length; i++) {
            listeners[i].callStart(call);
        }
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        EventListener[] listeners = this.listeners;
        for (EventListener l: listeners) {
            l.dnsStart(call, domainName);
        }
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        EventListener[] listeners = this.listeners;
        for (EventListener l: listeners) {
            l.dnsEnd(call, domainName, inetAddressList);
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        EventListener[] listeners = this.listeners;
        for (EventListener l: listeners) {
            l.connectStart(call, inetSocketAddress, proxy);
        }
    }

    @Override
    public void secureConnectStart(Call call) {
        EventListener[] listeners = this.listeners;
        for (EventListener l: listeners) {
            l.secureConnectStart(call);
        }
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        EventListener[] listeners = this.listeners;
        for (EventListener l: listeners) {
            l.secureConnectEnd(call, handshake);
        }
    }

    /**
     * Delegates that time connections, such as ConnectEventMonitor and
     * MetricsConnectEventListener, expect the matching connectStart for the same Call to have
     * arrived earlier through this same instance.
     */
    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        EventListener[] listeners = this.listeners;
        for (EventListener l: listeners) {
            l.connectEnd(call, inetSocketAddress, proxy, protocol);
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        EventListener[] listeners = this.listeners;
        for (EventListener l: listeners) {
            l.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        }
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        EventListener[] listeners = this.listeners;
        for (EventListener l: listeners) {
            l.connectionAcquired(call, connection);
        }
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        EventListener[] listeners = this.listeners;
        for (EventListener l: listeners) {
            l.connectionReleased(call, connection);
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        EventListener[] listeners = this.listeners;
        for (EventListener l: listeners) {
            l.requestHeadersStart(call);
        }
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        EventListener[] listeners = this.listeners;
        for (EventListener l: listeners) {
            l.requestHeadersEnd(call, request);
        }
    }

    @Override
    public void requestBodyStart(Call call) {
        EventListener[] listeners = this.listeners;
        for (EventListener l: listeners) {
            l.requestBodyStart(call);
        }
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        EventListener[] listeners = this.listeners;
        for (EventListener l: listeners) {
            l.requestBodyEnd(call, byteCount);
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        EventListener[] listeners = this.listeners;
        for (EventListener l: listeners) {
            l.responseHeadersStart(call);
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        EventListener[] listeners = this.listeners;
        for (EventListener l: listeners) {
            l.responseHeadersEnd(call, response);
        }
    }

    @Override
    public void responseBodyStart(Call call) {
        EventListener[] listeners = this.listeners;
        for (EventListener l: listeners) {
            l.responseBodyStart(call);
        }
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        EventListener[] listeners = this.listeners;
        for (EventListener l: listeners) {
            l.responseBodyEnd(call, byteCount);
        }
    }

    @Override
    public void callEnd(Call call) {
        EventListener[] listeners = this.listeners;
        for (EventListener l: listeners) {
            l.callEnd(call);
        }
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        EventListener[] listeners = this.listeners;
        for (EventListener l: listeners) {
            l.callFailed(call, ioe);
        }
    }

    /**
     * Asks the metrics-aware delegates in order and returns the first positive value, treating
     * zero or a negative value as no answer; delegates after that one are not asked. For example,
     * answers of 0 and then 1700 give 1700, and answers that are all zero give 0.
     */
    @Override
    public long disableMetrics(@NotNull Call call) {
        for (EventListener l: listeners) {
            if (l instanceof HttpMetricsListener) {
                long disableUTCTime = ((HttpMetricsListener) l).disableMetrics(call);
                if (disableUTCTime > 0) {
                    return disableUTCTime;
                }
            }
        }
        return 0;
    }

    /**
     * Unlike disableMetrics, this has no early exit, so every metrics-aware delegate receives the
     * metrics.
     */
    @Override
    public void report(@NotNull HttpMetrics metrics) {
        for (EventListener l: listeners) {
            if (l instanceof HttpMetricsListener) {
                ((HttpMetricsListener) l).report(metrics);
            }
        }
    }
}
