// Stand-in for the tv.athena revenue module: the message (on the Sly bus) of the end of a gift combo in the room.
package tv.athena.revenue.api.event;

import com.yy.mobile.framework.revenuesdk.gift.bean.GiftComboFinishInfo;

import tv.athena.core.sly.SlyMessage;

public class GiftComboFinishInfoEvent implements SlyMessage {
    private final GiftComboFinishInfo mComboFinishInfo;

    public GiftComboFinishInfoEvent(GiftComboFinishInfo info) {
        this.mComboFinishInfo = info;
    }

    public GiftComboFinishInfo getmComboFinishInfo() {
        return mComboFinishInfo;
    }
}
