// Stand-in for the YY revenue SDK: the query of a user's package gifts.
package com.yy.mobile.framework.revenuesdk.gift.requestparam;

public class LoadPackageGiftParam {
    public long uid;
    public long sid;
    public int channelId;
    public int appId;

    public static class LoadPackageGiftParamBuilder {
        private final LoadPackageGiftParam param = new LoadPackageGiftParam();

        public static LoadPackageGiftParamBuilder aLoadPackageGiftParam() {
            return new LoadPackageGiftParamBuilder();
        }

        public LoadPackageGiftParamBuilder setUid(long uid) {
            param.uid = uid;
            return this;
        }

        public LoadPackageGiftParamBuilder setSid(long sid) {
            param.sid = sid;
            return this;
        }

        public LoadPackageGiftParamBuilder setChannelId(int channelId) {
            param.channelId = channelId;
            return this;
        }

        public LoadPackageGiftParamBuilder setAppId(int appId) {
            param.appId = appId;
            return this;
        }

        public LoadPackageGiftParam build() {
            return param;
        }
    }
}
