/*
 * Gathers and sends analytics for the camera recording screen. Most methods are stateless static
 * reporters: each builds a key map or Property and hands it to the IHiidoStatisticCore service,
 * HiidoSDK or HiidoReporter, and many also send a named event with uid and country to
 * StatisticsManager. The stateful part is the shared recordInfo. collectRecordParams fills it on
 * each call while recording, resetRecordInfo clears it together with gameStatistic,
 * flushRecordInfo clears its faces, and getRecordInfoText reads it back as joined face ids.
 * gameStatistic is set from outside and replayed by reportGameStatistic until the next reset.
 */
package com.bi.minivideo.main.camera.statistic;

import android.text.TextUtils;
import android.util.Log;

import com.ai.fly.base.service.CommonService;
import com.ai.fly.login.LoginService;
import com.bi.basesdk.Constant;
import com.bi.basesdk.hiido.IHiidoStatisticCore;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.duowan.minivideo.main.camera.record.capturebutton.ClickModel;
import com.bi.minivideo.main.camera.record.game.data.GameItem;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.duowan.minivideo.main.camera.record.lua.game.LuaGameEvent;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.record.presenter.RecordPresenter;
import com.duowan.minivideo.main.expression.ExpressionInfo;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.bi.utils.HiidoReporter;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.commonutil.util.statistics.StatisticsManager;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;
import tv.athena.core.axis.ServiceAxis;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members and state, so every caller in the process shares recordInfo,
 * gameStatistic and StatisticParams.
 */
public class RecordStatisticReporter {

    /**
     * Clears the shared record and drops any game statistic, so a later reportGameStatistic sends
     * only its fixed event until gameStatistic is set again.
     */
    public static void resetRecordInfo() {
        Log.i("quinn", "resetRecodHiidoInfo");
        recordInfo.reset();
        gameStatistic = null;
    }

    /**
     * Unlike resetRecordInfo, this calls only clearFaces on the record and leaves gameStatistic as
     * it is.
     */
    public static void flushRecordInfo() {
        recordInfo.clearFaces();
    }

