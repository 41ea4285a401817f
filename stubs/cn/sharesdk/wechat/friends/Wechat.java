// Stand-in for ShareSDK's WeChat platform (cn.sharesdk.wechat.friends.Wechat).
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected Throwable clientMissing() {
        // This stub gives an IllegalStateException, where ShareSDK reports a missing WeChat client
        // with WechatClientNotExistException.
        return new IllegalStateException("WeChat client is not installed");
    }
}
