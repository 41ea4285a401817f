/*
 * Turns events from Lua camera scripts into changes on the recording screen. The constructor
 * registers eventListener with the LuaCallBackManager. Each callback stores the event's values in
 * RecordModel flags or in this delegate's fields, and most then post a Runnable to a main-looper
 * Handler. Those runnables look components up by name in recordModel.recordComponentManager and
 * apply the stored values, returning early when a component is absent. Because a runnable reads
 * the fields only when it runs, the latest event wins if several arrive first;
 * cancelPendingUpdates drops queued runnables, and sendSpeedChange reports a speed choice back
 * through the presenter.
 */
package com.bi.minivideo.main.camera.record.delegate;

import android.os.Handler;
import android.os.Looper;

import com.bi.minivideo.i.GsonUtil;
import com.bi.minivideo.main.camera.record.component.filter.RecordFilterComponent;
import com.bi.minivideo.main.camera.record.component.preview.RecordPreviewComponent;
import com.bi.minivideo.main.camera.record.component.speedbar.SpeedBarComponent;
import com.bi.minivideo.main.camera.record.component.topbar.TopBarComponent;
import com.bi.minivideo.main.camera.record.event.RecordStartMessage;
import com.bi.minivideo.main.camera.record.event.RecordStopMessage;
import com.bi.minivideo.main.camera.record.game.compoent.MusicEntryComponent;
import com.duowan.minivideo.main.camera.record.lua.LuaCallBackManager;
import com.duowan.minivideo.main.camera.record.lua.capture.LuaCaptureEvent;
import com.duowan.minivideo.main.camera.record.lua.capture.LuaCaptureEventListener;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.record.presenter.RecordPresenter;
import com.bi.minivideo.main.camera.record.setting.RecordSettingFragment;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;

public class LuaCaptureDelegate {

    private static final String TAG = "LuaCaptureDelegate";

    private RecordModel recordModel;
    private RecordPresenter presenter;
    private LuaCallBackManager luaCallBackManager;

    /**
     * Speed step chosen by the script; -99 leaves the speed bar's current mode alone.
     */
    public int speedSetIndex;
    /**
     * Indexes to disable, replaced as a whole on each speed bar event.
     */
    public ArrayList<Integer> disableIndexes = new ArrayList<>();

    /**
     * Value handed to the top bar's setCaptureReadyMode: 6, 3 or 0, chosen from the event's
     * setIndex.
     */
    private int countDownValue;

    public int filterSetIndex;
    /**
     * -1 leaves the filter's disabled state unchanged, 1 disables it and any other value enables
     * it.
     */
    public int filterEnable;

    private Handler handler = new Handler(Looper.getMainLooper());

    private LuaCaptureListener luaCaptureListener;

    /**
     * Written by capture max time events and read later by captureMaxTimeRunnable.
     */
    private int captureMaxTimeSetIndex = 0;

