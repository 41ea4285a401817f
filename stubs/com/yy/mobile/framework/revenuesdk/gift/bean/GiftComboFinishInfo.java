// Stand-in for the YY revenue SDK: the end of a gift combo, as the room's broadcast tells it.
package com.yy.mobile.framework.revenuesdk.gift.bean;

public class GiftComboFinishInfo {
    public int propsId;
    public int count;
    public int usedChannel;
    public long senderuid;
    public String sendernickname;
    public long recveruid;
    public String recvernickname;
    public String expend;
    public GiftComboInfo giftComboInfo;
    public GiftInfo giftInfo;
}
