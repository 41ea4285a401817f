/*
 * Handles tap-to-focus on the record screen. setView adds a hidden indicator view to the root
 * layout, and onFocusTouch asks the video recorder to focus and meter at the touch point, then
 * moves the indicator there. While a manual focus is held, an accelerometer listener compares
 * readings at most once per 500 ms and cancels the focus and unregisters itself when any axis
 * changes by more than threshold. The touch path and sensor callback share the focusing flag and
 * the lastX/Y/Z baseline, and onPause unregisters the listener.
 */
package com.bi.minivideo.main.camera.record.component.focus;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.bi.baseui.animatorview.CameraFocusAnimatorView;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.component.RecordComponent;
import com.yy.mobile.config.BasicConfig;

import tv.athena.klog.api.KLog;

// 名称：FocusComponent
// 功能：聚焦控件
public class FocusComponent extends RecordComponent {

    private static final String TAG = "FocusComponent";

    // 手动点击聚焦View
    public CameraFocusAnimatorView focusView;
    // 传感器管理类
    private SensorManager sensorManager;
    // 传感器
    private Sensor accelerometer;
    // 手动聚焦状态
    private boolean focusing = false;
    // 记录上次传感器的数值
    private float lastX = 0;
    private float lastY = 0;
    private float lastZ = 0;
    // 判定为移动的阈值
    private static float threshold = 1.5f;
    // 上次处理传感器事件的时间(毫秒)
    private static long lastEventTime = 0;

    @Override
    public void setView(View rootView) {
        super.setView(rootView);

        focusView = new CameraFocusAnimatorView(activity);
        // The id lets the ConstraintSet in showFocusAt address this view.
        focusView.setId(R.id.record_focus);
        // The indicator is a square with both sides set from the same dimension resource.
        int width = BasicConfig.getInstance().getAppContext().getResources()
                .getDimensionPixelSize(R.dimen.forcus_component_size);
        ConstraintLayout.LayoutParams focusViewParams =
                new ConstraintLayout.LayoutParams(width, width);
        focusView.setLayoutParams(focusViewParams);
        // recordModel.rootView must be a ConstraintLayout, since showFocusAt casts it when
        // applying constraints.
        recordModel.rootView.addView(focusView);
        focusView.setVisibility(View.GONE);
    }

    // 注册传感器监听
    private boolean registerSensor() {
        // 获取传感器管理类
        if (sensorManager == null) {
            // The manager is fetched lazily and cached for later registrations.
            sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        }
        // 获取加速传感器
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Without an accelerometer this returns false, and onFocusTouch then passes true as the
        // third argument to focusAndMetering.
        if (accelerometer == null) {
            KLog.i(TAG, "sensor:TYPE_ACCELEROMETER not support");
            return false;
        }
        // 已存在焦点手动聚焦时, 可以移除, 再重新聚焦
        if (focusing) {
            // An earlier manual focus is cancelled, and its listener removed, before a new
            // registration is added.
            presenter.getVideoRecord().cancelFocusAndMetering();
            unregisterSensor();
            focusing = false;
        }
        // The baseline is reset, so the first processed reading after registration becomes the
        // reference instead of being compared with old values.
        lastX = 0;
        lastY = 0;
        lastZ = 0;
        // 注册传感器监听
        boolean sensorSupported = sensorManager.registerListener(sensorListener,
                accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        if (sensorSupported) {
            KLog.i(TAG, "sensor add success");
        } else {
            KLog.i(TAG, "sensor add fail");
        }
        return sensorSupported;
    }

    // 移除传感器监听
    private void unregisterSensor() {
        // Guarded because onPause can run before any tap has created the manager.
        if (sensorManager != null) {
            KLog.i(TAG, "sensor remove");
            sensorManager.unregisterListener(sensorListener);
        }
    }

    private SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // 判断是已聚焦状态
            if (!focusing) {
                return;
            }

            // 两次事件间隔不低于防抖时间
            if (System.currentTimeMillis() - lastEventTime >= 500) {
                lastEventTime = System.currentTimeMillis();
            } else {
                return;
            }

            // 获取传感器返回的数值
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            // An all-zero baseline means unset, so this reading is only stored and not compared.
            if (lastX == 0 && lastY == 0 && lastZ == 0) {
                lastX = x;
                lastY = y;
                lastZ = z;
            } else {
                // 打印X,Y,Z和对应的上次值,相差值
                KLog.i(TAG, "x=" + x + "/" + lastX + "=" + Math.abs(x - lastX) + " y=" + y + "/" + lastY + "="
                        + Math.abs(y - lastY) + " z=" + z + "/" + lastZ + "=" + Math.abs(z - lastZ));
                // 判断相对上次变量, 大于阈值视为移动, 取消聚焦
                if (Math.abs(x - lastX) > threshold
                        || Math.abs(y - lastY) > threshold
                        || Math.abs(z - lastZ) > threshold) {
                    // For example, with lastX 0.2 and x 1.9 the difference is 1.7, which is above
                    // 1.5, so focus is cancelled.
                    KLog.i(TAG, "cancelFocusAndMetering");
                    // 传感器捕捉到有移动,直接解除
                    if (presenter != null && presenter.getVideoRecord() != null) {
                        presenter.getVideoRecord().cancelFocusAndMetering();
                    }
                    unregisterSensor();
                    // The baseline and flag are reset so the next tap starts fresh.
                    lastX = 0;
                    lastY = 0;
                    lastZ = 0;
                    focusing = false;
                    return;
                }
                // The baseline moves with each processed reading, so movement is measured between
                // consecutive samples rather than from the first one.
                lastX = x;
                lastY = y;
                lastZ = z;
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };


    // 解除传感器注册
    @Override
    public void onPause() {
        super.onPause();
        // Stops accelerometer updates while paused; onResume does not register again, and only the
        // next tap does.
        unregisterSensor();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 手动点击聚焦
    public boolean onFocusTouch(MotionEvent event) {
        // Nothing happens without a video recorder, and the method returns false in every case.
        if (presenter.getVideoRecord() != null) {
            float x = event.getX();
            float y = event.getY();
            KLog.i(TAG, "focusAndMetering");
            // 注册传感器, 判断能否注册成功
            focusing = registerSensor();
            // 注册成功则由传感器监听移动
            presenter.getVideoRecord().focusAndMetering(x, y, !focusing);
            // Focus is applied regardless; focusEnable controls only whether the indicator is
            // shown.
            if (recordModel.focusEnable) {
                showFocusAt(x, y);
            }
        }
        return false;
    }

    // 手动聚焦
    private void showFocusAt(float x, float y) {
        ConstraintSet focusViewSet = new ConstraintSet();
        // The view is centred on the touch point. For example, with y = 500.7 and a height of 80,
        // the top margin is 500 - 40 = 460.
        focusViewSet.connect(focusView.getId(),
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP,
                (int) Math.floor(y) - focusView.getHeight() / 2);
        focusViewSet.connect(focusView.getId(),
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
                (int) Math.floor(x) - focusView.getWidth() / 2);
        int width = BasicConfig.getInstance().getAppContext().getResources()
                .getDimensionPixelSize(R.dimen.forcus_component_size);
        focusViewSet.constrainWidth(focusView.getId(), width);
        focusViewSet.constrainHeight(focusView.getId(), width);
        // Applying the set to the root repositions the indicator before its animation plays.
        focusViewSet.applyTo((ConstraintLayout) recordModel.rootView);
        focusView.playFocusAnimation();
    }

    @Override
    public String getComponentName() {
        return "FocusComponent";
    }
}
