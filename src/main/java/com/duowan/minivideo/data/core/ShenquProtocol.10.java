package com.duowan.minivideo.data.core;

import com.duowan.baseapi.service.protocol.ProtocolMessage;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holder for message type ids and a few message classes. Each message reports its max type through
 * getMaxType and its min type through getMinType, and the pair of values is what tells messages
 * apart.
 */
public class ShenquProtocol {

    /**
     * 最大消息类型
     */
    public static final class MsgMaxType {
        /**
         * Max types group messages. All three message classes below report
         * MSG_MAX_MOBILE_UGC_VERSION_1 (3119).
         */
        public static final Uint32 MSG_MAX_MOBILE_USERINFO = new Uint32(3110);
        public static final Uint32 MSG_MAX_MOBILE_COMMENT = new Uint32(10003);
        public static final Uint32 MSG_MAX_MOBILE_UGC_VERSION_1 = new Uint32(3119);
        public static final Uint32 MSG_MAX_MOBILE_TOPIC_VIDEO_LIST = new Uint32(4119);
        public static final Uint32 MSG_MAX_MOBILE_TINYVIDEO_ENT = new Uint32(3121);
        public static final Uint32 MSG_MAX_MOBILE_TOPIC_SEARCH = new Uint32(3303);
        public static final Uint32 MSG_MAX_TYPE_TINYVIDEO_INFO = new Uint32(1314);
        public static final Uint32 MSG_MAX_TYPE_LIKECOUNT_TOTAL = new Uint32(1893);
    }

    /**
     * java用的最大消息类型
     */
    public static final class JAVAMsgMaxType {
        /**
         * This has the same field name as MsgMaxType.MSG_MAX_MOBILE_USERINFO but a different
         * value, 10004 instead of 3110. Importing the wrong holder class switches the max type
         * with no error.
         */
        public static final Uint32 MSG_MAX_MOBILE_USERINFO = new Uint32(10004);
    }

    /**
     * 最小消息类型
     */
    public static class MsgMinType {
        /**
         * A request id is normally paired with a response id one higher, for example 138 and 139.
         * Keep that pairing when adding entries.
         */
        public static final Uint32 VIDEO_SQUARE_REQ = new Uint32(138);
        public static final Uint32 VIDEO_SQUARE_RSP = new Uint32(139);
        public static final Uint32 VIDEO_MUSIC_REQ = new Uint32(143);
        public static final Uint32 VIDEO_MUSIC_RSP = new Uint32(144);
        public static final Uint32 SHENQU_ADD_FAVOR_REQ = new Uint32(57);
        public static final Uint32 SHENQU_ADD_FAVOR_RSP = new Uint32(58);
        public static final Uint32 SHENQU_QUERY_FAVOR_LIST_REQ = new Uint32(59);
        public static final Uint32 SHENQU_QUERY_FAVOR_LIST_RSP = new Uint32(60);
        public static final Uint32 SHENQU_DEL_FAVOR_REQ = new Uint32(61);
        public static final Uint32 SHENQU_DEL_FAVOR_RSP = new Uint32(62);
        public static final Uint32 SHENQU_QUERY_FAVOR_COUNT_REQ = new Uint32(63);
        public static final Uint32 SHENQU_QUERY_FAVOR_COUNT_RSP = new Uint32(64);
        public static final Uint32 SHENQU_QUERY_PUBLISHED_REQ = new Uint32(132);
        public static final Uint32 SHENQU_QUERY_PUBLISHED_RSP = new Uint32(133);
        public static final Uint32 SHENQU_QUERY_LATEST_REQ = new Uint32(67);
        public static final Uint32 SHENQU_QUERY_LATEST_RSP = new Uint32(68);
        public static final Uint32 SHENQU_QUERY_SAMESONG_REQ = new Uint32(69);
        public static final Uint32 SHENQU_QUERY_SAMESONG_RSP = new Uint32(70);
        public static final Uint32 SHENQU_QUERY_HOT_REQ = new Uint32(71);
        public static final Uint32 SHENQU_QUERY_HOT_RSP = new Uint32(72);
        public static final Uint32 SHENQU_QUERY_HOTRANK_REQ = new Uint32(110);
        public static final Uint32 SHENQU_QUERY_HOTRANK_RSP = new Uint32(111);
        public static final Uint32 SHENQU_CHECK_REQ = new Uint32(73);
        public static final Uint32 SHENQU_CHECK_RSP = new Uint32(74);
        public static final Uint32 SHENQU_REFRESH_REQ = new Uint32(75);
        public static final Uint32 SHENQU_REFRESH_RSP = new Uint32(76);
        public static final Uint32 SHENQU_ISFAVOR_REQ = new Uint32(77);
        public static final Uint32 SHENQU_ISFAVOR_RSP = new Uint32(78);
        public static final Uint32 SHENQU_ADD_WATCH_REQ = new Uint32(79);
        public static final Uint32 SHENQU_ADD_WATCH_RSP = new Uint32(80);
        public static final Uint32 SHENQU_QUERY_INFO_REQ = new Uint32(81);
        public static final Uint32 SHENQU_QUERY_INFO_RSP = new Uint32(82);
        public static final Uint32 SHENQU_QUERY_ANCHOR_BEST_REQ = new Uint32(83);
        public static final Uint32 SHENQU_QUERY_ANCHOR_BEST_RSP = new Uint32(84);
        public static final Uint32 SHENQU_QUERY_SAMESONG_PLAY_REQ = new Uint32(85);
        public static final Uint32 SHENQU_QUERY_SAMESONG_PLAY_RSP = new Uint32(86);
        public static final Uint32 SHENQU_ADD_SHARE_REQ = new Uint32(87);
        public static final Uint32 SHENQU_ADD_SHARE_RSP = new Uint32(88);
        public static final Uint32 SHENQU_ADD_COMMENT_REQ = new Uint32(91);
        public static final Uint32 SHENQU_ADD_COMMENT_RSP = new Uint32(92);
        public static final Uint32 SHENQU_DEL_COMMENT_REQ = new Uint32(93);
        public static final Uint32 SHENQU_DEL_COMMENT_RSP = new Uint32(94);