    /**
     * Adds one sample of the current recording settings to recordInfo on each call, so repeated
     * calls accumulate: the string fields grow by one suffix per call and the sets gain entries,
     * while ratio, the progress values and count are overwritten. model, presenter,
     * model.mClickModel and the IExpressionCore service are dereferenced without null checks and
     * must be non-null.
     */
    public static void collectRecordParams(final RecordModel model, RecordPresenter presenter) {
        // A ready mode of 3 is stored as 1 and any other positive mode as 2; a zero or negative
        // mode adds nothing.
        if (model.mCaptureReadyMode > 0) {
            recordInfo.selectedFaceIds.add(model.mCaptureReadyMode == 3 ? 1 : 2);
        }

        // Each call appends "_1" when the countdown time is below the capture max time mode and
        // "_0" otherwise, so three calls with countdowns below, at and below the maximum append
        // "_1_0_1".
        recordInfo.faceLevel = recordInfo.faceLevel + ((model.mCountDownTime < model.mCaptureMaxTimeMode) ? "_1" : "_0");

        // Flash state is appended the same way: "_1" when on, "_0" when off.
        recordInfo.categoryId = recordInfo.categoryId + (model.isFlashOn ? "_1" : "_0");

        // Only an isFacing of 1 is stored as 1; any other value, including 0, is stored as 2.
        if (1 == model.isFacing) {
            recordInfo.rangeIdSet.add(1);
        } else {
            recordInfo.rangeIdSet.add(2);
        }

        // The suffix mapping is the reverse of the set value above: isFacing 1 appends "_2", and
        // any other value appends "_1".
        recordInfo.subCategoryId = recordInfo.subCategoryId + ((model.isFacing == 1) ? "_2" : "_1");

        recordInfo.sourceId = recordInfo.sourceId + (model.isShadow ? "_1" : "_0");

        // The current effect expression is counted only when it has both an image id and a type.
        // Otherwise an empty id is added, so each call makes exactly one addFaceId call, with
        // either the image id or an empty string.
        ExpressionInfo tmpExp = ServiceAxis.getService(IExpressionCore.class).getCurrentExpression(GroupExpandJson.ExpressionType.EFFECT);
        if (tmpExp != null && tmpExp.mImgId != null && tmpExp.mType != null) {
            recordInfo.addFaceId(tmpExp.mImgId);
            Log.i("quinn", "addface after==============" + tmpExp.mImgId + "  size==" + recordInfo.getFaceIdList().size());
        }else {
            recordInfo.addFaceId("");
            Log.i("quinn", "add null face after==============  size==" + recordInfo.getFaceIdList().size());
        }

        // Music magic ids go to faceKeys instead, and each id is added only once: a repeated id
        // leaves both faceKeys and hasPendingFace unchanged. hasPendingFace takes whether the face
        // id list is empty at the moment a new key is added, which is after the effect step above
        // has run.
        ExpressionInfo tmpMusicMagic = ServiceAxis.getService(IExpressionCore.class).getCurrentExpression(GroupExpandJson.ExpressionType.MUSIC_MAGIC);
        if (tmpMusicMagic != null && tmpMusicMagic.mImgId != null && tmpMusicMagic.mType != null) {
            if (!recordInfo.faceKeys.contains(tmpMusicMagic.mImgId)) {
                recordInfo.faceKeys.add(tmpMusicMagic.mImgId);
                recordInfo.hasPendingFace = recordInfo.getFaceIdList().isEmpty();
            }
            Log.i("quinn", "addMagicMusic after==============" + tmpMusicMagic.mImgId + " size==" + recordInfo.faceKeys.size());
        }
        // Only a positive music id overwrites categoryTag and sets musicTag to "1". With no music,
        // the values from earlier calls or the last reset stay.
        if (model.mMusicId > 0) {
            recordInfo.categoryTag = String.valueOf(model.mMusicId);
            recordInfo.musicTag = "1";
        }
        // Every call adds the current speed, whatever its value.
        recordInfo.speedSet.add(model.mSpeed);

        // The filter id is recorded only when every link from the presenter down to info exists
        // and the id is positive. getCameraFilter and getCurrentEffect are called again at each
        // check rather than held in a local.
        if (presenter.getCameraFilter() != null && presenter.getCameraFilter().getCurrentEffect() != null
                && presenter.getCameraFilter().getCurrentEffect().info != null
                && presenter.getCameraFilter().getCurrentEffect().info.id > 0) {
            recordInfo.indexSet.add(presenter.getCameraFilter().getCurrentEffect().info.id);
        }

        // These four values are fixed on every call rather than taken from the model: after any
        // call, ratio and progressB are 100 and progressA and progressC are 0.
        recordInfo.ratio = 100f;
        recordInfo.progressB = 100f;
        recordInfo.progressC = 0;
        recordInfo.progressA = 0;

        // count keeps only the latest call's capture max time mode.
        recordInfo.count = model.mCaptureMaxTimeMode;
        // Only ClickModel.CLICK is stored as 1, and every other click model is stored as 2.
        // mClickModel must be non-null, because equals is called on it.
        if (model.mClickModel.equals(ClickModel.CLICK)) {
            recordInfo.rangeSet.add(1); // 只会是 1 or 2
        } else {
            recordInfo.rangeSet.add(2); // 只会是 1 or 2
        }
    }

    /**
     * Returns 0 when no LoginService component is registered, so events sent then carry uid 0 and,
     * in the StatisticsManager params, the string "0".
     */
    private static long getUid() {
        LoginService loginComponent = ComponentRegistry.getComponent(LoginService.class);
        if (loginComponent != null) {
            return loginComponent.getUid();
        }
        return 0;
    }

    /**
     * Falls back to an empty string when no CommonService component is registered.
     */
    private static String getCountry() {
        CommonService commonService = ComponentRegistry.getComponent(CommonService.class);
        if (commonService != null) {
            return commonService.getCountry();
        }
        return "";

    }


    /** Reports nothing: the music panel's video bar is not counted. */
    public static void noOp() {
    }

