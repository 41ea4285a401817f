/*
 * Holds one video resource decoded from a packed protocol message. unmarshall pops a fixed
 * sequence of fields and then a Uint32-keyed string map, extend, which most other methods read or
 * write. The getters each look up one extend key and convert it, falling back to defaults such as
 * "0", 0, -1, 15, "" or null when the value is absent or unparseable. The setters write back into
 * the same map, so later reads see the change. Equality and hashing use resId alone, and two
 * helpers count whole calendar days between times.
 */
package com.duowan.baseapi.shenqu;

import android.text.TextUtils;

import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;
import com.yy.mobile.yyprotocol.core.Int64;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 神曲模型
 **/
public class ShenquDetailMarshall implements ShenquDetailBase, Marshallable, Serializable {


    /**
     * isOrig looks for this tag id, comparing it as an exact string against each comma-separated
     * entry of the tag-id list in extend.
     */
    public static final String ORIG_TAG = "10031";

    /**
     * Identity of the resource: equals and hashCode use only resId's long value, so two instances
     * with the same id are equal whatever their other fields hold.
     */
    public Int64 resId = new Int64(0L);
    /* 结构体类型开始 */
    public Uint32 ownerId = new Uint32(0);

    public String resname = "";

    public String ownername = "";

    public String resdesc = "";

    public String resurl = "";

    public String songname = "";

    public String snapshoturl = "";

    public Uint32 duration = new Uint32(0);

    public Uint32 margin = new Uint32(0);
    public String time = "";
    /**
     * Filled as the last step of unmarshall. Each getter below reads one key and each setter
     * overwrites one, so values set through the setters appear in later getters and in toString.
     */
    public Map<Uint32, String> extend = new HashMap<Uint32, String>();

    /* 结构体类型结束 */

    public float dpi;

    private final static String TAG = "ShenquDetailMarshall";


    /*额外临时字段设置*/

    public boolean isWaitPublish = false;

    /**
     * userLogoUrl, ownerName and videoUrl are not part of the packed layout. unmarshall sets only
     * videoUrl, copying the trimmed resurl into it, and leaves the other two at their defaults.
     * ownerName is separate from ownername, which does come from the packet.
     */
    public String userLogoUrl = "";

    public String ownerName = "";

    public String videoUrl = "";

    @Override
    public void marshall(Pack pack) {

    }

    @Override
    public void unmarshall(Unpack pack) {

        // The pops must follow the exact field order of the packed message; reordering or skipping
        // one shifts every later read onto the wrong bytes.
        resId = pack.popInt64();

        ownerId = pack.popUint32();

        resname = pack.popString();

        ownername = pack.popString();

        resdesc = pack.popString();

        resurl = pack.popString();


        // The trim happens before the copy into videoUrl, so videoUrl receives the trimmed string.
        if (!FP.empty(resurl)) {
            resurl = resurl.trim();
        }

        videoUrl = resurl;

        songname = pack.popString();
        if (!FP.empty(songname)) {
            songname = songname.trim();
        }

        snapshoturl = pack.popString();

        if (!FP.empty(snapshoturl)) {
            snapshoturl = snapshoturl.trim();
        }


        duration = pack.popUint32();

        margin = pack.popUint32();

        time = pack.popString();
        UnmarshalContainer.unmarshalMapUint32String(pack, extend);


        // Computed only after extend is filled, because getHeightRatio reads its ratio entry from
        // that map.
        dpi = getHeightRatio();

    }

    public String getVideoOneWord() {
        return extend.get(ShenquExtendKeys.ExtendKey.VIDEO_ONE_WORD);
    }


    /**
     * When the role text is missing or not numeric, Integer.parseInt throws; the error is logged
     * and 0 is returned. For example, "3" gives 3 and an absent entry gives 0.
     */
    public int getUserRole() {
        int userRole = 0;
        String role = extend.get(ShenquExtendKeys.ExtendKey.USER_ROLE);
        try {
            userRole = Integer.parseInt(role);
        } catch (Throwable e) {
            MLog.error(TAG, e);
        }

        return userRole;
    }

    /**
     * 原创权益
     *
     * @return
     */
    public String getCustomUserLogoUrl() {
        return extend.get(ShenquExtendKeys.ExtendKey.CUSTOM_USER_LOGO_URL);
    }

    public String getWechatSnapShotUrl() {
        return extend.get(ShenquExtendKeys.ExtendKey.WECHAT_SNAPSHOT_URL);
    }

    public void setWechatSnapShotUrl(String wechatSnapShotUrl) {
        extend.put(ShenquExtendKeys.ExtendKey.WECHAT_SNAPSHOT_URL, wechatSnapShotUrl);
    }

