package com.duowan.minivideo.main.camera.statistic;

import com.bi.minivideo.opt.LocalVideo;
import com.duowan.minivideo.data.statistic.StatisticReporter;
import com.duowan.minivideo.draft.DraftManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistics of the record screen and its home page: one event id, a label per action.
 */
public final class CameraStatistic {
    static final String EVENT_ID = "20301";

    /** Per local video id: how it was made ("fromPage", "produceType"), for its share reports. */
    public static final Map<Long, HashMap<String, Integer>> videoReportParams = new HashMap<>();

    /** The music of the video being made: the track recorded with and the one the edit chose ("0": none). */
    public static final StatInfo statInfo = new StatInfo();

    public static class StatInfo {
        public String musicId = "";
        public String editMusicId = "";
        /** Where the edit's music came from: "4" its music panel, "0" none. */
        public String editMusicSource = "";
    }

    private CameraStatistic() {
    }

    public static void reportEvent(String label) {
        StatisticReporter.report(EVENT_ID, label);
    }

    /** isEdit: "2" when the video went through the edit screen, else "1"; duration in ms. */
    public static void reportDeleteVideo(String isEdit, String duration) {
        StatisticReporter.report(EVENT_ID, "delete_video", isEdit, duration);
    }

    /** A draft's video was exported (saved): its music, the edit's music, the draft and where its video came from. */
    public static void reportExpose(StatInfo info, DraftManager drafts, long draftId, LocalVideo video) {
        StatisticReporter.report(EVENT_ID, "expose", info.musicId, info.editMusicId, String.valueOf(draftId),
                String.valueOf(video != null ? video.from : 0));
    }

    /** platform: 1 to 5 (QQ, Wechat, Moments, QZone, Weibo); result 1 = shared. */
    public static void reportShare(int platform, int result, int fromPage, int produceType) {
        StatisticReporter.report(EVENT_ID, "share", String.valueOf(platform), String.valueOf(result),
                String.valueOf(fromPage), String.valueOf(produceType));
    }

    /** What the local video edit's clips are, reported with its next step. */
    public static final EditStatistics editStatistics = new EditStatistics();

    public static class EditStatistics {
        public String clipCountText = "";
        /** 2 videos only, 3 videos and photos, 4 photos only. */
        public int clipMode;
    }

    /** Next on the local video screen: from 1 the edit, 2 the picker; clips and their seconds. */
    public static void reportNextStep(int from, int clipCount, int seconds) {
        StatisticReporter.report(EVENT_ID, "local_next", String.valueOf(from), String.valueOf(clipCount), String.valueOf(seconds));
    }

    /** Back out of a making screen (2: the local video screen). */
    /** A drag of the music panel's music volume bar ended. */
    public static void reportMusicVolumeChange() {
        StatisticReporter.report(EVENT_ID, "music_volume");
    }

    /** A drag of the music panel's video volume bar ended. */
    public static void reportVideoVolumeChange() {
        StatisticReporter.report(EVENT_ID, "video_volume");
    }

    public static void reportBack(int page) {
        StatisticReporter.report(EVENT_ID, "back", String.valueOf(page));
    }

    public static void reportBackStackPop(int page) {
        StatisticReporter.report(EVENT_ID, "back_stack_pop", String.valueOf(page));
    }

    /** An action on the local video edit (from 1 the picker, 2 the result). */
    public static void reportAction(int from, int action) {
        StatisticReporter.report(EVENT_ID, "local_edit_action", String.valueOf(from), String.valueOf(action), editStatistics.clipCountText, String.valueOf(editStatistics.clipMode));
    }

    /** A clip of the local video edit kept (2) or left (3). */
    public static void reportSubmit(int from, int action) {
        StatisticReporter.report(EVENT_ID, "local_edit_submit", String.valueOf(from), String.valueOf(action));
    }

    public static void reportRotateClick() {
        StatisticReporter.report(EVENT_ID, "clip_rotate");
    }

