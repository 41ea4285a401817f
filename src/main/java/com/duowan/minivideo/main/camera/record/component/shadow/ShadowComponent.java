package com.duowan.minivideo.main.camera.record.component.shadow;

import android.view.View;
import android.widget.ImageView;

import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.component.RecordComponent;

/**
 * The shadow of the last segment: in shadow mode the last frame lies half-transparent over the
 * preview, so the next segment can start where the last one ended.
 */
public class ShadowComponent extends RecordComponent {
    private ImageView shadowView;

    @Override
    public String getComponentName() {
        return "ShadowComponent";
    }

    @Override
    protected void initView(View root) {
        shadowView = root.findViewById(R.id.iv_shadow);
    }

    public void setShadow(boolean on) {
        recordModel.isShadow = on;
        refreshShadow();
    }

    /** Shows the model's current shadow bitmap, or hides the view. */
    public void refreshShadow() {
        boolean show = recordModel.isShadow && recordModel.mCurrentShadowBitmap != null
                && !recordModel.mCurrentShadowBitmap.isRecycled() && recordModel.mHasStopped;
        if (show) {
            shadowView.setImageBitmap(recordModel.mCurrentShadowBitmap);
        }
        shadowView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setShadowVisibility(int visibility) {
        shadowView.setVisibility(visibility);
    }

    @Override
    public void onRecordStart() {
        refreshShadow();
    }

    @Override
    public void onRecordStop() {
        refreshShadow();
    }
}
