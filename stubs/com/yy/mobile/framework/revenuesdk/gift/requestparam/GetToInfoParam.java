// Stand-in for the YY revenue SDK: the query of a user's balances.
package com.yy.mobile.framework.revenuesdk.gift.requestparam;

public class GetToInfoParam {
    public long uid;
    public int channelId;
    public int appId;

    public static class GetToInfoParamBuilder {
        private final GetToInfoParam param = new GetToInfoParam();

        public static GetToInfoParamBuilder aGetToInfoParam() {
            return new GetToInfoParamBuilder();
        }

        public GetToInfoParamBuilder setUid(long uid) {
            param.uid = uid;
            return this;
        }

        public GetToInfoParamBuilder setChannelId(int channelId) {
            param.channelId = channelId;
            return this;
        }

        public GetToInfoParamBuilder setAppId(int appId) {
            param.appId = appId;
            return this;
        }

        public GetToInfoParam build() {
            return param;
        }
    }
}