    /** The clip's range moved on the clip panel. */
    public static void reportClipAdjust(int from, int type) {
        StatisticReporter.report(EVENT_ID, "clip_adjust", String.valueOf(from), String.valueOf(type));
    }

    /** A game's guide closed (its close button or back), or its record button was tapped. */
    public static void reportGuideClose(String statisticId) {
        StatisticReporter.report(EVENT_ID, "guide_close", statisticId);
    }

    public static void reportGuideRecord(String statisticId) {
        StatisticReporter.report(EVENT_ID, "guide_record", statisticId);
    }

    /** The record screen's clip preview closed with its finish; changed: the clip moved. */
    public static void reportClipFinish(boolean changed) {
        StatisticReporter.report(EVENT_ID, "clip_finish", changed ? "1" : "0");
    }

    public static void reportBackHome() {
        StatisticReporter.report(EVENT_ID, "back_home");
    }

    public static void reportCloseClick() {
        StatisticReporter.report(EVENT_ID, "close_click");
    }

    /** fromSource: how the screen was reached; topic may be null. */
    public static void reportRecordPageShow(String fromSource, String topic) {
        StatisticReporter.report(EVENT_ID, "page_show", fromSource, topic == null ? "" : topic);
    }

    public static void reportHomeShow() {
        StatisticReporter.report(EVENT_ID, "home_show");
    }

    public static void reportPageResume() {
        StatisticReporter.report(EVENT_ID, "page_resume");
    }

    public static void reportShootVideoEntry() {
        StatisticReporter.report(EVENT_ID, "shoot_video_entry");
    }

    public static void reportShootVideoClick() {
        StatisticReporter.report(EVENT_ID, "shoot_video_click");
    }

    public static void reportShootCameraClick() {
        StatisticReporter.report(EVENT_ID, "shoot_camera_click");
    }

    public static void reportShootMusicClick() {
        StatisticReporter.report(EVENT_ID, "shoot_music_click");
    }

    public static void reportShootSource(String source, String topic) {
        StatisticReporter.report(EVENT_ID, "shoot_source", source, topic == null ? "" : topic);
    }

    /** speed: the speed button tapped, "1" (slowest) to "5" (fastest). */
    public static void reportSpeedClick(String speed) {
        StatisticReporter.report(EVENT_ID, "speed_click", speed);
    }

    /** delay: the countdown panel's delay before recording, "1" none, "2" 3 s, "3" 6 s. */
    public static void reportCountDownDelay(String delay) {
        StatisticReporter.report(EVENT_ID, "countdown_delay", delay);
    }

    /** An expression tapped in the expression panel (its id; from "2": the panel). */
    public static void reportExpressionClick(String expressionId, String from) {
        StatisticReporter.report(EVENT_ID, "expression_click", expressionId, from);
    }

    /** fee: the subscription's price in the store's currency unit (cents / 100). */
    public static void reportSubscriptionFee(float fee) {
        StatisticReporter.report(EVENT_ID, "subscription_fee", String.valueOf(fee));
    }

    /** The effects the video was edited with ("category-effect" ids joined by "_"), per kind of panel. */
    public static final EditInfo editInfo = new EditInfo();

    public static class EditInfo {
        public String effectIds = "";
        public String graffitiIds = "";
        public String textEffectIds = "";
    }

    /** A setting (its effect key) of an effect was first used in an effect panel. */
    public static void reportComponent(String categoryId, String iconId, String effectId, String effectKey) {
        StatisticReporter.report(EVENT_ID, "effect_component", categoryId, iconId, effectId, effectKey);
    }

    /** The text typed into a text effect (its id and category). */
    public static void reportFontInput(String effectId, String categoryId, String text) {
        StatisticReporter.report(EVENT_ID, "font_input", effectId, categoryId, text);
    }

    /** price: a template bought in the store, in the store's currency unit (cents / 100). */
    public static void reportPurchase(float price) {
        StatisticReporter.report(EVENT_ID, "purchase", String.valueOf(price));
    }
}