    /**
     * 获取原始封面图，没有时返回 snapshoturl
     *
     * @return
     */
    public String getOriginalSnapshotUrl() {
        // Uses containsKey rather than a null check, so a key present with a null value returns
        // null instead of falling back to snapshoturl.
        if (extend.containsKey(ShenquExtendKeys.ExtendKey.ORIGINAL_SNAPSHOT_URL)) {
            return extend.get(ShenquExtendKeys.ExtendKey.ORIGINAL_SNAPSHOT_URL);
        }

        return snapshoturl;
    }

    /**
     * 获取第几个原创的权益图标
     *
     * @return
     */
    public int getCustomUserLogoIndex() {
        // Returns -1 when the index entry is missing or is not an integer; the parse failure is
        // only logged.
        int customUserLogoUrl = -1;
        String logoUrl = extend.get(ShenquExtendKeys.ExtendKey.CUSTOM_USER_LOGO_INDEX);
        try {
            customUserLogoUrl = Integer.parseInt(logoUrl);
        } catch (Throwable e) {
            MLog.error(TAG, e);
        }

        return customUserLogoUrl;
    }

    /**
     * 获取神曲（视频）的高宽比
     */
    public float getHeightRatio() {
        float aResult = 0;

        aResult = ShenquUtil.parseRatio(extend.get(ShenquExtendKeys.ExtendKey.HEIGHT_RATIO));

        return aResult;
    }

    /**
     * 判断是否是原创
     *
     * @return
     */
    public boolean isOrig() {
        // Example: the list "5,10031,7" splits into three entries and the second equals ORIG_TAG,
        // giving true. "5, 10031" gives false, because that entry keeps its leading space and
        // equals is exact.
        boolean isOrig = false;
        String tagIds = extend.get(ShenquExtendKeys.ExtendKey.TAG_ID_LIST);
        if (!TextUtils.isEmpty(tagIds)) {
            String[] tagArray = tagIds.split(",");
            if (tagArray != null && tagArray.length > 0) {
                for (int i = 0; i < tagArray.length; i++) {
                    if (tagArray[i].equals(ORIG_TAG)) {
                        isOrig = true;
                        break;
                    }
                }
            }
        }

        return isOrig;
    }

    /**
     * An empty or absent rank gives 0. Any other text goes to Long.valueOf with no catch, so a
     * non-numeric value throws NumberFormatException to the caller. The three rank getters below
     * follow the same rule.
     */
    public long getTodayRank() {
        String str = extend.get(ShenquExtendKeys.ExtendKey.TODAY_RANK);
        long result = 0l;
        if (!TextUtils.isEmpty(str)) {
            result = Long.valueOf(str);
        }
        return result;
    }

    public long getYestdayRank() {
        String str = extend.get(ShenquExtendKeys.ExtendKey.YESTERDAY_RANK);
        long result = 0l;
        if (!TextUtils.isEmpty(str)) {
            result = Long.valueOf(str);
        }
        return result;
    }


    public long getBestHotRank() {
        String str = extend.get(ShenquExtendKeys.ExtendKey.BEST_HOT_RANK);
        long result = 0l;
        if (!TextUtils.isEmpty(str)) {
            result = Long.valueOf(str);
        }
        return result;
    }

    public long getBestHotRankLast() {
        String str = extend.get(ShenquExtendKeys.ExtendKey.BEST_HOT_RANK_LAST);
        long result = 0l;
        if (!TextUtils.isEmpty(str)) {
            result = Long.valueOf(str);
        }
        return result;
    }

    public String getTagId() {
        return extend.get(ShenquExtendKeys.ExtendKey.TAG_ID);
    }

    public String getTagName() {
        return extend.get(ShenquExtendKeys.ExtendKey.TAG_NAME);
    }

    /**
     * Both dates are cut to local midnight before subtracting, so only the calendar day counts:
     * day N at 23:00 and day N+1 at 01:00 give 1, not 0. The result is negative when bdate falls
     * on the earlier day.
     */
    public static Long getDaysBetween(Date smdate, Date bdate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(smdate);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(bdate);
        cal2.set(Calendar.HOUR_OF_DAY, 0);
        cal2.set(Calendar.MINUTE, 0);
        cal2.set(Calendar.SECOND, 0);
        cal2.set(Calendar.MILLISECOND, 0);

        long time1 = cal.getTime().getTime();

        long time2 = cal2.getTime().getTime();


        // 1000 * 3600 * 24 is 86,400,000 ms, which fits in an int; the long difference is divided
        // by it, truncating toward zero.
        long between_days = (time2 - time1) / (1000 * 3600 * 24);

        return between_days;
    }

