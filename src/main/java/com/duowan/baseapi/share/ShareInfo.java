/*
 * Mutable bean of share text, link and mini-app fields; it has no methods, so callers fill and
 * read the fields directly.
 */
package com.duowan.baseapi.share;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class ShareInfo {
    public String shareTitle;
    public String shareSummary;
    public String weiboTitle;
    public String pTextTitle;
    public String pTextSummary;
    public String url;
    public String miniAppTitle;
    public String miniAppSummary;
    public String miniAppPath;
    public String miniAppUsername;
    public int shareControlType;
}
