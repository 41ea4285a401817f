package com.duowan.minivideo.main.camera.statistic;

import com.duowan.minivideo.data.statistic.StatisticReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistics of the record screen and its home page: one event id, a label per action.
 */
public final class CameraStatistic {
    static final String EVENT_ID = "20301";

    /** Per local video id: how it was made ("fromPage", "produceType"), for its share reports. */
    public static final Map<Long, HashMap<String, Integer>> videoReportParams = new HashMap<>();

    private CameraStatistic() {
    }

    /** isEdit: "2" when the video went through the edit screen, else "1"; duration in ms. */
    public static void reportDeleteVideo(String isEdit, String duration) {
        StatisticReporter.report(EVENT_ID, "delete_video", isEdit, duration);
    }

    /** platform: 1 to 5 (QQ, Wechat, Moments, QZone, Weibo); result 1 = shared. */
    public static void reportShare(int platform, int result, int fromPage, int produceType) {
        StatisticReporter.report(EVENT_ID, "share", String.valueOf(platform), String.valueOf(result),
                String.valueOf(fromPage), String.valueOf(produceType));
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

    /** The text typed into a text effect (its id and category). */
    public static void reportFontInput(String effectId, String categoryId, String text) {
        StatisticReporter.report(EVENT_ID, "font_input", effectId, categoryId, text);
    }

    /** price: a template bought in the store, in the store's currency unit (cents / 100). */
    public static void reportPurchase(float price) {
        StatisticReporter.report(EVENT_ID, "purchase", String.valueOf(price));
    }
}
