/*
 * Shows a non-cancelable, centred 280x365 dp dialog with a transparent background that asks
 * whether to toggle a shadow option. Callers pass in the RecordModel and a ShadowChoiceListener
 * through setters before showing it. The open button sends the inverse of the model's current
 * isShadow to the listener and then dismisses. The other button dismisses without notifying
 * anyone. Both paths use dismissAllowingStateLoss.
 */
package com.duowan.minivideo.main.camera.record.setting;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bi.basesdk.util.DensityUtil2;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.model.RecordModel;
import com.yy.mobile.config.BasicConfig;

/**
 * Dependencies arrive through setters, not fragment arguments. After a recreation from saved
 * state, both are null, and the open button only dismisses.
 */
@SuppressLint("ValidFragment")
public class RecordShadowDialog extends DialogFragment {

    private RecordModel recordModel;
    private ShadowChoiceListener choiceListener;
    private ImageView shadowImage;
    private TextView textView;
    private Button openButton;
    private Button noOpenButton;

    public interface ShadowChoiceListener {

        /**
         * Receives the value the caller should apply; the dialog itself never writes it back to
         * the model.
         */
        void onShadowChosen(boolean shadow);

    }

    public void setRecordModel(RecordModel recordModel) {
        this.recordModel = recordModel;
    }

    public void setChoiceListener(ShadowChoiceListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With both flags false, neither back nor an outside touch closes the dialog; only the two
        // buttons do.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.record_shadow_dialog, container, false);
        // set position
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;

        // Window sizes are in pixels, so the dp sizes are converted with the application context.
        layoutParams.width = (int) DensityUtil2.dip2px(280, BasicConfig.getInstance().getAppContext());
        layoutParams.height = (int) DensityUtil2.dip2px(365, BasicConfig.getInstance().getAppContext());
        window.setAttributes(layoutParams);

        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    private void initViews(View view) {
        shadowImage = (ImageView) view.findViewById(R.id.shadow_img);
        textView = (TextView) view.findViewById(R.id.shdow_text);
        noOpenButton = (Button) view.findViewById(R.id.shadow_noopen_btn);
        openButton = (Button) view.findViewById(R.id.shadow_open_btn);
        openButton.setOnClickListener(v -> onOpenClick(v));
        noOpenButton.setOnClickListener(v -> onNoOpenClick(v));
    }

    private void onOpenClick(View view) {
        confirmShadow();
    }

    private void onNoOpenClick(View view) {
        dismissDialog();
    }

    private void confirmShadow() {
        // If either dependency is missing, no callback fires, but the dialog is still dismissed.
        if (choiceListener != null && recordModel != null) {
            // Example: when isShadow is true, the listener receives false, and the reverse when it
            // is false.
            boolean shadowFlag = !recordModel.isShadow;
            choiceListener.onShadowChosen(shadowFlag);
        }
        // Allowing state loss means dismissing after the host's state has been saved does not
        // throw.
        dismissAllowingStateLoss();
    }

    private void dismissDialog() {
        dismissAllowingStateLoss();
    }

}
