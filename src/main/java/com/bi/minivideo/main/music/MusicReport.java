/*
 * Sends music-related analytics events through the statistics service looked up from ServiceAxis.
 * Each event carries the current user's uid, a page code and an event code. Each method that takes
 * parameters puts them into a fresh map under the positional keys "key1", "key2" and "key3" in
 * argument order, so the keys carry meaning only by position. sourceToCode is a separate helper
 * that turns a music source tag into a short numeric code string.
 */
package com.bi.minivideo.main.music;

import com.bi.basesdk.hiido.IHiidoStatisticCore;
import com.bi.basesdk.login.LoginHelper;

import java.util.HashMap;
import java.util.Map;

public class MusicReport {


    /**
     * Maps the five known source tags to "1" through "5", for example "music_from_edit" gives "2".
     * Any other tag falls through the switch and returns an empty string. A null tag throws
     * NullPointerException, because a switch on a String dereferences it.
     */
    public static String sourceToCode(String from) {
        switch (from) {
            case "music_from_record":
                return "1";
            case "music_from_edit":
                return "2";
            case "music_from_main":
                return "3";
            case "edit_music_from_edit":
                return "4";
            case "music_from_push":
                return "5";
        }
        return "";
    }

    /**
     * curpage=20503 event_id = 0008
     */
    public static void reportMusicEntry() {
        // The only event here with no parameter map, so only the uid and the page and event codes
        // are sent.
        tv.athena.core.axis.ServiceAxis.getService(IHiidoStatisticCore.class)
                .sendEventStatistic(LoginHelper.getUid(), "20503", "0008");
    }

    /**
     * curpage=20503 event_id = 0001
     *
     * @param pageName 页面
     */
    public static void reportMusicShow(String pageName) {
        Map<String, String> map = new HashMap<>();
        // The page name is always the first positional value.
        map.put("key1", pageName);


        tv.athena.core.axis.ServiceAxis.getService(IHiidoStatisticCore.class)
                .sendEventStatistic(LoginHelper.getUid(), "20503", "0001", map);
    }


    /**
     * curpage=20503 event_id = 0002
     *
     * @param pageName 页面
     * @param from     来源
     */
    public static void reportMusicSelect(String pageName, String from) {
        Map<String, String> map = new HashMap<>();
        map.put("key1", pageName);
        // The source comes second, after the page name.
        map.put("key2", from);

        tv.athena.core.axis.ServiceAxis.getService(IHiidoStatisticCore.class)
                .sendEventStatistic(LoginHelper.getUid(), "20503", "0002", map);
    }

    /**
     * curpage=14110 event_id = 0003
     *
     * @param source 来源
     */
    public static void reportMusicRecord(String source){
        // Unlike the other events, this one is sent under page code "14110" rather than "20503".
        Map map = new HashMap();
        map.put("key1", source);
        tv.athena.core.axis.ServiceAxis.getService(IHiidoStatisticCore.class)
                .sendEventStatistic(LoginHelper.getUid(), "14110", "0003", map);
    }

    /**
     * 音乐详情页曝光
     * curpage=20503 event_id = 0006
     */
    public static void reportMusicDetail(String from, String curPage,String source) {
        Map<String, String> map = new HashMap<>();
        map.put("key1", from);
        map.put("key2", curPage);
        // Three positional values in argument order: from, then curPage, then source.
        map.put("key3", source);
        tv.athena.core.axis.ServiceAxis.getService(IHiidoStatisticCore.class)
                .sendEventStatistic(LoginHelper.getUid(), "20503", "0006", map);
    }

    /**
     * 音乐页跳转
     * curpage=20503 event_id = 0007
     */
    public static void reportMusicExit(String from, String curPage) {
        Map<String, String> map = new HashMap<>();
        map.put("key1", from);
        map.put("key2", curPage);
        tv.athena.core.axis.ServiceAxis.getService(IHiidoStatisticCore.class)
                .sendEventStatistic(LoginHelper.getUid(), "20503", "0007", map);
    }
    /**
     * 音乐编辑页模块
     * curpage=20503 event_id = 0005
     */
    public static void reportEditMusic(String from, String pageReport) {
        Map<String, String> map = new HashMap<>();
        map.put("key1", from);
        map.put("key2", pageReport);
        tv.athena.core.axis.ServiceAxis.getService(IHiidoStatisticCore.class)
                .sendEventStatistic(LoginHelper.getUid(), "20503", "0005", map);
    }
}
