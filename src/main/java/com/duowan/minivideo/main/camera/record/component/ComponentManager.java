package com.duowan.minivideo.main.camera.record.component;

import android.view.View;

import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.minivideo.main.camera.record.model.RecordModel;
import com.duowan.minivideo.main.camera.record.presenter.CapturePresenter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the record screen's components by name, in the order they were added, and forwards the
 * screen's events to each of them.
 */
public class ComponentManager {
    private final Map<String, RecordComponent> components = new LinkedHashMap<>();
    private final RecordModel recordModel;
    private final CapturePresenter presenter;
    private final View view;
    private final BaseActivity activity;
    private boolean componentsAdded;

    public ComponentManager(RecordModel recordModel, CapturePresenter presenter, View view, BaseActivity activity) {
        this.recordModel = recordModel;
        this.presenter = presenter;
        this.view = view;
        this.activity = activity;
    }

    /** A component with a name already held replaces the old one. */
    public void addComponent(RecordComponent component) {
        components.put(component.getComponentName(), component);
        component.attach(this, recordModel, presenter, activity, view);
    }

    /** Null for a name that no component has. */
    public RecordComponent getComponent(String name) {
        return components.get(name);
    }

    private List<RecordComponent> all() {
        return new ArrayList<>(components.values());
    }

    public void onComponentsAdded() {
        componentsAdded = true;
        for (RecordComponent c : all()) {
            c.onComponentsAdded();
        }
    }

    /** The camera opened and its preview runs. */
    public boolean isCameraReady() {
        return recordModel.openCameraSucceed && presenter != null && presenter.isPreviewing();
    }

    /** All components are in and no segment is being recorded. */
    public boolean isRecordReady() {
        return componentsAdded && recordModel.mHasStopped;
    }

    /** The screen may be left: nothing records and every component agrees. */
    public boolean checkCanExit() {
        if (!recordModel.mHasStopped) {
            return false;
        }
        for (RecordComponent c : all()) {
            if (!c.canExit()) {
                return false;
            }
        }
        return true;
    }

    public void showAllComponents(boolean show) {
        for (RecordComponent c : all()) {
            c.showComponent(show);
        }
    }

    public void onUIReady() {
        for (RecordComponent c : all()) {
            c.onUIReady();
        }
    }

    public void onResume() {
        for (RecordComponent c : all()) {
            c.onResume();
        }
    }

    public void onPause() {
        for (RecordComponent c : all()) {
            c.onPause();
        }
    }

    /** The components are dropped after their onDestroy, so a second call does nothing. */
    public void onDestroy() {
        for (RecordComponent c : all()) {
            c.onDestroy();
        }
        components.clear();
    }

    public void onRecordStart() {
        for (RecordComponent c : all()) {
            c.onRecordStart();
        }
    }

    public void onRecordStop() {
        for (RecordComponent c : all()) {
            c.onRecordStop();
        }
    }

    public void onDraftRecovered() {
        for (RecordComponent c : all()) {
            c.onDraftRecovered();
        }
    }

    public void onHomeFragmentRemoved() {
        for (RecordComponent c : all()) {
            c.onHomeFragmentRemoved();
        }
    }

    public void onSwitchHome() {
        for (RecordComponent c : all()) {
            c.onSwitchHome();
        }
    }

    public void onExpressionConfirm() {
        for (RecordComponent c : all()) {
            c.onExpressionConfirm();
        }
    }

    public void onGameEnd() {
        for (RecordComponent c : all()) {
            c.onGameEnd();
        }
    }
}