    /**
     * Events sent through IHiidoStatisticCore take the uid, an event id and a label, plus an
     * optional key map. The enter and exit reporters differ only in the label.
     */
    public static void reportRecordEnter() {
        ServiceAxis.getService(IHiidoStatisticCore.class).sendEventStatistic(getUid(), "20101", "0013");
    }

    public static void reportRecordExit() {
        ServiceAxis.getService(IHiidoStatisticCore.class).sendEventStatistic(getUid(), "20101", "0020");
    }

    /**
     * key1 is "1" for the front camera and "0" otherwise.
     */
    public static void reportRecordToggle(boolean isFront) {
        Map<String, String> map = new HashMap<>();
        map.put("key1", isFront ? "1" : "0");
        ServiceAxis.getService(IHiidoStatisticCore.class).sendEventStatistic(getUid(), "20101", "0021", map);
    }

    /**
     * Both arguments go into the map as given; a HashMap accepts null values, so a null is passed
     * on unchanged.
     */
    public static void reportItemSelect(String itemId, String si) {
        Map<String, String> map = new HashMap<>();
        map.put("key1", itemId);
        map.put("key2", si);
        ServiceAxis.getService(IHiidoStatisticCore.class).sendEventStatistic(getUid(), "20609", "0005", map);
    }

    public static void reportMusicAction(String type, String id) {
        Map<String, String> map = new HashMap<>();
        map.put("key1", type);
        map.put("key2", id);
        ServiceAxis.getService(IHiidoStatisticCore.class).sendEventStatistic(getUid(), "20310", "0001", map);
    }

    /**
     * Sends the same selection twice. The raw type, id and filter id go to IHiidoStatisticCore,
     * then a named StatisticsManager event follows in which only type "2" becomes "longPress". A
     * null, empty or any other type, such as "1", is reported as "click", and TextUtils.isEmpty
     * keeps equals from being called on a null type.
     */
    public static void reportCaptureStart(String type, String id, String filterId) {
        Map<String, String> map = new HashMap<>();
        map.put("key1", type);
        map.put("key2", id);
        map.put("key3", filterId);
        ServiceAxis.getService(IHiidoStatisticCore.class).sendEventStatistic(getUid(), "20310", "0002", map);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", getUid() + "");
        params.put("country", getCountry());
        params.put("emojiId", id);
        params.put("filterId", filterId);
        params.put("startType", !TextUtils.isEmpty(type) && type.equals("2") ? "longPress" : "click");
        // record start capture button click
        StatisticsManager.getInstance().onEvent("recordStartCaptureClick", "content", params);
    }

    /**
     * 暂停按钮点击
     */
    public static void reportPauseCapture() {
        // Sends only the StatisticsManager event, with no IHiidoStatisticCore counterpart, unlike
        // reportCaptureStart.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", getUid() + "");
        params.put("country", getCountry());
        StatisticsManager.getInstance().onEvent("recordPauseCaptureClick", "content", params);
    }

    /**
     * 完成录制 什么时候会使用：完成按钮点击
     */
    public static void reportRecordDone(String duration, String expressIds) {
        // A null or empty duration or expression id list is normalised to an empty string, so the
        // params map never holds null for these two keys.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", getUid() + "");
        params.put("country", getCountry());
        params.put("recordExpressIds", TextUtils.isEmpty(expressIds) ? "" : expressIds);
        params.put("duration", TextUtils.isEmpty(duration) ? "" : duration);
        StatisticsManager.getInstance().onEvent("recordDoneToEdit", "content", params);
    }

    public static void reportEditEntry() {
        ServiceAxis.getService(IHiidoStatisticCore.class).sendEventStatistic(getUid(), "20310", "0004");
    }

    /**
     * 表情点击
     */
    public static void reportExpressionButtonClick() {
        // The Property path sends a fixed key1 of "1" and the current draft id turned into text by
        // string concatenation. The same two-channel shape, a HiidoSDK times event followed by a
        // StatisticsManager event with uid and country, repeats in the add music, setting, speed,
        // switch camera and beauty reporters with other labels.
        Property property = new Property();
        property.putString("key1", "1");
        property.putString("key2", (CameraModel.getInstance().getDraftId() + ""));
        HiidoSDK.instance().reportTimesEvent(getUid(), "14102", "0006", property);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", getUid() + "");
        params.put("country", getCountry());
        StatisticsManager.getInstance().onEvent("expressBtnClick", "content", params);
    }

