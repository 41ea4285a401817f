package com.duowan.minivideo.main.music;

import com.duowan.basesdk.statistics.EventStatistics;

/** The music store's statistics events; each names where the store was opened from. */
public class MusicReportHelper {

    /** The store's opener as the events name it: 1 main, 2 record, 3 edit, 4 push, 0 other. */
    public static String getFromSource(String musicFromPath) {
        if ("music_from_main".equals(musicFromPath)) {
            return "1";
        } else if ("music_from_record".equals(musicFromPath)) {
            return "2";
        } else if ("music_from_edit".equals(musicFromPath)) {
            return "3";
        } else if ("music_from_push".equals(musicFromPath)) {
            return "4";
        }
        return "0";
    }

    /** The edit screen's music panel shown (from: where the edit was opened from). */
    public static void reportMusicPanelShow(String from) {
        EventStatistics.onEvent("MusicEditPanelShow", from);
    }

    public static void reportAddMusicClick() {
        EventStatistics.onEvent("MusicEditAddClick", "");
    }

    /** The music panel's choice taken ("" for none), with its tab. */
    public static void reportMusicDone(String from, String musicId, String tab) {
        EventStatistics.onEvent("MusicEditDone", from + "_" + musicId + "_" + tab);
    }

    public static void reportEnter(String from) {
        EventStatistics.onEvent("MusicStoreEnter", from);
    }

    public static void reportTabSelected(String from, String tabId) {
        EventStatistics.onEvent("MusicStoreTabSelect", from + "_" + tabId);
    }

    public static void reportSearchClick(String from) {
        EventStatistics.onEvent("MusicStoreSearchClick", from);
    }

    public static void reportSearch(String keyword, boolean haveResult) {
        EventStatistics.onEvent("MusicStoreSearch", keyword + "_" + (haveResult ? 1 : 0));
    }

    public static void reportLocalClick(String from) {
        EventStatistics.onEvent("MusicStoreLocalClick", from);
    }

    public static void reportMusicPickerClick() {
        EventStatistics.onEvent("MusicStorePickerClick", "");
    }

    public static void reportMusicSelected(String from, String musicId, String tab) {
        EventStatistics.onEvent("MusicStoreSelect", from + "_" + musicId + "_" + tab);
    }

    /** A track chosen at a (1-based) position of its list. */
    public static void reportMusicSelectedAt(int position, String musicId, String from) {
        EventStatistics.onEvent("MusicStoreSelectAt", from + "_" + musicId + "_" + position);
    }
}
