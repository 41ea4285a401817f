// Stand-in for the tv.athena revenue module: the message (on the Sly bus) of a gift sent in the room the user listens to.
package tv.athena.revenue.api.event;

import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroInfo;

import tv.athena.core.sly.SlyMessage;

public class GiftBroadcastInfoEvent implements SlyMessage {
    private final GiftBroInfo mBroInfo;

    public GiftBroadcastInfoEvent(GiftBroInfo info) {
        this.mBroInfo = info;
    }

    public GiftBroInfo getmBroInfo() {
        return mBroInfo;
    }
}
