/*
 * Declares two static lists of record-screen component classes, filled in a fixed order by a
 * static initializer when the class is first loaded, plus a package-private callback type that
 * receives a created RecordComponent. The first list holds RecordProcessComponent alone and the
 * second holds the other twelve classes.
 */
package com.bi.minivideo.main.camera.record.component;

import com.bi.minivideo.main.camera.record.component.capturebtn.CaptureBtnComponent;
import com.bi.minivideo.main.camera.record.component.filter.RecordFilterComponent;
import com.bi.minivideo.main.camera.record.component.filterguide.FilterGuideComponent;
import com.bi.minivideo.main.camera.record.component.focus.FocusComponent;
import com.bi.minivideo.main.camera.record.component.game.RecordGameComponent;
import com.bi.minivideo.main.camera.record.component.localvideo.LocalVideoComponent;
import com.bi.minivideo.main.camera.record.component.preview.RecordPreviewComponent;
import com.bi.minivideo.main.camera.record.component.progressbar.RecordProgressBarComponent;
import com.bi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.bi.minivideo.main.camera.record.component.shadow.ShadowComponent;
import com.bi.minivideo.main.camera.record.component.speedbar.SpeedBarComponent;
import com.bi.minivideo.main.camera.record.component.topbar.TopBarComponent;
import com.bi.minivideo.main.camera.record.game.compoent.MusicEntryComponent;

import java.util.ArrayList;
import java.util.List;

public class ComponentCreator {

    /**
     * Package-private and mutable, so code in this package can read or append to it; after loading
     * it holds one class.
     */
    static List<Class<? extends RecordComponent>> initialComponents = new ArrayList<>();
    /**
     * Iteration order follows the add calls below, and each class appears once.
     */
    static List<Class<? extends RecordComponent>> componentClasses = new ArrayList<>();

    static {
        initialComponents.add(RecordProcessComponent.class);
        componentClasses.add(MusicEntryComponent.class);
        componentClasses.add(RecordGameComponent.class);
        componentClasses.add(SpeedBarComponent.class);
        componentClasses.add(RecordProgressBarComponent.class);
        componentClasses.add(TopBarComponent.class);
        componentClasses.add(RecordFilterComponent.class);
        componentClasses.add(RecordPreviewComponent.class);
        componentClasses.add(FocusComponent.class);
        componentClasses.add(FilterGuideComponent.class);
        componentClasses.add(CaptureBtnComponent.class);
        componentClasses.add(ShadowComponent.class);
        componentClasses.add(LocalVideoComponent.class);
    }

    /**
     * Package-private, so only types in this package can implement it; its one method takes the
     * new component instance.
     */
    interface OnInstanceCreatedListener {
        void onInstanceCreated(RecordComponent instance);
    }
}
