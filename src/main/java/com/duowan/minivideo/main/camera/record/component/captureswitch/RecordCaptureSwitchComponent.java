package com.duowan.minivideo.main.camera.record.component.captureswitch;

import android.view.View;
import android.widget.TextView;

import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.capturebutton.ClickModel;
import com.duowan.minivideo.main.camera.record.component.RecordComponent;

/**
 * The capture-mode switch beside the capture button: tap to record, or hold to record. It is
 * locked while a segment records.
 */
public class RecordCaptureSwitchComponent extends RecordComponent {
    private View switchArea;
    private TextView modeText;

    @Override
    public String getComponentName() {
        return "RecordCaptureSwitchComponent";
    }

    @Override
    protected void initView(View root) {
        switchArea = root.findViewById(R.id.mv_entry);
        modeText = root.findViewById(R.id.shoot_tv);
        switchArea.setOnClickListener(v -> toggle());
        showMode();
    }

    @Override
    protected View getContentView() {
        return switchArea;
    }

    private void toggle() {
        if (!recordModel.mHasStopped) {
            return;
        }
        recordModel.mClickModel = recordModel.mClickModel == ClickModel.LONGPRESS ? ClickModel.CLICK : ClickModel.LONGPRESS;
        showMode();
    }

    private void showMode() {
        modeText.setSelected(recordModel.mClickModel == ClickModel.CLICK);
    }

    @Override
    public void onRecordStart() {
        switchArea.setEnabled(false);
    }

    @Override
    public void onRecordStop() {
        switchArea.setEnabled(true);
    }
}