        /**
         * This pair (401/402) is distinct from SHENQU_QUERY_COMMENT_LIST_REQ (114/115). Both
         * comment list pairs are defined with their own ids.
         */
        public static final Uint32 SHENQU_COMMENT_List_REQ = new Uint32(401);
        public static final Uint32 SHENQU_COMMENT_List_RSP = new Uint32(402);

        public static final Uint32 SHENQU_QUERY_INTERACT_DETAIL_REQ = new Uint32(156);
        public static final Uint32 SHENQU_QUERY_INTERACT_DETAIL_RSP = new Uint32(157);

        public static final Uint32 SHENQU_QUERY_COMMENT_LIST_REQ = new Uint32(114);
        public static final Uint32 SHENQU_QUERY_COMMENT_LIST_RSP = new Uint32(115);
        public static final Uint32 SHENQU_QUERY_COMMENT_BY_ID_REQ = new Uint32(2002);
        public static final Uint32 SHENQU_QUERY_COMMENT_BY_ID_RSP = new Uint32(2003);
        public static final Uint32 SHENQU_COMMENT_COUNT_REQ = new Uint32(403);
        public static final Uint32 SHENQU_COMMENT_COUNT_RSP = new Uint32(404);
        public static final Uint32 SHENQU_TANMU_REQ = new Uint32(95);
        public static final Uint32 SHENQU_TANMU_RSP = new Uint32(96);
        public static final Uint32 SHENQU_BOTTOMTANMU_REQ = new Uint32(461);
        public static final Uint32 SHENQU_BOTTOMTANMU_RSP = new Uint32(462);
        public static final Uint32 SHENQU_QUERY_DYNAMIC_REQ = new Uint32(97);
        public static final Uint32 SHENQU_QUERY_DYNAMIC_RSP = new Uint32(98);
        public static final Uint32 SHENQU_QUERY_RECOMMEND_REQ = new Uint32(108);
        public static final Uint32 SHENQU_QUERY_RECOMMEND_RSP = new Uint32(109);
        public static final Uint32 SHENQU_QUERY_SHARE_RECOMMEND_REQ = new Uint32(116);
        public static final Uint32 SHENQU_QUERY_SHARE_RECOMMEND_RSP = new Uint32(117);
        public static final Uint32 SHENQU_QUERY_SHARE_RECOMMEND_LIST_REQ = new Uint32(126);
        public static final Uint32 SHENQU_QUERY_SHARE_RECOMMEND_LIST_RSP = new Uint32(127);
        public static final Uint32 VIDEO_QUERY_LIST_REQ = new Uint32(134);
        public static final Uint32 VIDEO_QUERY_LIST_RSP = new Uint32(135);
        public static final Uint32 VIDEO_QUERY_LIST_V2_REQ = new Uint32(505);
        public static final Uint32 VIDEO_QUERY_LIST_V2_RSP = new Uint32(506);

