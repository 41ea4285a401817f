/*
 * Shows a bottom-anchored popup with four 0 to 100 sliders for beauty, face, body and leg
 * intensity, all backed by one shared BeautyParams object. setBeautyParams must be called before
 * the view is created, because initViews and the layout pass read it without a null check.
 * Dragging a slider writes its value into the params at once and moves a percentage label over the
 * thumb. When the popup is dismissed, only the beauty value (under a front- or back-camera key)
 * and the face value are written to CommonPref, and a BeautyPanelEvent(false) is posted. The popup
 * also closes itself when a guide-show bus event arrives.
 */
package com.duowan.minivideo.main.camera.record.beauty;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.duowan.minivideo.PluginBus;
import com.duowan.baseui.basecomponent.BusEventBinder;
import com.duowan.baseui.component.BasePopupComponent;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.event.BeautyPanelEvent;
import com.duowan.minivideo.main.camera.record.params.BeautyParams;
import com.duowan.minivideo.main.camera.record.game.event.GuideShowEvent;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;

/**
 * 美颜组件
 */

public class BeautyFaceComponent extends BasePopupComponent {

    private EventBinder eventBinder;

    /**
     * Set by user drags only. Nothing here clears these flags, so they stay true for the rest of
     * this instance's life once set.
     */
    private boolean faceChanged;
    private boolean beautyChanged;
    private boolean bodyChanged;
    private boolean legChanged;

    private BeautyParams beautyParams;

    private SeekBar beautyProgressBar;
    private SeekBar faceProgressBar;
    private SeekBar bodyProgressBar;
    private SeekBar legProgressBar;
    private TextView beautyProgressText;
    private TextView faceProgressText;
    private TextView bodyProgressText;
    private TextView legProgressText;