    public static void reportLocalVideoEntry() {
        // Sends an empty map through HiidoReporter, so this event carries no keys on that channel.
        HiidoReporter.INSTANCE.reportMapEvent("14101", "0020", new HashMap<>());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", getUid() + "");
        params.put("country", getCountry());
        StatisticsManager.getInstance().onEvent("localVideoEntryClick", "content", params);
    }

    /**
     * 添加音乐
     */
    public static void reportAddMusicClick() {
        Property property = new Property();
        property.putString("key1", "1");
        property.putString("key2", (CameraModel.getInstance().getDraftId() + ""));
        HiidoSDK.instance().reportTimesEvent(getUid(), "14102", "0001", property);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", getUid() + "");
        params.put("country", getCountry());
        StatisticsManager.getInstance().onEvent("recordAddMusicClick", "content", params);
    }

    /**
     * 编辑音乐
     */
    public static void reportEditMusicClick() {
        // Edit, change and close music follow the same pattern: a label-only IHiidoStatisticCore
        // event followed by a StatisticsManager event with uid and country.
        ServiceAxis.getService(IHiidoStatisticCore.class).sendEventStatistic(getUid(), "20310", "0007");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", getUid() + "");
        params.put("country", getCountry());
        StatisticsManager.getInstance().onEvent("recordEditMusicClick", "content", params);
    }

    /**
     * 换音乐
     */
    public static void reportChangeMusicClick() {
        ServiceAxis.getService(IHiidoStatisticCore.class).sendEventStatistic(getUid(), "20310", "0008");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", getUid() + "");
        params.put("country", getCountry());
        StatisticsManager.getInstance().onEvent("recordChangeMusicClick", "content", params);
    }

    /**
     * 关闭音乐
     */
    public static void reportCloseMusicClick() {
        ServiceAxis.getService(IHiidoStatisticCore.class).sendEventStatistic(getUid(), "20310", "0009");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", getUid() + "");
        params.put("country", getCountry());
        StatisticsManager.getInstance().onEvent("recordCloseMusicClick", "content", params);
    }

    /**
     * 设置点击
     */
    public static void reportSettingClick() {
        Property property = new Property();
        property.putString("key1", "1");
        property.putString("key2", (CameraModel.getInstance().getDraftId() + ""));
        HiidoSDK.instance().reportTimesEvent(getUid(), "14102", "0004", property);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", getUid() + "");
        params.put("country", getCountry());
        StatisticsManager.getInstance().onEvent("recordSettingClick", "content", params);
    }

    /**
     * 美颜面板美颜设置
     *
     * @param key 是否开关 1 ：开 2 :关
     */
    public static void reportBeautySet(String key) {
        // The raw key goes to IHiidoStatisticCore, while the StatisticsManager event gets a
        // translated flag. Only "1" gives the on value, so "2", null, empty or any other key gives
        // the off value.
        Map<String, String> map = new HashMap<>();
        map.put("key1", key);
        ServiceAxis.getService(IHiidoStatisticCore.class).sendEventStatistic(getUid(), "20310", "0011", map);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", getUid() + "");
        params.put("country", getCountry());
        params.put("isOn", !TextUtils.isEmpty(key) && key.equals("1") ? "开" : "关");
        StatisticsManager.getInstance().onEvent("recordSetBeautyClick", "content", params);
    }