        public static final Uint32 VIDEO_QUERY_COUNT_REQ = new Uint32(136);
        public static final Uint32 VIDEO_QUERY_COUNT_RSP = new Uint32(137);

        public static final Uint32 SHENQU_ADD_COMPLETE_WATCH_REQ = new Uint32(447);
        public static final Uint32 SHENQU_ADD_COMPLETE_WATCH_RSP = new Uint32(448);

        public static final Uint32 SHENQU_ACTIVE_ATTENTION_LIST_REQ = new Uint32(489);
        public static final Uint32 SHENQU_ACTIVE_ATTENTION_LIST_RSP = new Uint32(490);

        public static final Uint32 SHENQU_QUERY_RELATIONSHIP_REQ = new Uint32(493);
        public static final Uint32 SHENQU_QUERY_RELATIONSHIP_RSP = new Uint32(494);

        //排行榜相关
        public static final Uint32 SHENQU_QUERY_TAG_RANK_REQ = new Uint32(405);
        public static final Uint32 SHENQU_QUERY_TAG_RANK_RSP = new Uint32(406);
        public static final Uint32 SHENQU_QUERY_ALL_RANK_REQ = new Uint32(407);
        public static final Uint32 SHENQU_QUERY_ALL_RANK_RSP = new Uint32(408);
        public static final Uint32 SHENQU_QUERY_TIMEPOINT_REQ = new Uint32(411);
        public static final Uint32 SHENQU_QUERY_TIMEPOINT_RSP = new Uint32(412);
        public static final Uint32 SHENQU_QUERY_ALL_RANK_TIMEPOINT_REQ = new Uint32(413);
        public static final Uint32 SHENQU_QUERY_ALL_RANK_TIMEPOINT_RSP = new Uint32(414);
        public static final Uint32 SHENQU_QUERY_LEADERBOARDS_MAIN_REQ = new Uint32(415);
        public static final Uint32 SHENQU_QUERY_LEADERBOARDS_MAIN_RSP = new Uint32(416);
        public static final Uint32 SHENQU_QUERY_LEADERBOARDS_LIST_REQ = new Uint32(417);
        public static final Uint32 SHENQU_QUERY_LEADERBOARDS_LIST_RSP = new Uint32(418);

        public static final Uint32 SHENQU_QUERY_MAIN_PAGE_REQ = new Uint32(419);
        public static final Uint32 SHENQU_QUERY_MAIN_PAGE_RSP = new Uint32(420);

        public static final Uint32 SHENQU_QUERY_ACTIVITY_URL_REQ = new Uint32(423);
        public static final Uint32 SHENQU_QUERY_ACTIVITY_URL_RSP = new Uint32(424);
        public static final Uint32 SHENQU_QUERY_ACTIVITY_JSON_REQ = new Uint32(421);
        public static final Uint32 SHENQU_QUERY_ACTIVITY_JSON_RSP = new Uint32(422);

        public static final Uint32 SHENQU_QUERY_MAIN_PAGE_RANK_REQ = new Uint32(427);
        public static final Uint32 SHENQU_QUERY_MAIN_PAGE_RANK_RSP = new Uint32(428);
        public static final Uint32 SHENQU_QUERY_ACTIVITY_RANK_REQ = new Uint32(425);
        public static final Uint32 SHENQU_QUERY_ACTIVITY_RANK_RSP = new Uint32(426);

