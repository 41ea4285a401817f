/*
 * One shared ShareInfoProvider builds a fresh ShareInfo on each call, and nothing is kept between
 * calls.
 */
package com.duowan.share;

import com.duowan.baseapi.share.ShareInfo;

/**
 * Builds what a share says: its title, summary and link.
 */
public class ShareInfoProvider {
    private static final ShareInfoProvider INSTANCE = new ShareInfoProvider();

    public static ShareInfoProvider getInstance() {
        return INSTANCE;
    }

    public ShareInfo buildShareInfo(int entityType, int isFavorite, int source, String title, String summary,
                                    long userUid, String link) {
        ShareInfo info = new ShareInfo();
        // The title fills the share, weibo and plain-text titles and the summary fills both
        // summaries, so every target gets the same text; entityType becomes the control type.
        info.shareTitle = title;
        info.shareSummary = summary;
        info.weiboTitle = title;
        info.pTextTitle = title;
        info.pTextSummary = summary;
        info.url = link;
        info.shareControlType = entityType;
        return info;
    }
}
