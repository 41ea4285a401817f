// Stand-in for the YY revenue SDK: a gift sent in a room, as the room's broadcast tells it.
package com.yy.mobile.framework.revenuesdk.gift.bean;

public class GiftBroInfo {
    public int propsId;
    public int count;
    public int usedChannel;
    public long senderuid;
    public String sendernickname;
    public long recveruid;
    public String recvernickname;
    public long realRecveruid;
    public String realRecvernickname;
    public String expend;
    public GiftComboInfo giftComboInfo;
    public GiftInfo giftInfo;
}