        //标签首页相关
        public static final Uint32 SHENQU_TAB_LIST_REQ = new Uint32(433);
        public static final Uint32 SHENQU_TAB_LIST_RSP = new Uint32(434);

        public static final Uint32 SHENQU_ANCHOR_COMPOSITION_REQ = new Uint32(435);
        public static final Uint32 SHENQU_ANCHOR_COMPOSITION_RSP = new Uint32(436);
        public static final Uint32 SHENQU_ANCHOR_DETAIL_PAGE_REQ = new Uint32(437); //主播主页接口相关
        public static final Uint32 SHENQU_ANCHOR_DETAIL_PAGE_RSP = new Uint32(438);

        /**
         * This pair (801/802) sits beside SHENQU_ANCHOR_DETAIL_PAGE_REQ (437/438) with ids of its
         * own.
         */
        public static final Uint32 SHENQU_NEW_ANCHOR_DETAIL_PAGE_REQ = new Uint32(801); //主播主页接口相关
        public static final Uint32 SHENQU_NEW_ANCHOR_DETAIL_PAGE_RSP = new Uint32(802);

        public static final Uint32 SHENQU_GET_FAVOR_COUNT_BY_UID_REQ = new Uint32(443);
        public static final Uint32 SHENQU_GET_FAVOR_COUNT_BY_UID_RSP = new Uint32(444);

        public static final Uint32 SHENQU_COMMENT_ADDLIKE_REQ = new Uint32(112);
        public static final Uint32 SHENQU_COMMENT_ADDLIKE_RSP = new Uint32(113);

        public static final Uint32 SHENQU_SAME_SONG_RANK_REQ = new Uint32(439);
        public static final Uint32 SHENQU_SAME_SONG_RANK_RSP = new Uint32(440);

        public static final Uint32 SHENQU_GET_LATEST_HUNDRED_HOT_REQ = new Uint32(445);
        public static final Uint32 SHENQU_GET_LATEST_HUNDRED_HOT_RSP = new Uint32(446);

        public static final Uint32 SHENQU_ADD_WATCH_TIME_PERCENT_REQ = new Uint32(459);
        public static final Uint32 SHENQU_ADD_WATCH_TIME_PERCENT_RSP = new Uint32(460);

        public static final Uint32 SHENQU_GET_VIDEO_RANK_LIST_REQ = new Uint32(471);
        public static final Uint32 SHENQU_GET_VIDEO_RANK_LIST_RSP = new Uint32(472);

        public static final Uint32 SHENQU_REPORT_ERRLOG_REQ = new Uint32(473);
        public static final Uint32 SHENQU_REPORT_ERRLOG_RSP = new Uint32(474);

        public static final Uint32 SHENQU_VIDEO_SQUARE_LIST_REQ = new Uint32(475);
        public static final Uint32 SHENQU_VIDEO_SQUARE_LIST_RSP = new Uint32(476);

        /**
         * These min values 0x01 to 0x04 also occur elsewhere in this class; TOPIC_SEARCH_REQ is 3,
         * the same as SHENQU_VIDEO_FOLLOW_REFRESH_REQ. A min type is therefore unique only
         * together with the max type a message returns.
         */
        public static final Uint32 SHENQU_VIDEO_FOLLOW_LIST_REQ = new Uint32(0x01);
        public static final Uint32 SHENQU_VIDEO_FOLLOW_LIST_RSP = new Uint32(0x02);
        public static final Uint32 SHENQU_VIDEO_FOLLOW_REFRESH_REQ = new Uint32(0x03);
        public static final Uint32 SHENQU_VIDEO_FOLLOW_REFRESH_RSP = new Uint32(0x04);

        public static final Uint32 SHENQU_TOP_DISCOVER_TAB_REQ = new Uint32(481);
        public static final Uint32 SHENQU_TOP_DISCOVER_TAB_RSP = new Uint32(482);

        public static final Uint32 VIDEO_LIKE_ICON_STATUS_REQ = new Uint32(483);
        public static final Uint32 VIDEO_LIKE_ICON_STATUS_RSP = new Uint32(484);