    /**
     * Parses time as yyyy-MM-dd HH:mm:ss, truncates it and now (epoch millis) to midnight, and
     * requires strictly more than 7 days. Published on day N, a now on day N+7 gives false and one
     * on day N+8 gives true. An empty or malformed time throws inside the try and yields false.
     */
    public boolean isTimeMoreThanSevenDays(long now) {
        boolean result = false;
        SimpleDateFormat df = CommonUtils.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        try {
            Calendar smdate = Calendar.getInstance();

            smdate.setTime(df.parse(time));
            smdate.set(Calendar.HOUR_OF_DAY, 0);
            smdate.set(Calendar.MINUTE, 0);
            smdate.set(Calendar.SECOND, 0);
            smdate.set(Calendar.MILLISECOND, 0);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(now);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            long between_days = (c.getTime().getTime() - smdate.getTime().getTime()) / (1000 * 3600 * 24);
            result = between_days > 7;
        } catch (Throwable e) {
            MLog.error(TAG, e);
        }
        return result;
    }

    //    -	seqId:请求获取 List 时的序列 ID
    public String getSeqId() {
        return extend.get(ShenquExtendKeys.ExtendKey.SEQ_ID);
    }

    //-	recomend: 返回是否是推荐视频，如果为 1,表示是推荐的,其它值为非推荐
    public String getRecommend() {
        return extend.get(ShenquExtendKeys.ExtendKey.RECOMMEND);
    }

    //-	rankingChanges: 如果举例大于 0：下载次数较昨天排名上升了几位；如果小于 0：下载次数较昨天排名下降了几位；等于 0：昨天没有排名
    public String getRankChange() {
        return extend.get(ShenquExtendKeys.ExtendKey.RANK_CHANGE);
    }

    //- hotDegree: 热歌度
    public String getHotDegree() {
        return extend.get(ShenquExtendKeys.ExtendKey.HOT_DEGREE);
    }

    //- lastRank: 排行榜上次排名
    public String getLastRank() {
        return extend.get(ShenquExtendKeys.ExtendKey.LAST_RANK);
    }

    //- currRank:排行榜本次排名
    public String getCurrRank() {
        return extend.get(ShenquExtendKeys.ExtendKey.CURR_RANK);
    }

    //- voteCount:投票总数量
    public String getVoteCount() {
        return extend.get(ShenquExtendKeys.ExtendKey.VOTE_COUNT);
    }

    //- watchCount:观看量
    public String getWatchCount() {
        // An absent or empty count reads as "0", so callers can show or parse it directly; the
        // three counters below use the same fallback.
        String res = extend.get(ShenquExtendKeys.ExtendKey.WATCH_COUNT);
        if (TextUtils.isEmpty(res)) {
            res = "0";
        }
        return res;
    }

    //- likeCount: 点赞总数
    public String getLikeCount() {
        String res = extend.get(ShenquExtendKeys.ExtendKey.LIKE_COUNT);
        if (TextUtils.isEmpty(res)) {
            res = "0";
        }
        return res;
    }

    //- shareCount:分享数量
    public String getShareCount() {
        String res = extend.get(ShenquExtendKeys.ExtendKey.SHARE_COUNT);
        if (TextUtils.isEmpty(res)) {
            res = "0";
        }
        return res;
    }

    //- favorCount: 收藏数量
    public String getFavorCount() {
        String res = extend.get(ShenquExtendKeys.ExtendKey.FAVOR_COUNT);
        if (TextUtils.isEmpty(res)) {
            res = "0";
        }
        return res;
    }

    //-	isILike:是否已经点过赞 1，已点赞，0，还没有点赞
    public String getIsILiked() {
        return extend.get(ShenquExtendKeys.ExtendKey.IS_I_LIKED);
    }

    /**
     * Writes into extend, so getIsILiked and toString see the new value; setShareCount and
     * setLikeCount below work the same way.
     */
    public void setIsILiked(String isLiked) {
        extend.put(ShenquExtendKeys.ExtendKey.IS_I_LIKED, isLiked);
    }

    public String getSourceType() {
        return extend.get(ShenquExtendKeys.ExtendKey.SOURCE_TYPE);
    }

    public String getAnchorLogoUrl() {
        return extend.get(ShenquExtendKeys.ExtendKey.ANCHOR_LOGO_URL);
    }

    public void setShareCount(String shareCount) {
        extend.put(ShenquExtendKeys.ExtendKey.SHARE_COUNT, shareCount);
    }

    //-	likeCount: 点赞总数
    public void setLikeCount(String likeCount) {
        extend.put(ShenquExtendKeys.ExtendKey.LIKE_COUNT, likeCount);
    }


