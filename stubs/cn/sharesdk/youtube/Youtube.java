// Stand-in for ShareSDK's Youtube platform (cn.sharesdk.youtube.Youtube).
package cn.sharesdk.youtube;

import cn.sharesdk.framework.Platform;

public class Youtube extends Platform {
    public static final String NAME = "Youtube";

    @Override
    public String getName() {
        return NAME;
    }
}