    /**
     * 倒计时设置
     *
     * @param key 1 3s 2 :6s 3:关
     */
    public static void reportCountDownSet(String key) {
        // The raw key goes to key1 unchanged. The named event maps "1" to "3s", "2" to "6s" and
        // anything else, including null or empty, to the off value.
        Map<String, String> map = new HashMap<>();
        map.put("key1", key);
        ServiceAxis.getService(IHiidoStatisticCore.class).sendEventStatistic(getUid(), "20310", "0013", map);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", getUid() + "");
        params.put("country", getCountry());
        params.put("countDownTime", !TextUtils.isEmpty(key) && key.equals("1") ? "3s" : (!TextUtils.isEmpty(key) && key.equals("2")) ? "6s" : "关");
        StatisticsManager.getInstance().onEvent("recordSetCountDownClick", "content", params);
    }

    /**
     * 关闭按钮点击
     */
    public static void reportCloseClick() {
        ServiceAxis.getService(IHiidoStatisticCore.class).sendEventStatistic(getUid(), "20310", "0016");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", getUid() + "");
        params.put("country", getCountry());
        StatisticsManager.getInstance().onEvent("recordCloseClick", "content", params);
    }

    /**
     * 展示放弃编辑提示
     */
    public static void reportGiveUpPrompt() {
        ServiceAxis.getService(IHiidoStatisticCore.class).sendEventStatistic(getUid(), "20310", "0017");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", getUid() + "");
        params.put("country", getCountry());
        StatisticsManager.getInstance().onEvent("recordShowGiveUpClick", "content", params);
    }

    /**
     * 放弃编辑点击
     */
    public static void reportGiveUpClick() {
        ServiceAxis.getService(IHiidoStatisticCore.class).sendEventStatistic(getUid(), "20310", "0018");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", getUid() + "");
        params.put("country", getCountry());
        StatisticsManager.getInstance().onEvent("recordGiveUpClick", "content", params);
    }


    /**
     * 点击速度
     */
    public static void reportSpeedSet(String key) {
        // The key is not sent on the HiidoSDK channel, which always gets key1 "1" and the draft
        // id. It only decides the isOn value of the named event: on for "1" and off otherwise.
        Property property = new Property();
        property.putString("key1", "1");
        property.putString("key2", (CameraModel.getInstance().getDraftId() + ""));
        HiidoSDK.instance().reportTimesEvent(getUid(), "14102", "0003", property);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", getUid() + "");
        params.put("country", getCountry());
        params.put("isOn", !TextUtils.isEmpty(key) && key.equals("1") ? "开" : "关");
        StatisticsManager.getInstance().onEvent("recordSpeedClick", "content", params);
    }

    /**
     * 速度选择
     *
     * @param key 2：慢速 3：标准 4：快速 5：极快
     */
    public static void reportSpeedChange(String key) {
        Map<String, String> map = new HashMap<>();
        map.put("key1", key);
        ServiceAxis.getService(IHiidoStatisticCore.class).sendEventStatistic(getUid(), "20310", "0023", map);
        // Each branch checks isEmpty before equals, so a null key falls through to the last value.
        // For example, key "1" or null is reported as the slowest speed name, and "4" as the fast
        // one.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", getUid() + "");
        params.put("country", getCountry());
        // 2：慢速 3：标准 4：快速 5：极快 其他：极慢
        params.put("speed",
                !TextUtils.isEmpty(key) && key.equals("2") ? "慢" :
                        (!TextUtils.isEmpty(key) && key.equals("3") ? "标准" :
                                (!TextUtils.isEmpty(key) && key.equals("4") ? "快" :
                                        (!TextUtils.isEmpty(key) && key.equals("5") ? "极快" : "极慢"))));
        StatisticsManager.getInstance().onEvent("recordSpeedChange", "content", params);
    }

    /**
     * switch camera
     * 切换镜头
     */
    public static void reportSwitchCamera() {
        Property property = new Property();
        property.putString("key1", "1");
        property.putString("key2", (CameraModel.getInstance().getDraftId() + ""));
        HiidoSDK.instance().reportTimesEvent(getUid(), "14102", "0002", property);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", getUid() + "");
        params.put("country", getCountry());
        StatisticsManager.getInstance().onEvent("recordSwitchCamera", "content", params);
    }

