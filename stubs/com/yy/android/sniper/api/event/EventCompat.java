// Stand-in for the YY "sniper" event owner contract (com.yy.android.sniper.api.event.EventCompat).
package com.yy.android.sniper.api.event;

public interface EventCompat {
    void onEventBind();

    void onEventUnBind();
}
