/*
 * Builds deep-link URL constants whose scheme depends on the app name that CommonService reports
 * when this class initializes.
 */
package com.ai.fly.video.bean.scheme;

import com.ai.fly.base.service.CommonService;
import com.dralavo.arch.ComponentRegistry;

public class VideoSchemes {

    private static final String appName = ComponentRegistry.getComponent(CommonService.class).getAppName();

    /**
     * Keeps its initial value when the app name matches none of the three cases below.
     */
    private static String scheme = "";

    static {
        if ("bfly".equals(appName)) {
            scheme = "afshare";
        } else if ("supervideo".equals(appName)) {
            scheme = "supervideo";
        } else if ("ifly".equals(appName)) {
            scheme = "ifly";
        }
    }

    /**
     * Declared after the static block so they are computed from the scheme it chose. Static
     * initializers run in text order, so placed above it they would not see that scheme.
     */
    public static final String materialEditUrl = scheme + "://fly.ai.com?action=material/edit";

    public static final String previewUrl = scheme + "://fly.ai.com?action=moment/preview";

    public static final String mainUrl = scheme + "://fly.ai.com?action=main/main";

}