    /**
     * 美颜点击
     */
    public static void reportBeautyClick() {
        // 不做去重
        Property property = new Property();
        property.putString("key1", "1");
        property.putString("key2", (CameraModel.getInstance().getDraftId() + ""));
        HiidoSDK.instance().reportTimesEvent(getUid(), "14102", "0005", property);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", getUid() + "");
        params.put("country", getCountry());
        StatisticsManager.getInstance().onEvent("recordBeautyClick", "content", params);
    }

    /**
     * 闪光灯点击
     */
    public static void reportFlashClick() {
        // Flash click and flash exposure send a HiidoSDK times event without any Property, then
        // the named event.
        HiidoSDK.instance().reportTimesEvent(getUid(), "14101", "0040");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", getUid() + "");
        params.put("country", getCountry());
        StatisticsManager.getInstance().onEvent("recordFlashBtnClick", "content", params);
    }

    /**
     * 闪光灯按钮曝光
     */
    public static void reportFlashExpose() {
        HiidoSDK.instance().reportTimesEvent(getUid(), "14101", "0039");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", getUid() + "");
        params.put("country", getCountry());
        StatisticsManager.getInstance().onEvent("recordFlashBtnExpose", "content", params);
    }

    /**
     * 删除片段确定
     */
    public static void reportDeleteClip(String key1) {
        // key1 is passed to IHiidoStatisticCore unchanged and is not included in the
        // StatisticsManager params.
        Map<String, String> map = new HashMap<>();
        map.put("key1", key1);
        ServiceAxis.getService(IHiidoStatisticCore.class).sendEventStatistic(getUid(), "20310", "0026", map);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", getUid() + "");
        params.put("country", getCountry());
        StatisticsManager.getInstance().onEvent("recordDelClipVideoClick", "content", params);
    }

    /**
     * Always sends the fixed event with the key under key2. If gameStatistic has been set since
     * the last reset, it then sends that statistic's own event and label, with its params when
     * they are non-null and without a map otherwise.
     */
    public static void reportGameStatistic(String key) {
        Map<String, String> map = new HashMap<>();
        map.put("key2", key);
        ServiceAxis.getService(IHiidoStatisticCore.class).sendEventStatistic(getUid(), "20310", "0028", map);

        if (gameStatistic != null) {
            if (gameStatistic.params == null) {
                ServiceAxis.getService(IHiidoStatisticCore.class).sendEventStatistic(getUid(), gameStatistic.statisticEvent, gameStatistic.statisticLabel);
            } else {
                ServiceAxis.getService(IHiidoStatisticCore.class).sendEventStatistic(getUid(), gameStatistic.statisticEvent, gameStatistic.statisticLabel, gameStatistic.params);
            }
        }
    }

    /**
     * The four stage reporters share one event id and differ only by label, with no keys.
     */
    public static void reportStage1() {
        ServiceAxis.getService(IHiidoStatisticCore.class).sendEventStatistic(getUid(), "20401", "0001");
    }

    public static void reportStage2() {
        ServiceAxis.getService(IHiidoStatisticCore.class).sendEventStatistic(getUid(), "20401", "0002");
    }

    public static void reportStage3() {
        ServiceAxis.getService(IHiidoStatisticCore.class).sendEventStatistic(getUid(), "20401", "0003");
    }

    public static void reportStage4() {
        ServiceAxis.getService(IHiidoStatisticCore.class).sendEventStatistic(getUid(), "20401", "0004");
    }

    /**
     * 录制效果 - 单次拍摄
     */
    public static void reportCaptureDetail(String key1, String key2, String key3, String key4) {
        Map<String, String> map = new HashMap<>();
        map.put("key1", key1);
        map.put("key2", key2);
        map.put("key3", key3);
        map.put("key4", key4);
        ServiceAxis.getService(IHiidoStatisticCore.class).sendEventStatistic(getUid(), "20320", "0005", map);
    }

    /**
     * 录制效果-单次拍摄-操作
     */
    public static void reportCaptureOption(String key1, String key2, String key4) {
        // Unlike reportCaptureDetail, this sends no key3 and uses another label; key4 keeps the
        // same key name.
        Map<String, String> map = new HashMap<>();
        map.put("key1", key1);
        map.put("key2", key2);
        map.put("key4", key4);
        ServiceAxis.getService(IHiidoStatisticCore.class).sendEventStatistic(getUid(), "20320", "0013", map);
    }

