// Stand-in for ShareSDK's QZone platform (cn.sharesdk.tencent.qzone.QZone).
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected Throwable clientMissing() {
        return new IllegalStateException("QZone client is not installed");
    }
}
