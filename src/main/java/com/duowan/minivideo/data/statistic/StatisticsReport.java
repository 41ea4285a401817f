package com.duowan.minivideo.data.statistic;

import com.duowan.basesdk.hiido.HiidoReporter;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.minivideo.data.bean.VideoInfoResp;
import com.yy.hiidostatis.defs.obj.Property;

/**
 * Statistics of the feed: what was played, searched and found.
 */
public final class StatisticsReport {
    private StatisticsReport() {
    }

    public static final class PlayReporter {
        static final String EVENT_PLAY = "30201";
        static final String EVENT_SEARCH = "30202";

        private PlayReporter() {
        }

        /** One play of a feed video, its keys set by the player. */
        public static void report(Property property) {
            HiidoReporter.getInstance().reportEvent(AccountHelper.getUid(), EVENT_PLAY, "0001", property);
        }

        /** A video of the list found by a search was opened full screen at this position. */
        public static void reportPlay(VideoInfoResp video, int position) {
            Property property = new Property();
            property.putString("key1", video == null ? "" : String.valueOf(video.resid));
            property.putString("key2", String.valueOf(position));
            property.putString("key3", "15");
            report(property);
        }

        /** A search was sent with this keyword. */
        public static void reportSearchKeyword(String keyword) {
            Property property = new Property();
            property.putString("key1", keyword);
            HiidoReporter.getInstance().reportEvent(AccountHelper.getUid(), EVENT_SEARCH, "0001", property);
        }

        /** A search came back: the number found, the time taken, the error if any. */
        public static void reportSearchResult(Property property) {
            HiidoReporter.getInstance().reportEvent(AccountHelper.getUid(), EVENT_SEARCH, "0002", property);
        }

        /** The search page was opened: anew (true), or back to the search shown before. */
        public static void reportSearchPage(boolean fresh) {
            Property property = new Property();
            property.putString("key1", fresh ? "1" : "0");
            HiidoReporter.getInstance().reportEvent(AccountHelper.getUid(), EVENT_SEARCH, "0003", property);
        }
    }
}