    /**
     * 点击完成拍摄
     */
    public static void reportRecordFinish() {
        ServiceAxis.getService(IHiidoStatisticCore.class).sendEventStatistic(getUid(), "20311", "0005");
    }

    /**
     * 预览开始清晰时
     */
    public static void reportPreviewStart() {
        ServiceAxis.getService(IHiidoStatisticCore.class).sendEventStatistic(getUid(), "20318", "0002");
    }

    /**
     * The three campaign reporters put the same campaign tag constant in key1 and the caller's key
     * in key2, and differ only by label.
     */
    public static void reportCampaignShow(String key) {
        Map<String, String> map = new HashMap<>();
        map.put("key1", com.bi.basesdk.Constant.CAMPAIGN_TAG);
        map.put("key2", key);
        ServiceAxis.getService(IHiidoStatisticCore.class).sendEventStatistic(getUid(), "20612", "0001", map);
    }

    public static void reportCampaignClick(String key) {
        Map<String, String> map = new HashMap<>();
        map.put("key1", com.bi.basesdk.Constant.CAMPAIGN_TAG);
        map.put("key2", key);
        ServiceAxis.getService(IHiidoStatisticCore.class).sendEventStatistic(getUid(), "20612", "0002", map);
    }

    public static void reportCampaignDone(String key) {
        Map<String, String> map = new HashMap<>();
        map.put("key1", Constant.CAMPAIGN_TAG);
        map.put("key2", key);
        ServiceAxis.getService(IHiidoStatisticCore.class).sendEventStatistic(getUid(), "20612", "0003", map);
    }

    /**
     * The caller supplies the label, so any label under this event id can be sent without a
     * dedicated method.
     */
    public static void reportRecordEvent(String eventId) {
        ServiceAxis.getService(IHiidoStatisticCore.class).sendEventStatistic(getUid(), "20311", eventId);
    }

    /**
     * The single shared record written by collectRecordParams and cleared by resetRecordInfo and
     * flushRecordInfo. The reference is final, so those calls change its contents rather than
     * replacing it.
     */
    public static final FaceStatsRecord recordInfo = new FaceStatsRecord();


    /**
     * 上报
     */
    public static void reportPerformance(int time_consuming, int phonePerformance, int videoPerformance) {
        // Values stay Integers in the map, unlike most reporters here, which pass a Map of
        // strings.
        Map<String, Integer> map = new HashMap<>();
        map.put("key1", time_consuming);
        map.put("key2", phonePerformance);
        map.put("key3", videoPerformance);
        ServiceAxis.getService(IHiidoStatisticCore.class).sendEventStatistic(getUid(), "60601", "0001", map);
    }

    /**
     * 上报性能等级
     */
    public static void reportPerformanceLevel(int videoPerformance) {
        Map<String, Integer> map = new HashMap<>();
        map.put("key1", videoPerformance);
        ServiceAxis.getService(IHiidoStatisticCore.class).sendEventStatistic(getUid(), "60601", "0002", map);
    }

    /**
     * 上报网络检测信息
     */
    public static void reportNetworkInfo(int netInfo, int result) {
        // Only key1 and key4 are filled; key2 and key3 are left out.
        Map<String, Integer> map = new HashMap<>();
        map.put("key1", netInfo);
        map.put("key4", result);
        ServiceAxis.getService(IHiidoStatisticCore.class).sendEventStatistic(getUid(), "60602", "0001", map);
    }

    /**
     * 网络环境检测结果
     */
    public static void reportNetworkResult(int network_level, int code) {
        // As in reportNetworkInfo, only key1 and key4 are filled, here with the level and the
        // code.
        Map<String, Integer> map = new HashMap<>();
        map.put("key1", network_level);
        map.put("key4", code);
        ServiceAxis.getService(IHiidoStatisticCore.class).sendEventStatistic(getUid(), "60602", "0002", map);
    }

