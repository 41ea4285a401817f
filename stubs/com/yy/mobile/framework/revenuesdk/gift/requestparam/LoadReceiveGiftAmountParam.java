// Stand-in for the YY revenue SDK: the query of the gifts an anchor received.
package com.yy.mobile.framework.revenuesdk.gift.requestparam;

public class LoadReceiveGiftAmountParam {
    public long uid;
    public long anchorUid;
    public int channelId;
    public int appId;

    public static class LoadAllGiftParamBuilder {
        private final LoadReceiveGiftAmountParam param = new LoadReceiveGiftAmountParam();

        public static LoadAllGiftParamBuilder aLoadAllGiftParam() {
            return new LoadAllGiftParamBuilder();
        }

        public LoadAllGiftParamBuilder setUid(long uid) {
            param.uid = uid;
            return this;
        }

        public LoadAllGiftParamBuilder setAnchorUid(long anchorUid) {
            param.anchorUid = anchorUid;
            return this;
        }

        public LoadAllGiftParamBuilder setChannelId(int channelId) {
            param.channelId = channelId;
            return this;
        }

        public LoadAllGiftParamBuilder setAppId(int appId) {
            param.appId = appId;
            return this;
        }

        public LoadReceiveGiftAmountParam build() {
            return param;
        }
    }
}
