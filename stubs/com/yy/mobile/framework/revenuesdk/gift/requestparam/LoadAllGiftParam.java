// Stand-in for the YY revenue SDK: the query of the gifts on offer in a room.
package com.yy.mobile.framework.revenuesdk.gift.requestparam;

public class LoadAllGiftParam {
    public long uid;
    public long sid;
    public int channelId;
    public int appId;
    public String countryCode;

    public static class LoadAllGiftParamBuilder {
        private final LoadAllGiftParam param = new LoadAllGiftParam();

        public static LoadAllGiftParamBuilder aLoadAllGiftParam() {
            return new LoadAllGiftParamBuilder();
        }

        public LoadAllGiftParamBuilder setUid(long uid) {
            param.uid = uid;
            return this;
        }

        public LoadAllGiftParamBuilder setSid(long sid) {
            param.sid = sid;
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

        public LoadAllGiftParamBuilder setCountryCode(String countryCode) {
            param.countryCode = countryCode;
            return this;
        }

        public LoadAllGiftParam build() {
            return param;
        }
    }
}