    /**
     * 导出视频上报导出结果
     */
    public static void reportExportResult(int videoSize, int status, long createTime, String exportID) {
        // Numbers are turned into strings by concatenation, so a size of 2048 becomes "2048".
        // exportID is put as given and may be null.
        Map<String, String> map = new HashMap<>();
        map.put("key1", videoSize + "");
        map.put("key2", status + "");
        map.put("key3", "" + createTime);
        map.put("key4", exportID);
        ServiceAxis.getService(IHiidoStatisticCore.class).sendEventStatistic(getUid(), "14111", "0001", map);
    }

    /**
     * Returns the shared record's face ids joined into one string by getAllFaceIdsJoined.
     */
    public static String getRecordInfoText() {
        if (RecordStatisticReporter.recordInfo != null) {
            return RecordStatisticReporter.recordInfo.getAllFaceIdsJoined();
        }
        return "";
    }

    /**
     * 特效tab 点击
     */
    public static void reportEffectTypeClick() {
        // The effect tab sends a HiidoSDK event before the named event, while the music tab
        // reporter below sends only the named event.
        HiidoSDK.instance().reportTimesEvent(getUid(), "14101", "0043");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", getUid() + "");
        params.put("country", getCountry());
        StatisticsManager.getInstance().onEvent("recordEffectTypeClick", "content", params);
    }

    /**
     * 配乐tab 点击
     */
    public static void reportMagicMusicTypeClick() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", getUid() + "");
        params.put("country", getCountry());
        StatisticsManager.getInstance().onEvent("recordMagicMusicTypeClick", "content", params);
    }

    /**
     * some magic is clicked
     *
     * @param type       type id of the clicked item
     * @param expression the clicked item, nothing is reported when it is null
     */
    public static void reportExpressionClick(int type, GameItem expression) {
        // A null item reports nothing on either channel. For a non-null item, the HiidoSDK event
        // is chosen by type: EFFECT items use one label and MUSIC_MAGIC items with itemType 1 use
        // another. Every other case sends no HiidoSDK event, yet the StatisticsManager event is
        // still sent.
        if (expression != null) {
            Property property = new Property();
            property.putString("key1", expression.id + "");
            if(expression.type == GroupExpandJson.ExpressionType.EFFECT) {
                HiidoSDK.instance().reportTimesEvent(getUid(), "14101", "0046", property);
            } else if (expression.type == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
                if (expression.itemType == 1) {
                    HiidoSDK.instance().reportTimesEvent(getUid(), "14101", "0045", property);
                }
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("typeId", type + "");
            params.put("effectId", expression.id + "");
            // When the item has no game bean, the name falls back to "none name".
            params.put("effectName", expression.getGameBean() != null ? expression.getGameBean().name : "none name");
            StatisticsManager.getInstance().onEvent("recordExpressionClick", "content", params);
        }
    }

    /**
     * Intentionally does nothing.
     */
    public static void reportReserved() {}

    /**
     * Set from outside this class; reportGameStatistic replays it and resetRecordInfo sets it back
     * to null.
     */
    public static LuaGameEvent.GameStatistic gameStatistic;

    public static HashMap<Long, HashMap<String, Integer>> recordCounts = new HashMap<>();

    /** What the record, import and edit screens chose, noted for the reports of the video. */
    public static class StatisticParams {
        /**
         * All fields are static, so their values are shared across screens and persist until some
         * caller overwrites them. The strings start empty and selectedType starts at 0.
         */
        public static String videoSource = "";
        public static String musicId = "";
        public static String musicSource = "";
        public static String draftMusicId = "";
        public static String effectIds = "";
        public static String brushIds = "";
        public static String textEffectIds = "";
        public static String effectParam = "";
        public static String musicParam = "";
        public static String localCount = "";
        public static int selectedType;
        public static String musicType = "";
        public static String musicIdType1 = "";
        public static String musicSourceType1 = "";
        public static String musicIdType2 = "";
        public static String musicSourceType2 = "";
        public static String musicIdOther = "";
        public static String musicSourceOther = "";
    }
}
