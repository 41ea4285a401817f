// Stand-in for ShareSDK's Instagram platform (cn.sharesdk.instagram.Instagram).
package cn.sharesdk.instagram;

import cn.sharesdk.framework.Platform;

public class Instagram extends Platform {
    public static final String NAME = "Instagram";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected Throwable clientMissing() {
        return new InstagramClientNotExistException("Instagram client is not installed");
    }
}