        public static final Uint32 ZAN_HIS_REQ = new Uint32(603);
        public static final Uint32 ZAN_HIS_RSP = new Uint32(604);

        /**
         * This separate pair (656/657) is defined alongside ZAN_HIS_REQ (603/604), and both pairs
         * keep their own ids.
         */
        public static final Uint32 ZAN_HIS_REQ_NEW = new Uint32(656);
        public static final Uint32 ZAN_HIS_RSP_NEW = new Uint32(657);

        public static final Uint32 SHENQU_USER_LIKED_LIST_REQ = new Uint32(485);
        public static final Uint32 SHENQU_USER_LIKED_LIST_RSP = new Uint32(486);

        public static final Uint32 TINY_VIDEO_TOPIC_LIST_REQ = new Uint32(626);
        public static final Uint32 TINY_VIDEO_TOPIC_LIST_RSP = new Uint32(627);
        public static final Uint32 TINY_VIDEO_TOTAL_LIKE_REQ = new Uint32(495);
        public static final Uint32 TINY_VIDEO_TOTAL_LIKE_RSP = new Uint32(496);
        public static final Uint32 QUERY_USER_TOTAL_LIKE_REQ = new Uint32(101);
        public static final Uint32 QUERY_USER_TOTAL_LIKE_RSP = new Uint32(102);

        public static final Uint32 VIDEO_TOPIC_GROUP_MEM_REQ = new Uint32(636);
        public static final Uint32 VIDEO_TOPIC_GROUP_MEM_RSP = new Uint32(637);

        public static final Uint32 VIDEO_TOPIC_FOLLOW_REQ = new Uint32(634);
        public static final Uint32 VIDEO_TOPIC_FOLLOW_RSP = new Uint32(635);

        public static final Uint32 VIDEO_TOPIC_ISFOLLOW_REQ = new Uint32(638);
        public static final Uint32 VIDEO_TOPIC_ISFOLLOW_RSP = new Uint32(639);

        public static final Uint32 VIDEO_MASTER_USER_REQ = new Uint32(223);
        public static final Uint32 VIDEO_MASTER_USER_RSP = new Uint32(224);

        public static final Uint32 VIDEO_POKER_USER_REQ = new Uint32(497);
        public static final Uint32 VIDEO_POKER_USER_RSP = new Uint32(498);

        public static final Uint32 VIDEO_UPDATE_POKER_POS_REQ = new Uint32(499);
        public static final Uint32 VIDEO_UPDATE_POKER_POS_RSP = new Uint32(500);

        public static final Uint32 VIDEO_USER_ROLE_REQ = new Uint32(225);
        public static final Uint32 VIDEO_USER_ROLE_RSP = new Uint32(226);

        public static final Uint32 MY_TOPIC_GROUP_REQ = new Uint32(630);
        public static final Uint32 MY_TOPIC_GROUP_RSP = new Uint32(631);

        public static final Uint32 HOT_TOPIC_GROUP_REQ = new Uint32(632);
        public static final Uint32 HOT_TOPIC_GROUP_RSP = new Uint32(633);

        /**
         * This is a stand-alone notify with no paired response; 141 is not defined in this class.
         */
        public static final Uint32 VIDEO_MSG_NOTIFY = new Uint32(140);

        public static final Uint32 VIDEO_ADD_FOLLOW_REQ = new Uint32(227);
        public static final Uint32 VIDEO_ADD_FOLLOW_RSP = new Uint32(228);

        public static final Uint32 CONTRACT_GROUP_REQ = new Uint32(646);
        public static final Uint32 CONTRACT_GROUP_RSP = new Uint32(647);

        public static final Uint32 TOPIC_ADMIN_REQ = new Uint32(652);
        public static final Uint32 TOPIC_ADMIN_RSP = new Uint32(653);

        public static final Uint32 TOPIC_IMAGE_REQ = new Uint32(642);
        public static final Uint32 TOPIC_IMAGE_RSP = new Uint32(643);

        public static final Uint32 TOPIC_REPORT_REQ = new Uint32(644);
        public static final Uint32 TOPIC_REPORT_RSP = new Uint32(645);

