/*
 * Fans out every OkHttp event callback to a fixed list of listeners, calling each one in the order
 * given to the constructor, synchronously on the thread that raised the event. Since it is itself
 * an EventListener, a group can sit inside another group, and its listeners are then reached at
 * that position in the outer order. An exception thrown by one listener stops the remaining ones
 * for that event and propagates to OkHttp.
 */
package com.yy.mobile.http;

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

/**
 * okhttp 原始的 http 连接事件分组，此类可嵌套，每个位置的构造参数是有序的。
 */
public final class GroupEventListener extends EventListener {

    /**
     * Holds the varargs array as given; an array passed directly is shared with the caller rather
     * than copied.
     */
    private final EventListener[] mListener;

    /**
     * For new GroupEventListener(a, b) every event goes to a and then b; with no arguments every
     * event is dropped, and a null element fails on the first event.
     */
    public GroupEventListener(EventListener... eventListener) {
        this.mListener = eventListener;
    }

    @Override
    public void callStart(Call call) {
        // Fires once per call, before any DNS or connection event.
        for (EventListener listener : mListener) {
            listener.callStart(call);
        }
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        for (EventListener listener : mListener) {
            listener.dnsStart(call, domainName);
        }
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        for (EventListener listener : mListener) {
            listener.dnsEnd(call, domainName, inetAddressList);
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress address, Proxy proxy) {
        // May fire several times for one call when OkHttp tries more than one route.
        for (EventListener listener : mListener) {
            listener.connectStart(call, address, proxy);
        }
    }

    @Override
    public void secureConnectStart(Call call) {
        // The two secure events come between connectStart and connectEnd, and only for TLS
        // connections.
        for (EventListener listener : mListener) {
            listener.secureConnectStart(call);
        }
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        for (EventListener listener : mListener) {
            listener.secureConnectEnd(call, handshake);
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        for (EventListener listener : mListener) {
            listener.connectEnd(call, inetSocketAddress, proxy, protocol);
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        // A failed attempt can be followed by another connectStart for the next route.
        for (EventListener listener : mListener) {
            listener.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        }
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        // Also fires for a pooled connection, in which case no connect events precede it.
        for (EventListener listener : mListener) {
            listener.connectionAcquired(call, connection);
        }
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        for (EventListener listener : mListener) {
            listener.connectionReleased(call, connection);
        }

    }

    @Override
    public void requestHeadersStart(Call call) {
        for (EventListener listener : mListener) {
            listener.requestHeadersStart(call);
        }
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        for (EventListener listener : mListener) {
            listener.requestHeadersEnd(call, request);
        }
    }

    @Override
    public void requestBodyStart(Call call) {
        for (EventListener listener : mListener) {
            listener.requestBodyStart(call);
        }
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        for (EventListener listener : mListener) {
            listener.requestBodyEnd(call, byteCount);
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        for (EventListener listener : mListener) {
            listener.responseHeadersStart(call);
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        for (EventListener listener : mListener) {
            listener.responseHeadersEnd(call, response);
        }
    }

    @Override
    public void responseBodyStart(Call call) {
        for (EventListener listener : mListener) {
            listener.responseBodyStart(call);
        }
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        for (EventListener listener : mListener) {
            listener.responseBodyEnd(call, byteCount);
        }
    }

    @Override
    public void callEnd(Call call) {
        // callEnd and callFailed are the two terminal events; a call gets one or the other.
        for (EventListener listener : mListener) {
            listener.callEnd(call);
        }
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        for (EventListener listener : mListener) {
            listener.callFailed(call, ioe);
        }
    }
}
