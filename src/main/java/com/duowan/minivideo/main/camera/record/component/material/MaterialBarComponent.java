/*
 * Shows or hides the material entry's three views as one group. Once the close button sets the
 * closed flag, every later show request still hides them, so the bar stays gone while this
 * component lives. Recording start hides the bar, and recording stop brings it back only when no
 * segment has been recorded.
 */
package com.duowan.minivideo.main.camera.record.component.material;

import android.view.View;

import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.component.RecordComponent;

/**
 * The material bar of the record screen. Its close button hides it for the rest of the session;
 * it is hidden while a segment records.
 */
public class MaterialBarComponent extends RecordComponent {
    private View entry;
    private View closeButton;
    private View entryText;
    private boolean closed;

    @Override
    public String getComponentName() {
        return "MaterialBarComponent";
    }

    @Override
    protected void initView(View root) {
        entry = root.findViewById(R.id.material_entry_btn);
        closeButton = root.findViewById(R.id.close_material_entry_btn);
        entryText = root.findViewById(R.id.material_entry_text);
        closeButton.setOnClickListener(v -> {
            closed = true;
            showComponent(false);
        });
    }

    @Override
    public void showComponent(boolean show) {
        // The closed flag wins over show. After a tap on close, showComponent(true) still gives
        // GONE.
        int visibility = show && !closed ? View.VISIBLE : View.GONE;
        entry.setVisibility(visibility);
        closeButton.setVisibility(visibility);
        entryText.setVisibility(visibility);
    }

    @Override
    public void onRecordStart() {
        showComponent(false);
    }

    @Override
    public void onRecordStop() {
        // mBreakPoints counts the recorded segments. With one or more left after a stop, the bar
        // stays hidden; with 0 it returns, unless it was closed.
        showComponent(recordModel.mBreakPoints == 0);
    }
}