    // lua相机回调
    private LuaCaptureEventListener eventListener = new LuaCaptureEventListener() {

        @Override
        protected void onStartRecord(LuaCaptureEvent.StartRecordEvent event) {
            // 开始录制
            tv.athena.core.sly.EventBus2.post(new RecordStartMessage());
        }

        @Override
        protected void onPauseRecord(LuaCaptureEvent.PauseRecordEvent event) {
            // 暂停录制
            tv.athena.core.sly.EventBus2.post(new RecordStopMessage());
        }

        @Override
        protected void onSpeedBar(LuaCaptureEvent.SpeedBarEvent event) {
            // 变速功能
            if (event.visible != -1) {
                recordModel.isSpeedOn = (event.visible == 1);
            }
            speedSetIndex = event.setIndex;

            disableIndexes.clear();
            if (event.disableIndex != null) {
                disableIndexes.addAll(event.disableIndex);
            }
            handler.post(speedBarRunnable);
        }

        @Override
        protected void onCountDown(LuaCaptureEvent.CountDownEvent event) {
            // 倒计时修改
            if (event.setIndex == 0) {
                countDownValue = 6;
            } else if (event.setIndex == 1) {
                countDownValue = 3;
            } else {
                countDownValue = 0;
            }
            handler.post(countDownRunnable);
        }

        @Override
        protected void onFlashLight(LuaCaptureEvent.FlashLightEvent event) {
            // 闪光灯开关
            if (recordModel.isFacing == 1) {
                // 前置模式下不修改flash
                return;
            }
            // Flash state is compared as 1 or 0, so the top bar is only toggled when the request
            // differs, e.g. open 1 with the flash off calls setFlashOn(true). This runs directly,
            // not through the handler.
            int currFlash = recordModel.isFlashOn ? 1 : 0;
            if (event.open != currFlash) {
                if (getTopBarComponent() != null) {
                    getTopBarComponent().setFlashOn(event.open == 1);
                }
            }
        }

        @Override
        protected void onCaptureBtn(LuaCaptureEvent.CaptureBtnEvent event) {
            // The button, touch and focus handlers only store flags on the model; no UI update is
            // posted for them.
            recordModel.captureBtnEnable = (event.clickable == 1);
            recordModel.captureBtnEnableHint = event.hint;
        }

        @Override
        protected void onCamera(LuaCaptureEvent.CameraEvent event) {
            // 摄像头切换
            if (recordModel.isFacing != event.position) {
                handler.post(cameraRunnable);
            }
        }

        @Override
        protected void onTouchAble(LuaCaptureEvent.TouchEvent event) {
            recordModel.touchEnable = (event.enable == 1);
        }

        @Override
        protected void onFocusAble(LuaCaptureEvent.FocusEvent event) {
            recordModel.focusEnable = (event.enable == 1);
        }

        @Override
        protected void onMusicBtnAble(LuaCaptureEvent.MusicBtnEvent event) {
            // Called synchronously, before musicBtnEnable is updated.
            if(luaCaptureListener != null) {
                luaCaptureListener.onMusicBtnAble();
            }
            recordModel.musicBtnEnable = (event.enable == 1);
            handler.post(musicBtnRunnable);
        }

        @Override
        protected void onPreviewBtnAble(LuaCaptureEvent.PreviewBtnEvent event) {

            recordModel.previewBtnEnable = (event.enable == 1);
            handler.post(previewBtnRunnable);
        }

        @Override
        protected void onCaptureMaxTime(LuaCaptureEvent.CaptureMaxTimeEvent event) {
            // An enable of -1 changes nothing: neither flag nor index is written and no update is
            // posted. Only enable 1 sets the static durationLocked; enable 0 leaves it as it was.
            if (event.enable != -1) {
                recordModel.captureMaxTimeEnable = (event.enable == 1);
            }
            if (event.enable != -1) {
                captureMaxTimeSetIndex = event.setIndex;
                handler.post(captureMaxTimeRunnable);
            }
            if(event.enable == 1){
                RecordSettingFragment.durationLocked = true;
            }
        }

        @Override
        public void onFilter(LuaCaptureEvent.FilterEvent event) {
            // 滤镜开关
            filterEnable = event.enable;
            filterSetIndex = event.setIndex;
            handler.post(filterRunnable);
        }
    };

    public LuaCaptureDelegate(RecordModel recordModel, RecordPresenter presenter, LuaCallBackManager luaCallBackManager){
        this.recordModel = recordModel;
        this.presenter = presenter;
        this.luaCallBackManager = luaCallBackManager;

        // Events can arrive as soon as construction finishes, so recordModel and presenter are
        // assigned first.
        this.luaCallBackManager.addListener(eventListener);
    }

    public void setLuaCaptureListener(LuaCaptureListener luaCaptureListener) {
        this.luaCaptureListener = luaCaptureListener;
    }

    /**
     * Drops only queued runnables; values already written to RecordModel and to this delegate's
     * fields stay.
     */
    public void cancelPendingUpdates(){
        if (handler != null) {
            handler.removeCallbacks(speedBarRunnable);
            handler.removeCallbacks(countDownRunnable);
            handler.removeCallbacks(cameraRunnable);
            handler.removeCallbacks(musicBtnRunnable);
            handler.removeCallbacks(previewBtnRunnable);
            handler.removeCallbacks(filterRunnable);
            handler.removeCallbacks(captureMaxTimeRunnable);
        }
    }

