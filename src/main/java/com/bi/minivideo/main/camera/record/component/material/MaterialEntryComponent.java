/*
 * Shows or hides the material entry, made of a button, a close button and a label, as one unit.
 * updateEntry shows it only before recording starts (mBreakPoints of zero or less), with
 * VideoRecordConstants.enableBeauty off, with the "CloseMaterialEntry" pref unset and with the
 * "record_material_entry" config true. It hides the entry once segments exist. Clicks report
 * HiidoSDK events. A close stores the pref, so the entry never returns through updateEntry.
 */
package com.bi.minivideo.main.camera.record.component.material;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bi.basesdk.login.LoginHelper;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.VideoRecordConstants;
import com.bi.minivideo.main.camera.record.RecordActivity;
import com.bi.minivideo.main.camera.record.component.RecordComponent;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.util.pref.CommonPref;

import tv.athena.config.manager.AppConfig;
import tv.athena.klog.api.KLog;

public class MaterialEntryComponent extends RecordComponent {

    private ImageView materialEntryBtn;
    private ImageView closeMaterialEntryBtn;
    private TextView materialEntryText;

    @Override
    public void setView(View view) {
        super.setView(view);
        materialEntryBtn = (ImageView) view.findViewById(R.id.material_entry_btn);
        materialEntryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEntryClick();
            }
        });
        closeMaterialEntryBtn = (ImageView) view.findViewById(R.id.close_material_entry_btn);
        closeMaterialEntryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClick();
            }
        });
        materialEntryText = (TextView) view.findViewById(R.id.material_entry_text);

        // Runs last because updateEntry reads all three views found above.
        updateEntry();
    }

    public void onEntryClick() {
        if (activity instanceof RecordActivity) {
            // The event is sent only for a RecordActivity host; jumpMaterialPage then only logs.
            HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "14101", "0030");
            jumpMaterialPage();
        }
    }

    public void onCloseClick() {
        if (activity instanceof RecordActivity) {
            HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "14101", "0031");
            // Once stored, every later updateEntry returns early before showing the entry.
            CommonPref.instance().putBoolean("CloseMaterialEntry", true);
            hideEntry();
        }
    }


    public void updateEntry() {
        // The early returns below leave the views as they are rather than hiding them. For
        // example, an entry that is already visible stays visible when the config reads false.
        if (recordModel.mBreakPoints <= 0){
            if(VideoRecordConstants.enableBeauty){
                return;
            }
            if (CommonPref.instance().getBoolean("CloseMaterialEntry", false)) {
                return;
            }
            boolean enableMaterialEntry = AppConfig.INSTANCE.getBoolean("record_material_entry", false);
            if (!enableMaterialEntry){
                return;
            }

            // The exposure event fires only on a change from not-visible, so repeated updateEntry
            // calls report once.
            if (materialEntryBtn.getVisibility() != View.VISIBLE ) {
                HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "14101", "0029");
            }
            setEntryVisible(true);
        } else {
            hideEntry();
        }
    }

    private void setEntryVisible(boolean visible) {
        // Hidden views use INVISIBLE, not GONE, so the layout keeps their space.
        int visiblity = visible ? View.VISIBLE : View.INVISIBLE;
        materialEntryBtn.setVisibility(visiblity);
        closeMaterialEntryBtn.setVisibility(visiblity);
        materialEntryText.setVisibility(visiblity);
    }

    public void hideEntry() {
        setEntryVisible(false);
    }

    @Override
    public void onResetCaptureUI() {
        // A reset re-runs the full gating against the current break points.
        updateEntry();
    }

    @Override
    public void onRecordStop() {
        super.onRecordStop();
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void jumpMaterialPage() {
        KLog.info("MaterialEntryComponent", "jumpMaterialPage");
    }

    @Override
    public String getComponentName() {
        return "MaterialEntryComponent";
    }


    public void restoreEntry() {
        // A restore re-evaluates the entry with whatever mBreakPoints the restored model holds.
        updateEntry();
    }
}
