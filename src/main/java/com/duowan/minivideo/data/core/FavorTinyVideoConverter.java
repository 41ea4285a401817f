/*
 * Turns a list of string maps, one per favorited video, into FavorTinyVideoDetail objects by
 * copying each known key into its field. Numeric keys go through StringUtils parse helpers. The
 * dpi string is kept as it is and is also passed to EmojiChecker.parseDpi to fill ratio.
 */
package com.duowan.minivideo.data.core;

import com.duowan.minivideo.data.bean.FavorTinyVideoDetail;
import com.duowan.minivideo.shenqu.EmojiChecker;
import com.yy.mobile.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FavorTinyVideoConverter {

    /**
     * Returns a new list in the same order as the input. A null or empty input yields an empty
     * list, never null.
     */
    public static List<FavorTinyVideoDetail> convertTinyVideoMap2Detail(List<Map<String, String>> tinyVideoMaps) {
        List<FavorTinyVideoDetail> videoDetails = new ArrayList<>();
        if (null != tinyVideoMaps && tinyVideoMaps.size() > 0) {
            for (Map<String, String> tinyVideoMap : tinyVideoMaps) {
                FavorTinyVideoDetail videoDetail = new FavorTinyVideoDetail();
                // Keys are exact strings, some snake_case such as logo_index and resource_type; a
                // key missing from the map gives null from get.
                videoDetail.resid = StringUtils.safeParseLong(tinyVideoMap.get("resid"));
                videoDetail.addtime = tinyVideoMap.get("addtime");
                videoDetail.resdesc = tinyVideoMap.get("resdesc");
                videoDetail.resurl = tinyVideoMap.get("resurl");
                videoDetail.snapshoturl = tinyVideoMap.get("snapshoturl");
                videoDetail.owneruid = tinyVideoMap.get("owneruid");
                videoDetail.ownername = tinyVideoMap.get("ownername");
                videoDetail.logoIndex = StringUtils.safeParseInt(tinyVideoMap.get("logo_index"));
                videoDetail.logoUrl = tinyVideoMap.get("logo_url");
                videoDetail.duration = StringUtils.safeParseInt(tinyVideoMap.get("duration"));
                videoDetail.dpi = tinyVideoMap.get("dpi");
                // dpi is read twice: kept raw in the dpi field and parsed into ratio.
                videoDetail.ratio = EmojiChecker.parseDpi(tinyVideoMap.get("dpi"));
                videoDetail.watchCount = StringUtils.safeParseInt(tinyVideoMap.get("watchCount"));
                videoDetail.resourceType = StringUtils.safeParseInt(tinyVideoMap.get("resource_type"));
                videoDetail.dynamicSnapshotUrl = tinyVideoMap.get("dynamic_snapshot_url");
                videoDetail.tagInfo = tinyVideoMap.get("taginfo");
                videoDetails.add(videoDetail);
            }
        }
        return videoDetails;
    }
}