    /**
     * 获取视频底部的视频标识
     *
     * @return 视频底部的视频标识 （"精彩直播"/"潮流"等标识）
     */
    public String getVideoLabelName() {

        if (extend.containsKey(ShenquExtendKeys.ExtendKey.VIDEO_LABEL_NAME)) {
            return extend.get(ShenquExtendKeys.ExtendKey.VIDEO_LABEL_NAME);
        }

        return null;
    }

    /**
     * 获取content json中的domainId
     *
     * @return 获取content json中的domainId
     */
    public String getMaterialId() {

        // An absent key gives an empty string, but a key present with a null value still returns
        // null, since only containsKey is checked; getMaterialType behaves the same.
        if (extend.containsKey(ShenquExtendKeys.ExtendKey.MATERIAL_ID)) {
            return extend.get(ShenquExtendKeys.ExtendKey.MATERIAL_ID);
        }

        return "";
    }

    /**
     * 获取content json中的type
     *
     * @return 获取content json中的type
     */
    public String getMaterialType() {

        if (extend.containsKey(ShenquExtendKeys.ExtendKey.MATERIAL_TYPE)) {
            return extend.get(ShenquExtendKeys.ExtendKey.MATERIAL_TYPE);
        }

        return "";
    }

    /**
     * 获取朋友圈底部的视频标识对应的类型
     *
     * @return 朋友圈底部的视频标识对应的类型
     */
    public long getVideoLabelType() {
        // An empty or absent value gives 0; text that Long.parseLong rejects is logged and also
        // gives 0.
        long result = 0;

        try {
            String key = extend.get(ShenquExtendKeys.ExtendKey.VIDEO_LABEL_TYPE);
            if (!TextUtils.isEmpty(key)) {
                result = Long.parseLong(key);
            }
        } catch (Throwable e) {
            MLog.error(TAG, e);
        }

        return result;
    }


    /**
     * 获取视频类型，缺失或无法解析时为 15
     */
    public int getVideoType() {

        String videoType = extend.get(ShenquExtendKeys.ExtendKey.VIDEO_TYPE);
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "getVideoType =%s", videoType);
        }

        // 15 is the result both for blank text and, through vType's initial value, for text
        // Integer.parseInt rejects: "4" returns 4 and "x4" returns 15.
        if (BlankUtil.isBlank(videoType)) {
            return 15;

        }

        int vType = 15;
        try {

            vType = Integer.parseInt(videoType);

        } catch (Throwable e) {
            MLog.error(TAG, e);
        }

        return vType;

    }

    public String getOwnersInfoJson() {
        try {
            // Returns the "owners" array of the stored JSON object as a JSON string. A missing
            // entry returns null. Malformed JSON or a missing "owners" array throws JSONException,
            // which is logged and also gives null.
            String ownersInfoStr = extend.get(new Uint32(1219));
            if (ownersInfoStr != null) {
                return new JSONObject(ownersInfoStr).getJSONArray("owners").toString();
            }
        } catch (Throwable e) {
            MLog.error(TAG, e);
        }

        return null;
    }

    public boolean canCoStar() {
        boolean result = false;
        try {
            // Only the exact value 1 allows co-starring. An absent or non-numeric entry makes
            // parseInt throw, which is logged and leaves the result false.
            int coStar = Integer.parseInt(extend.get(new Uint32(1220)));
            result = coStar == 1;
        } catch (Throwable e) {
            MLog.error(TAG, e);
        }

        return result;
    }

    /**
     * Stored as decimal text so that getVideoType can parse it back; setVideoType(7) makes
     * getVideoType return 7.
     */
    public void setVideoType(int videoType) {
        extend.put(ShenquExtendKeys.ExtendKey.VIDEO_TYPE, String.valueOf(videoType));

    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ShenquDetailMarshall shenquDetailMarshall = (ShenquDetailMarshall) o;

        // Compares the unwrapped long values rather than the Int64 objects.
        return resId.longValue() == shenquDetailMarshall.resId.longValue();
    }

    @Override
    public int hashCode() {
        // Hashes the decimal string of resId, so instances that equals treats as equal (same long
        // id) always get the same hash, which keeps HashMap and HashSet lookups consistent.
        return String.valueOf(resId.longValue()).hashCode();
    }

    @Override
    public String toString() {
        return "ShenquDetailMarshall{" +
                "resId=" + resId +
                ", ownerId=" + ownerId +
                ", resname='" + resname + '\'' +
                ", ownername='" + ownername + '\'' +
                ", resdesc='" + resdesc + '\'' +
                ", resurl='" + resurl + '\'' +
                ", songname='" + songname + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", snapshoturl='" + snapshoturl + '\'' +
                ", duration=" + duration +
                ", margin=" + margin +
                ", time='" + time + '\'' +
                ", extend=" + extend +
                '}';
    }

}
