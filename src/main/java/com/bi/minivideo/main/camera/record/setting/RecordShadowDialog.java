/*
 * Presents a fixed-size, centred confirmation dialog for the shadow setting, with an open and a
 * not-open button. The caller sets a RecordModel and a callback beforehand. The open button
 * reports the inverse of the model's current isShadow value to the callback, and both buttons
 * close the dialog. Back presses and outside touches are disabled, so the buttons are the only way
 * out.
 */
package com.bi.minivideo.main.camera.record.setting;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bi.basesdk.util.DensityUtil;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.yy.mobile.config.BasicConfig;

@SuppressLint("ValidFragment")
public class RecordShadowDialog extends DialogFragment {

    private Button openButton,noOpenButton;
    private ImageView shadowImage;
    private TextView shadowText;
    /**
     * Optional; when it or recordModel is unset, confirming only closes the dialog.
     */
    private IRecordShadowCallBack shadowCallBack;
    private RecordModel recordModel;

    public void setRecordModel(RecordModel recordModel) {
        this.recordModel = recordModel;
    }

    public void setShadowCallBack(IRecordShadowCallBack shadowCallBack) {
        this.shadowCallBack = shadowCallBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        // Android requires window features to be requested before content is added, so this comes
        // before inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.record_shadow_dialog, container, false);
        Window window=getDialog().getWindow();
        // A transparent window background and zero decor padding let the inflated layout define
        // the visible shape and fill the 280 by 365 dp size set next.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // The cast truncates the dp-to-pixel result to an int.
        lp.width = (int)DensityUtil.dpToPx(280, BasicConfig.getInstance().getAppContext());
        lp.height = (int)DensityUtil.dpToPx(365, BasicConfig.getInstance().getAppContext());
        window.setAttributes(lp);

        initViews(inflate);
        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if(getDialog() == null){
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    private void initViews(View view) {
        shadowImage=(ImageView)view.findViewById(R.id.shadow_img);
        shadowText=(TextView)view.findViewById(R.id.shdow_text);
        noOpenButton=(Button)view.findViewById(R.id.shadow_noopen_btn);
        openButton=(Button)view.findViewById(R.id.shadow_open_btn);
        openButton.setOnClickListener(v -> onOpenClick(v));
        noOpenButton.setOnClickListener(v -> onNoOpenClick(v));
    }

    private void onOpenClick(View view) {
        confirmShadow();
    }

    private void onNoOpenClick(View view) {
        closeDialog();
    }

    private void confirmShadow(){
        if (shadowCallBack  != null && recordModel != null) {
            // Example: with isShadow false the callback receives true; this dialog does not write
            // the new value into the model itself.
            boolean shadow = !recordModel.isShadow;
            shadowCallBack.onShadowSwitch(shadow);
        }
        // Dismissing with state loss allowed avoids the exception a plain dismiss throws after the
        // activity state has been saved.
        dismissAllowingStateLoss();
    }

    private void closeDialog(){
        dismissAllowingStateLoss();
    }


    public interface IRecordShadowCallBack{
        /**
         * Receives the requested shadow state, already inverted from the model's current value.
         */
        void onShadowSwitch(boolean isShadow);
    }
}