    public BeautyFaceComponent setBeautyParams(BeautyParams beautyParams) {
        this.beautyParams = beautyParams;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style has to be set before super.onCreate, ahead of the dialog being built, so the
        // popup gets a theme without a title bar.
        setStyle(0, android.R.style.Theme_Black_NoTitleBar);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // When no dialog exists yet, asking for the layout inflater builds one before the
        // superclass step runs.
        if (getDialog() == null)
            onGetLayoutInflater(savedInstanceState);

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        beautyParams = null;
        beautyProgressBar = null;
        faceProgressBar = null;
        bodyProgressBar = null;
        legProgressBar = null;

        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_beauty_layout, null);
        initViews(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The labels are positioned from the bar width and the label's measured width, and both
        // are zero until layout has run. Waiting for the first global layout gives real sizes, and
        // the listener removes itself so it runs only once per resume.
        beautyProgressBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateProgressText(beautyProgressBar, beautyProgressText, (int) beautyParams.getBeautyIntensity());
                updateProgressText(faceProgressBar, faceProgressText, (int) beautyParams.getFaceIntensity());
                updateProgressText(legProgressBar, legProgressText, (int) beautyParams.getLegIntensity());
                updateProgressText(bodyProgressBar, bodyProgressText, (int) beautyParams.getBodyIntensity());
                syncProgress();
                beautyProgressBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (beautyChanged) {
            // The front-camera flag defaults to true, so the beauty value goes to the front key
            // unless a back-camera state has been saved.
            boolean isFront = com.duowan.basesdk.pref.CommonPref.instance().getBoolean("pref_camera_front_state", true);
            if (isFront) {
                com.duowan.basesdk.pref.CommonPref.instance().putInt("pref_camera_beauty_progress_front", (int) beautyParams.getBeautyIntensity());
            } else {
                com.duowan.basesdk.pref.CommonPref.instance().putInt("pref_camera_beauty_progress_back", (int) beautyParams.getBeautyIntensity());
            }
        }
        if (faceChanged) {
            com.duowan.basesdk.pref.CommonPref.instance().putInt("pref_camera_face_progess", (int) beautyParams.getFaceIntensity());
        }
        PluginBus.INSTANCE.get().post(new BeautyPanelEvent(false));
        super.onDismiss(dialog);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The dialog closes on an outside tap, has no dimming and is pinned full width, 273dp
        // tall, to the bottom of the window.
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) ResolutionUtils.convertDpToPixel(273f, getContext()));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    /**
     * Pushes the params into the bars without firing the change flags, because the listeners only
     * act when fromUser is true.
     */
    public void syncProgress() {
        if (beautyProgressBar != null)
            beautyProgressBar.setProgress((int) beautyParams.getBeautyIntensity());
        if (faceProgressBar != null)
            faceProgressBar.setProgress((int) beautyParams.getFaceIntensity());
        if (bodyProgressBar != null)
            bodyProgressBar.setProgress((int) beautyParams.getBodyIntensity());
        if (legProgressBar != null)
            legProgressBar.setProgress((int) beautyParams.getLegIntensity());
    }

    private void initViews(View root) {
        beautyProgressBar = (SeekBar) root.findViewById(R.id.video_beautyface_progress);
        faceProgressBar = (SeekBar) root.findViewById(R.id.video_face_progress);
        bodyProgressBar = (SeekBar) root.findViewById(R.id.video_body_progress);
        legProgressBar = (SeekBar) root.findViewById(R.id.video_leg_progress);
        beautyProgressText = (TextView) root.findViewById(R.id.tv_beauty_progress_text);
        faceProgressText = (TextView) root.findViewById(R.id.tv_face_progress_text);
        bodyProgressText = (TextView) root.findViewById(R.id.tv_body_progress_text);
        legProgressText = (TextView) root.findViewById(R.id.tv_leg_progress_text);
        // Progress runs 0 to 100, the same scale as the percent label text.
        beautyProgressBar.setMax(100);
        faceProgressBar.setMax(100);
        bodyProgressBar.setMax(100);
        legProgressBar.setMax(100);
        syncProgress();

        faceProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Ignoring programmatic changes stops syncProgress from marking a value as changed
                // or writing it back into the params.
                if (fromUser) {
                    faceChanged = true;
                    beautyParams.setFaceIntensity(seekBar.getProgress());
                    updateProgressText(seekBar, faceProgressText, seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        beautyProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    beautyChanged = true;
                    updateProgressText(seekBar, beautyProgressText, seekBar.getProgress());
                    beautyParams.setBeautyIntensity(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        bodyProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    bodyChanged = true;
                    updateProgressText(seekBar, bodyProgressText, seekBar.getProgress());
                    beautyParams.setBodyIntensity(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        legProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    legChanged = true;
                    updateProgressText(seekBar, legProgressText, seekBar.getProgress());
                    beautyParams.setLegIntensity(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void updateProgressText(SeekBar progressBar, TextView progressText, int progress) {
        progressText.setText(String.valueOf(progress) + "%");
        // API 16 以下无法获取 thumb 宽度，使用默认值
        int progressDrawableWidth = 38;
        // On API 16 and above the thumb's real width replaces the fixed fallback of 38px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            progressDrawableWidth = progressBar.getThumb().getIntrinsicWidth();
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressText.getLayoutParams();
        if (layoutParams != null) {
            // 让文字居中对齐到滑块位置
            layoutParams.leftMargin = (progressBar.getWidth() - progressDrawableWidth) * progress / progressBar.getMax()
                    + progressBar.getLeft() - progressText.getMeasuredWidth() / 2 + progressDrawableWidth / 2;
            progressText.setLayoutParams(layoutParams);
        }
    }

    @BusEvent
    public void onGuideShow(GuideShowEvent event) {
        MLog.debug("BeautyFaceComponent", "onGuideShow:" + (event == null ? "null event" : ("isShow：" + event.isShow)));
        // Uses dismissAllowingStateLoss so the popup can still close after the host has saved its
        // state.
        if (event.isShow) {
            if (isShowing())
                dismissAllowingStateLoss();
        }
    }

    @Override
    public void onEventBind() {
        super.onEventBind();
        // The binder is created once and reused across later bind and unbind cycles.
        if (null == eventBinder) {
            eventBinder = new BusEventBinder<>();
        }
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        super.onEventUnBind();
        if (null != eventBinder) {
            eventBinder.unBindEvent();
        }
    }

}
