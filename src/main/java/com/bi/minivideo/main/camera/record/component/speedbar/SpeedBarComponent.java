/*
 * Drives the speed selector bar on the record screen and carries each speed choice into recording
 * and playback. The bar's change callback writes the mode and speed into recordModel, passes the
 * record and play speeds to the presenter, and forwards a capture state to the game component when
 * one is registered. The bar's visibility starts from a saved preference and is hidden before
 * recording when a game expression is in use. Other components can lock, unlock, hide or limit its
 * speeds.
 */
package com.bi.minivideo.main.camera.record.component.speedbar;

import android.view.View;

import com.bi.baseui.utils.ToastUtil;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.component.RecordComponent;
import com.bi.minivideo.main.camera.record.component.game.RecordGameComponent;
import com.bi.minivideo.main.camera.record.speedbar.SpeedSelectorBar;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.yy.mobile.util.pref.CommonPref;

import java.util.ArrayList;

import tv.athena.core.axis.ServiceAxis;
import tv.athena.klog.api.KLog;

/**
 * @Description: 变速控制栏
 */
public class SpeedBarComponent extends RecordComponent {
    private SpeedSelectorBar speedBar;

    /**
     * Only read in this class, with a default of false (bar hidden).
     */
    private static final String PREF_CAMERA_SPEED = "pref_camera_speed_state";

    /**
     * The speed change on listener.
     */
    private SpeedSelectorBar.OnSpeedChange speedChangeListener = new SpeedSelectorBar.OnSpeedChange() {
        // The bar reports each selection here. The stored mode is still the old one when the tip
        // check runs, which is why it is overwritten only after that check.
        @Override
        public void onSpeedChange(final int mSpeedMode, final boolean showTip, final String speedName,
                                  final float mSpeed, final float recordSpeed, final int captureState) {
            // Presenter is null after destroy, so late callbacks are dropped here.
            if (presenter == null) {
                KLog.d("SpeedBar", "may invoke after destroy");
                return;
            }
            // The tip shows only when asked for and the mode really changed; reselecting the
            // current mode shows nothing.
            if (showTip && recordModel.mSpeedMode != mSpeedMode) {
                if (speedName != null) {
                    String speedTip = String.format(activity.getString(R.string.speed_change_tip), speedName);
                    ToastUtil.showToast(speedTip);
                }
            }
            recordModel.mSpeedMode = mSpeedMode;
            // 设置录制速度
            presenter.setRecordSpeed(recordSpeed);
            // 设置播放速度
            presenter.setPlaySpeed(mSpeed);

            // Stored after the presenter calls, so the model matches what the presenter was last
            // given.
            recordModel.mSpeed = mSpeed;
            // The game component may be absent, so the capture state is forwarded only when it is
            // found.
            if (getGameComponent() != null) {
                getGameComponent().applyCaptureState(captureState);
            }
        }
    };

    @Override
    public void setView(View view) {
        super.setView(view);
        speedBar = view.findViewById(R.id.speedBar);
        // The listener is attached before initSpeedBar, which sets the bar's mode.
        speedBar.setOnSpeedChange(speedChangeListener);
        initSpeedBar();
    }

    /**
     * 设置速度档位
     *
     * @param mode int mode 速度挡位
     */
    public void setSpeedMode(int mode) {
        speedBar.setSpeedMode(mode);
    }

    /**
     * The listed speeds are made unavailable on the bar.
     */
    public void setSpeedList(ArrayList<Integer> list) {
        speedBar.setUnavailableSpeeds(list);

    }

    /**
     * 刷新速度进度条样式
     */
    public void refreshSpeedBar() {
        speedBar.enableAllSpeeds();
    }

    /**
     * 锁定速度进度条
     */
    public void lockSpeedBar() {
        speedBar.disableSpeedBar();
    }

    /**
     * 解锁速度进度条
     */
    public void unlockSpeedBar() {
        speedBar.enableSpeedBar();
    }

    @Override
    public void onRestore() {
        setSpeedMode(recordModel.mSpeedMode);
    }

    /**
     * 显示速度进度条
     */
    public void showSpeedBar() {
        speedBar.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏速度进度条
     */
    public void hideSpeedBar() {
        speedBar.setVisibility(View.INVISIBLE);
    }

    private void initSpeedBar() {
        // The preference decides whether the bar starts shown or hidden. Either way, the bar's
        // mode is then synced to the model.
        recordModel.isSpeedOn = CommonPref.instance().getBoolean(PREF_CAMERA_SPEED, false);
        if (recordModel.isSpeedOn) {
            showSpeedBar();
        } else {
            hideSpeedBar();
        }
        setSpeedMode(recordModel.mSpeedMode);
    }

    @Override
    public void onPreStartRecord() {
        super.onPreStartRecord();
        IExpressionCore axisService = ServiceAxis.getService(IExpressionCore.class);
        // Only hides the bar here; showing it again is left to the other show and refresh calls.
        if(axisService.isUsingGameExpression()){
            hideSpeedBar();
        }
    }

    private RecordGameComponent getGameComponent() {
        return (RecordGameComponent) componentManager.getComponent("RecordGameComponent");
    }

    @Override
    public void showRecordHomeFragment() {
        // Sets the bar to mode 2 when the record home fragment is shown.
        setSpeedMode(2);
    }

    @Override
    public String getComponentName() {
        return "SpeedBarComponent";
    }
}
