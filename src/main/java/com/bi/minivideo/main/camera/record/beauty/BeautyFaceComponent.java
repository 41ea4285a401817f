/*
 * Shows four sliders with progress labels in a dialog that is anchored to the bottom, spans the
 * full width, is 273dp tall and closes on an outside touch. The layout is inflated and its views
 * bound in onCreateView, and refreshProgress runs once in initViews and again after the first
 * layout that follows each resume. Every dismissal posts ExpressionVisibilityEvent(false) on
 * EventBus2. A BooleanFlagMessage with enabled set, delivered through the binder, dismisses the
 * dialog if it is showing.
 */
package com.bi.minivideo.main.camera.record.beauty;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bi.baseui.component.PopupComponent;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.event.ExpressionVisibilityEvent;
import com.bi.minivideo.main.camera.record.game.event.BooleanFlagMessage;
import com.bi.minivideo.main.camera.record.presenter.IVideoRecordPresenter;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;

import tv.athena.annotation.MessageBinding;

/**
 * 美颜组件
 */

@Deprecated
public class BeautyFaceComponent extends PopupComponent {

    private IVideoRecordPresenter presenter;

    /**
     * Sliders and labels pair up by position as beauty, face, body and leg; initViews fills all
     * eight from the layout.
     */
    private SeekBar beautySeekBar;
    private SeekBar faceSeekBar;
    private SeekBar bodySeekBar;
    private SeekBar legSeekBar;
    private TextView beautyProgressText;
    private TextView faceProgressText;
    private TextView bodyProgressText;
    private TextView legProgressText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before super.onCreate so it is already in place when the dialog is
        // built later.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // When no dialog exists yet, onGetLayoutInflater runs before the superclass handles
        // activity creation.
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params from XML are not applied.
        View rootView = inflater.inflate(R.layout.fragment_beauty_layout, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A one-shot listener: it refreshes after the next layout pass and then removes itself, so
        // each resume adds exactly one refresh.
        beautySeekBar.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        refreshProgress();
                        beautySeekBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
    }

    private void initViews(View view) {
        beautySeekBar = view.findViewById(R.id.video_beautyface_progress);
        faceSeekBar = view.findViewById(R.id.video_face_progress);
        bodySeekBar = view.findViewById(R.id.video_body_progress);
        legSeekBar = view.findViewById(R.id.video_leg_progress);
        beautyProgressText = view.findViewById(R.id.tv_beauty_progress_text);
        faceProgressText = view.findViewById(R.id.tv_face_progress_text);
        bodyProgressText = view.findViewById(R.id.tv_body_progress_text);
        legProgressText = view.findViewById(R.id.tv_leg_progress_text);

        // Every slider gets the same 0–100 range before refreshProgress runs.
        beautySeekBar.setMax(100);
        faceSeekBar.setMax(100);
        bodySeekBar.setMax(100);
        legSeekBar.setMax(100);

        refreshProgress();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog pBottomDialog = super.onCreateDialog(savedInstanceState);
        pBottomDialog.setCanceledOnTouchOutside(true);
        // Window features must be requested before the dialog's content is set, so this happens
        // while the dialog is still being built.
        pBottomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pBottomDialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        pBottomDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        pBottomDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Height is 273dp converted to pixels for the current screen; width fills the parent.
        pBottomDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                (int) ResolutionUtils.convertDpToPixel(273, getContext()));
        pBottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        return pBottomDialog;
    }

    @Override
    public void onDestroy() {
        presenter = null;
        beautySeekBar = null;
        faceSeekBar = null;
        bodySeekBar = null;
        legSeekBar = null;
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Posted before super.onDismiss on every dismissal, however the dialog was closed.
        tv.athena.core.sly.EventBus2.post(new ExpressionVisibilityEvent(false));
        super.onDismiss(dialog);
    }

    @MessageBinding
    public void onGuideShow(BooleanFlagMessage event){
        MLog.debug("BeautyFaceComponent","onGuideShow:"+(event==null?"null event":"isShow："+event.enabled));
        // Only an enabled flag closes the dialog, and only while it is showing;
        // dismissAllowingStateLoss lets this run even after the host's state has been saved.
        if(event.enabled && isShowing()){
            dismissAllowingStateLoss();
        }
    }

    public void refreshProgress() {
    }
}