        public static final Uint32 TOPIC_MANAGER_REQ = new Uint32(648);
        public static final Uint32 TOPIC_MANAGER_RSP = new Uint32(649);

        /**
         * The value 3 also appears as SHENQU_VIDEO_FOLLOW_REFRESH_REQ (0x03), so it is distinct
         * only under a particular max type.
         */
        public static final Uint32 TOPIC_SEARCH_REQ = new Uint32(3);
        public static final Uint32 TOPIC_SEARCH_RSP = new Uint32(4);

        public static final Uint32 SHENQU_QUERY_BARRAGE_REQ = new Uint32(803);
        public static final Uint32 SHENQU_QUERY_BARRAGE_RSP = new Uint32(804);

        public static final Uint32 SHENQU_QUERY_BARRAGE_CONFIG_REQ = new Uint32(658);
        public static final Uint32 SHENQU_QUERY_BARRAGE_CONFIG_RSP = new Uint32(659);

        //获取标签和作品的数量
        public static final Uint32 SHENQU_QUERY_TAG_COUNT_REQ = new Uint32(807);
        public static final Uint32 SHENQU_QUERY_TAG_COUNT_RSP = new Uint32(808);
        public static final Uint32 SHENQU_QUERY_COMPOSITION_COUNT_REQ = new Uint32(809);
        public static final Uint32 SHENQU_QUERY_COMPOSITION_COUNT_RSP = new Uint32(810);


        public static final Uint32 TINY_VIDEO_BATCH_DELETE_REQ = new Uint32(152);
        public static final Uint32 TINY_VIDEO_BATCH_DELETE_RSP = new Uint32(153);
    }

    public static class TopicManagerReq implements ProtocolMessage {
        /**
         * Sent under the UGC max type (3119) with min type 648. The matching response id is
         * TOPIC_MANAGER_RSP, 649.
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.TOPIC_MANAGER_REQ;

        /**
         * With these defaults, an untouched request encodes zero ids, a zero flag and an empty
         * map. toString pushes the fields without null checks, so callers must keep them non-null.
         */
        public Uint64 topicId = new Uint64(0);
        public Uint64 resId = new Uint64(0);
        public Uint32 flag = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void unString(ByteString opaque) {

        }

        @Override
        public void toString(ByteString opaque) {
            Pack pack = new Pack();
            // Pack writes values back to back with no field names, so this push order is the wire
            // layout: topicId, resId, flag, then extendInfo. Reordering, inserting or dropping a
            // push changes what the receiver reads for every later field.
            pack.push(topicId);
            pack.push(resId);
            pack.push(flag);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            // Hands the packed bytes to opaque as the encoded message body.
            opaque.setBytes(pack.toBytes());
        }
    }

    public static class PQueryBarrageConfigRsp implements ProtocolMessage {
        /**
         * Decoded under the UGC max type (3119) with min type 659. It answers
         * PQueryBarrageConfigReq, which uses 658.
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_BARRAGE_CONFIG_RSP;

        public Uint32 result = new Uint32(0);
        public List<ConfigViewItem> itemList = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void unString(ByteString opaque) {
            // Decoding starts at the first byte of opaque, with result as the first value.
            Unpack unpack = new Unpack(opaque.getBytes());

            // Unpack reads sequentially, so the pops must mirror the sender's order exactly:
            // result, then the item list, then the map. A skipped or reordered pop shifts every
            // field after it.
            result = unpack.popUint32();
            // Decoded ConfigViewItem entries go into the existing itemList instance, which starts
            // empty on a new message.
            UnmarshalContainer.unmarshalColMarshallable(unpack, itemList, ConfigViewItem.class);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public void toString(ByteString opaque) {

        }
    }

    public static class PQueryBarrageConfigReq implements ProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_BARRAGE_CONFIG_REQ;

        /**
         * This starts as an empty map so the request can be encoded without setup. toString
         * marshals it without a null check.
         */
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void unString(ByteString opaque) {

        }

        @Override
        public void toString(ByteString opaque) {
            Pack pack = new Pack();
            // The map is the whole request body; no other fields are written.
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            opaque.setBytes(pack.toBytes());
        }
    }
}
