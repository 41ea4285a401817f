// Stand-in for ShareSDK's WeChat Moments platform (cn.sharesdk.wechat.moments.WechatMoments).
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected Throwable clientMissing() {
        // This stub gives an IllegalStateException, where ShareSDK reports a missing WeChat client
        // with WechatClientNotExistException.
        return new IllegalStateException("WeChat Moments client is not installed");
    }
}
