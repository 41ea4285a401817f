/*
 * Runs the local-video entry, an icon plus a text label, on the record screen. Both views lead to
 * openLocalVideo. That method asks a hosting RecordActivity to check camera and mic permission
 * with false, force-closes the guide of NewMaterialMvEntryComponent found through
 * componentManager, and reports a statistic. The two views are always shown or hidden together,
 * based on recordModel.mBreakPoints. setView must run first, because every visibility method
 * dereferences the views it finds.
 */
package com.bi.minivideo.main.camera.record.component.localvideo;

import android.view.View;

import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.RecordActivity;
import com.dralavo.arch.ComponentRegistry;
import com.bi.minivideo.main.camera.record.component.RecordComponent;
import com.bi.minivideo.main.camera.record.component.material.NewMaterialMvEntryComponent;
import com.bi.minivideo.main.camera.statistic.RecordStatisticReporter;
import com.yy.mobile.util.CommonUtils;

public class LocalVideoComponent extends RecordComponent {

    private View localVideoEntry;
    private View localVideoEntryText;

    @Override
    public void setView(View view) {
        super.setView(view);
        localVideoEntry = view.findViewById(R.id.local_video_entry);
        // Taps on the icon go straight to openLocalVideo; only the text label below passes through
        // the isFastClick(800) guard.
        localVideoEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLocalVideo();
            }
        });
        localVideoEntryText = view.findViewById(R.id.local_video_entry_text);
        localVideoEntryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastClick(800)) {
                    return;
                }
                openLocalVideo();
            }
        });
    }

    public void openLocalVideo() {
        // Other host activities skip the permission check but still close the guide and report.
        if (activity instanceof RecordActivity) {
            ((RecordActivity) activity).checkCameraMicPermission(false);
        }
        refreshMaterialEntry();
        RecordStatisticReporter.reportLocalVideoEntry();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void updateEntryVisibility() {
        // Zero or fewer break points shows the entry; after one recorded segment the value is 1,
        // so the entry is hidden. Only the icon's state is tested, and the label is assumed to
        // match it.
        if (recordModel.mBreakPoints <= 0){
            if (localVideoEntry.getVisibility() != View.VISIBLE) {
                localVideoEntry.setVisibility(View.VISIBLE);
                localVideoEntryText.setVisibility(View.VISIBLE);
            }
        } else {
            if (localVideoEntry.getVisibility() == View.VISIBLE) {
                // INVISIBLE keeps the views' layout space, so neighbouring views do not shift.
                localVideoEntry.setVisibility(View.INVISIBLE);
                localVideoEntryText.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void hideEntry() {
        if (localVideoEntry.getVisibility() == View.VISIBLE) {
            localVideoEntry.setVisibility(View.INVISIBLE);
            localVideoEntryText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResetCaptureUI() {
        if (localVideoEntry.getVisibility() != View.VISIBLE) {
            localVideoEntry.setVisibility(View.VISIBLE);
            localVideoEntryText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRecordStop() {
        super.onRecordStop();
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();
    }

    private void refreshMaterialEntry() {
        // The lookup string must equal NewMaterialMvEntryComponent.getComponentName(). A null or
        // differently typed result skips the call.
        RecordComponent materialEntryComponent = componentManager.getComponent("NewMaterialMvEntryComponent");
        if (materialEntryComponent != null && materialEntryComponent instanceof NewMaterialMvEntryComponent) {
            ((NewMaterialMvEntryComponent) materialEntryComponent).forceCloseGuide();
        }
    }

    @Override
    public String getComponentName() {
        // componentManager lookups use this key.
        return "LocalVideoComponent";
    }

    /** A restored draft shows the entry only while it has no segment. */
    public void restoreLocalVideo() {
        updateEntryVisibility();
    }
}
