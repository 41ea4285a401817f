/*
 * Base listener for capture events. onEvent checks that the event code lies within 1001 to 2000
 * inclusive. It then parses the same JSON a second time into the payload subclass for that code
 * and calls the matching abstract handler. Subclasses implement all thirteen handlers. Codes
 * inside the range without a branch, such as CAPTURE_ONSPEEDCHANGE, produce no call.
 */
package com.duowan.minivideo.main.camera.record.lua.capture;

import com.duowan.minivideo.main.camera.record.lua.LuaEvent;
import com.duowan.minivideo.main.camera.record.lua.LuaEventListener;
import com.duowan.utils.JsonUtils;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public abstract class LuaCaptureEventListener implements LuaEventListener {

    @Override
    public void onEvent(String json, LuaEvent event) {
        // Only the code field of the base event is read here. A null event would throw, so callers
        // must pass a non-null one, as LuaCallBackManager does by dropping null parses.
        if (event.event >= LuaCaptureEvent.LUACAPTUREMINEVENT && event.event <= LuaCaptureEvent.LUACAPTUREMAXEVENT) {

            // Each branch reparses json instead of casting event, because the base object was
            // built as a plain LuaEvent without the subclass fields. The parsed payload goes to
            // its handler without a null check.
            if (event.event == LuaCaptureEvent.GAPTURE_STARTRECORD) {
                onStartRecord(JsonUtils.fromJson(json, LuaCaptureEvent.StartRecordEvent.class));
            } else if (event.event == LuaCaptureEvent.GAPTURE_PAUSERECORD) {
                onPauseRecord(JsonUtils.fromJson(json, LuaCaptureEvent.PauseRecordEvent.class));
            } else if (event.event == LuaCaptureEvent.GAPTURE_SPEEDBAR) {
                onSpeedBar(JsonUtils.fromJson(json, LuaCaptureEvent.SpeedBarEvent.class));
            } else if (event.event == LuaCaptureEvent.GAPTURE_COUNTDOWN) {
                onCountDown(JsonUtils.fromJson(json, LuaCaptureEvent.CountDownEvent.class));
            } else if (event.event == LuaCaptureEvent.GAPTURE_FLAHLiGHT) {
                onFlashLight(JsonUtils.fromJson(json, LuaCaptureEvent.FlashLightEvent.class));
            } else if (event.event == LuaCaptureEvent.GAPTURE_CAPTUREBTN) {
                onCaptureBtn(JsonUtils.fromJson(json, LuaCaptureEvent.CaptureBtnEvent.class));
            } else if (event.event == LuaCaptureEvent.GAPTURE_CAMERA) {
                onCamera(JsonUtils.fromJson(json, LuaCaptureEvent.CameraEvent.class));
            } else if (event.event == LuaCaptureEvent.GAPTURE_TOUCH) {
                onTouchAble(JsonUtils.fromJson(json, LuaCaptureEvent.TouchEvent.class));
            } else if (event.event == LuaCaptureEvent.CAPTURE_FOCUS) {
                onFocusAble(JsonUtils.fromJson(json, LuaCaptureEvent.FocusEvent.class));
            } else if (event.event == LuaCaptureEvent.CAPTURE_MUSICBTN) {
                onMusicBtnAble(JsonUtils.fromJson(json, LuaCaptureEvent.MusicBtnEvent.class));
            } else if (event.event == LuaCaptureEvent.CAPTURE_PREVIEWBTN) {
                onPreviewBtnAble(JsonUtils.fromJson(json, LuaCaptureEvent.PreviewBtnEvent.class));
            } else if (event.event == LuaCaptureEvent.CAPTURE_MAXTIME) {
                onCaptureMaxTime(JsonUtils.fromJson(json, LuaCaptureEvent.CaptureMaxTimeEvent.class));
            } else if (event.event == LuaCaptureEvent.CAPTURE_FILTER) {
                // 1013 is the last code dispatched; 1999 and 2000 pass the range test but fall
                // through every branch.
                onFilter(JsonUtils.fromJson(json, LuaCaptureEvent.FilterEvent.class));
            }
        }
    }

    /**
     * Handlers run on whatever thread delivered the JSON to LuaCallBackManager.onEvent; nothing
     * here switches threads.
     */
    protected abstract void onStartRecord(LuaCaptureEvent.StartRecordEvent startRecordEvent);

    protected abstract void onPauseRecord(LuaCaptureEvent.PauseRecordEvent pauseRecordEvent);

    protected abstract void onSpeedBar(LuaCaptureEvent.SpeedBarEvent speedBarEvent);

    protected abstract void onCountDown(LuaCaptureEvent.CountDownEvent countDownEvent);

    protected abstract void onFlashLight(LuaCaptureEvent.FlashLightEvent flashLightEvent);

    protected abstract void onCaptureBtn(LuaCaptureEvent.CaptureBtnEvent captureBtnEvent);

    protected abstract void onCamera(LuaCaptureEvent.CameraEvent cameraEvent);

    protected abstract void onTouchAble(LuaCaptureEvent.TouchEvent touchEvent);

    protected abstract void onFocusAble(LuaCaptureEvent.FocusEvent focusEvent);

    protected abstract void onMusicBtnAble(LuaCaptureEvent.MusicBtnEvent musicBtnEvent);

    protected abstract void onPreviewBtnAble(LuaCaptureEvent.PreviewBtnEvent previewBtnEvent);

    protected abstract void onCaptureMaxTime(LuaCaptureEvent.CaptureMaxTimeEvent captureMaxTimeEvent);

    /**
     * Unlike the other handlers, onFilter is public, so callers outside the package and its
     * subclasses can invoke it directly.
     */
    public abstract void onFilter(LuaCaptureEvent.FilterEvent filterEvent);

}
