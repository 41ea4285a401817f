// Stand-in for the GSLB HTTP-DNS SDK's event hook (com.yy.gslbsdk.GslbEvent).
package com.yy.gslbsdk;

public final class GslbEvent {
    private GslbEvent() {
    }

    public interface MessageListener {
        void onMessage(String msg);
    }

    public interface GslbEventListener {
        void onMessage(String message);
    }
}
