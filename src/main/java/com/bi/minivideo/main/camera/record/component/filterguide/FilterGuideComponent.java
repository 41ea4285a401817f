/*
 * Record-screen component that only looks up the filter-guide ViewStub in setView and keeps it in
 * a public field. The field stays null until setView runs, and the component is registered under
 * the name that getComponentName returns.
 */
package com.bi.minivideo.main.camera.record.component.filterguide;

import android.view.View;
import android.view.ViewStub;

import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.component.RecordComponent;

/**
 * 滤镜引导控件
 */
public class FilterGuideComponent extends RecordComponent {
    public ViewStub filterGuideStub;

    @Override
    public void setView(View rootView) {
        super.setView(rootView);
        // Only the stub is looked up here; nothing in this class inflates it.
        filterGuideStub = rootView.findViewById(R.id.filter_guide_viewstub);
    }

    @Override
    public String getComponentName() {
        return "FilterGuideComponent";
    }
}
