// Stand-in for the YY revenue SDK: a gift to send.
package com.yy.mobile.framework.revenuesdk.gift.requestparam;

public class SendGiftParam {
    public long senderuid;
    public long sid;
    public long ssid;
    public int appId;
    public int propsId;
    public String sendernickname;
    public long recveruid;
    public String recvernickname;
    public long realRecveruid;
    public String realRecvernickname;
    public int count;
    public boolean isAutoBuy;
    public String expand;
    public int channelId;
    public java.util.List<Integer> retry;

    public static class SendGiftParamBuilder {
        private final SendGiftParam param = new SendGiftParam();

        public static SendGiftParamBuilder aSendGiftParam() {
            return new SendGiftParamBuilder();
        }

        public SendGiftParamBuilder setSenderuid(long senderuid) {
            param.senderuid = senderuid;
            return this;
        }

        public SendGiftParamBuilder setSid(long sid) {
            param.sid = sid;
            return this;
        }

        public SendGiftParamBuilder setSsid(long ssid) {
            param.ssid = ssid;
            return this;
        }

        public SendGiftParamBuilder setAppId(int appId) {
            param.appId = appId;
            return this;
        }

        public SendGiftParamBuilder setPropsId(int propsId) {
            param.propsId = propsId;
            return this;
        }

        public SendGiftParamBuilder setSendernickname(String sendernickname) {
            param.sendernickname = sendernickname;
            return this;
        }

        public SendGiftParamBuilder setRecveruid(long recveruid) {
            param.recveruid = recveruid;
            return this;
        }

        public SendGiftParamBuilder setRecvernickname(String recvernickname) {
            param.recvernickname = recvernickname;
            return this;
        }

        public SendGiftParamBuilder setRealRecveruid(long realRecveruid) {
            param.realRecveruid = realRecveruid;
            return this;
        }

        public SendGiftParamBuilder setRealRecvernickname(String realRecvernickname) {
            param.realRecvernickname = realRecvernickname;
            return this;
        }

        public SendGiftParamBuilder setCount(int count) {
            param.count = count;
            return this;
        }

        public SendGiftParamBuilder setIsAutoBuy(boolean isAutoBuy) {
            param.isAutoBuy = isAutoBuy;
            return this;
        }

        public SendGiftParamBuilder setExpand(String expand) {
            param.expand = expand;
            return this;
        }

        public SendGiftParamBuilder setChannelId(int channelId) {
            param.channelId = channelId;
            return this;
        }

        public SendGiftParamBuilder setRetry(java.util.List<Integer> retry) {
            param.retry = retry;
            return this;
        }

        public SendGiftParam build() {
            return param;
        }
    }
}
