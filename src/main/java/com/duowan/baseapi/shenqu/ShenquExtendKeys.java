/*
 * Gathers the integer keys of a video entry's extend map as shared Uint32 constants in a nested
 * holder class; neither class can be instantiated.
 */
package com.duowan.baseapi.shenqu;

import com.yy.mobile.yyprotocol.core.Uint32;

/**
 * The keys of a video entry's "extend" map (1219 owners and 1220 co-star are spelled out where
 * they are read).
 */
public final class ShenquExtendKeys {
    /**
     * Private so the outer class serves only as a namespace.
     */
    private ShenquExtendKeys() {
    }

    /**
     * Callers refer to the keys as ShenquExtendKeys.ExtendKey.NAME; every value lies between 1200
     * and 1234.
     */
    public static final class ExtendKey {
        /**
         * Each constant is one Uint32 object made when the class loads, so every reader shares the
         * same instance.
         */
        public static final Uint32 ANCHOR_LOGO_URL = new Uint32(1200);
        public static final Uint32 BEST_HOT_RANK = new Uint32(1201);
        public static final Uint32 BEST_HOT_RANK_LAST = new Uint32(1202);
        public static final Uint32 CURR_RANK = new Uint32(1203);
        public static final Uint32 CUSTOM_USER_LOGO_INDEX = new Uint32(1204);
        public static final Uint32 CUSTOM_USER_LOGO_URL = new Uint32(1205);
        public static final Uint32 FAVOR_COUNT = new Uint32(1206);
        public static final Uint32 HEIGHT_RATIO = new Uint32(1207);
        public static final Uint32 HOT_DEGREE = new Uint32(1208);
        public static final Uint32 IS_I_LIKED = new Uint32(1209);
        public static final Uint32 LAST_RANK = new Uint32(1210);
        public static final Uint32 LIKE_COUNT = new Uint32(1211);
        public static final Uint32 MATERIAL_ID = new Uint32(1212);
        public static final Uint32 MATERIAL_TYPE = new Uint32(1213);
        public static final Uint32 ORIGINAL_SNAPSHOT_URL = new Uint32(1214);
        public static final Uint32 RANK_CHANGE = new Uint32(1215);
        public static final Uint32 RECOMMEND = new Uint32(1216);
        public static final Uint32 SEQ_ID = new Uint32(1217);
        /**
         * The run from 1200 to 1218 is unbroken; the next key here is 1221.
         */
        public static final Uint32 SHARE_COUNT = new Uint32(1218);
        /**
         * 1219 and 1220 are left out of this list, so code that reads those two entries writes the
         * numbers itself.
         */
        public static final Uint32 SOURCE_TYPE = new Uint32(1221);
        public static final Uint32 TAG_ID = new Uint32(1222);
        public static final Uint32 TAG_ID_LIST = new Uint32(1223);
        public static final Uint32 TAG_NAME = new Uint32(1224);
        public static final Uint32 TODAY_RANK = new Uint32(1225);
        public static final Uint32 USER_ROLE = new Uint32(1226);
        public static final Uint32 VIDEO_LABEL_NAME = new Uint32(1227);
        public static final Uint32 VIDEO_LABEL_TYPE = new Uint32(1228);
        public static final Uint32 VIDEO_ONE_WORD = new Uint32(1229);
        public static final Uint32 VIDEO_TYPE = new Uint32(1230);
        public static final Uint32 VOTE_COUNT = new Uint32(1231);
        public static final Uint32 WATCH_COUNT = new Uint32(1232);
        public static final Uint32 WECHAT_SNAPSHOT_URL = new Uint32(1233);
        public static final Uint32 YESTERDAY_RANK = new Uint32(1234);

        /**
         * Private so the holder only carries the constants.
         */
        private ExtendKey() {
        }
    }
}