    /**
     * Only a positive sign sends anything; the index travels in an OnSpeedChangeEvent with event
     * code 1999, serialized by GsonUtil and passed to presenter.setGameWithJson along with sign.
     */
    public void sendSpeedChange(int sign, int index){
        if (sign > 0) {
            LuaCaptureEvent.OnSpeedChangeEvent event = new LuaCaptureEvent.OnSpeedChangeEvent();
            event.event = 1999;
            event.setIndex = index;
            presenter.setGameWithJson(sign, GsonUtil.toJson(event));
        }
    }

    private Runnable speedBarRunnable = () -> updateSpeedBar();
    private Runnable captureMaxTimeRunnable = () ->{
        if (getTopBarComponent() == null) {
            return;
        }
        getTopBarComponent().onCaptureTimeModeChanged(captureMaxTimeSetIndex);
    };

    private Runnable countDownRunnable = () -> updateCountDown();

    /**
     * Calls switchCamera on the top bar through updateTopBarSpeed.
     */
    private Runnable cameraRunnable = () -> updateTopBarSpeed();

    private Runnable musicBtnRunnable = () -> updateMusicEntry();

    private Runnable previewBtnRunnable = () -> updatePreview();

    private Runnable filterRunnable = () -> updateFilter();

    private void updateSpeedBar() {
        // Logs and stops when the speed bar is absent, leaving isSpeedOn and the stored index for
        // the next event.
        if (recordModel.recordComponentManager.getComponent("SpeedBarComponent") == null) {
            MLog.error(TAG,"SpeedBarComponent is null");
            return;
        }
        SpeedBarComponent speedBarComponent = (SpeedBarComponent) recordModel.recordComponentManager.getComponent("SpeedBarComponent");
        if (recordModel.isSpeedOn) {
            speedBarComponent.showSpeedBar();
        } else {
            speedBarComponent.hideSpeedBar();
        }
        speedBarComponent.setSpeedList(disableIndexes);
        // The script's index is offset by 2 for the bar, e.g. setIndex 0 becomes mode 2 and -2
        // becomes mode 0.
        if (speedSetIndex != -99) {
            speedBarComponent.setSpeedMode(speedSetIndex + 2);
        }
        ((TopBarComponent)recordModel.recordComponentManager.getComponent("TopBarComponent")).updateSpeedIcon(recordModel.isSpeedOn);
    }

    private void updateCountDown() {
        if (getTopBarComponent() != null) {
            getTopBarComponent().setCaptureReadyMode(countDownValue);
        }
    }

    private void updateTopBarSpeed() {
        if (getTopBarComponent() != null) {
            getTopBarComponent().switchCamera();
        }
    }

    private void updateMusicEntry() {
        MusicEntryComponent musicEntryComponent = (MusicEntryComponent)recordModel.recordComponentManager.getComponent("MusicEntryComponent");
        if (musicEntryComponent != null) {
            // An enabled button restores the music configuration; a disabled one shows the
            // add-music hint instead.
            if (recordModel.musicBtnEnable) {
                musicEntryComponent.restoreMusicConfig();
            } else {
                musicEntryComponent.showAddMusicHint();
            }
        }
    }

    private void updatePreview() {
        RecordPreviewComponent recordPreviewComponent = (RecordPreviewComponent) recordModel.recordComponentManager.getComponent("RecordPreviewComponent");
        if (recordPreviewComponent != null) {
            recordPreviewComponent.setPreviewVisible(recordModel.previewBtnEnable);
        }
    }

    private void updateFilter() {
        RecordFilterComponent filterComponent = (RecordFilterComponent) recordModel.recordComponentManager.getComponent("RecordFilterComponent");
        if (filterComponent != null) {
            // A negative index keeps the current filter position, and doNothing supplies a
            // callback with no effect.
            if (filterSetIndex >= 0) {
                filterComponent.setFilterPosition(filterSetIndex);
            }
            if (filterEnable != -1) {
                filterComponent.setFilterDisabled(filterEnable == 1, LuaCaptureDelegate::doNothing);
            }
        }
    }

    /**
     * May yield null, so each caller of this method checks before use.
     */
    private TopBarComponent getTopBarComponent() {
        return (TopBarComponent) recordModel.recordComponentManager.getComponent("TopBarComponent");
    }

    private static void doNothing() {
    }


    /**
     * Lets the owner react when a script changes the music button, before the model flag is
     * updated.
     */
    public interface LuaCaptureListener {
        void onMusicBtnAble();
    }

}
