/*
 * Keeps the record screen's components in a name-keyed map and forwards each record lifecycle
 * callback to every stored component. addComponent stores a component and injects this manager,
 * the shared model, presenter, activity and root view, so components share those objects and can
 * find each other by name through getComponent. The loops walk a HashMap, so the order in which
 * components are notified is not fixed. onComponentsReady marks the set ready after notifying
 * everyone, and onDestroy notifies all components and then empties the map.
 */
package com.bi.minivideo.main.camera.record.component;

import android.view.View;

import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.minivideo.main.camera.record.IRecordLifeCycle;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.record.presenter.RecordPresenter;

import java.util.HashMap;

public class ComponentManager implements IRecordLifeCycle {

    /**
     * Keyed by getComponentName(); a second component with an equal name replaces the first, which
     * then gets no further callbacks from this manager.
     */
    private HashMap<String, RecordComponent> components = new HashMap<>();
    private RecordModel recordModel;
    private RecordPresenter presenter;
    private BaseActivity activity;
    private View view;
    private boolean active = false;
    private boolean componentsReady;

    public ComponentManager(RecordModel recordModel, RecordPresenter presenter, View view, BaseActivity activity) {
        this.recordModel = recordModel;
        this.presenter = presenter;
        this.view = view;
        this.activity = activity;
    }

    public void addComponent(RecordComponent component) {
        // The put comes first and the setters run in this order, model and presenter before view;
        // RecordFilterComponent.setView reads recordModel and calls presenter.setCameraFilter, so
        // moving setView earlier would break it.
        components.put(component.getComponentName(), component);
        component.setComponentManager(this);
        component.setRecordModel(recordModel);
        component.setPresenter(presenter);
        component.setActivity(activity);
        component.setView(view);
    }


    public RecordComponent getComponent(String name) {
        // Returns null for an unknown name, and for every name once clearComponents or onDestroy
        // has run.
        return components.get(name);
    }

    public void clearComponents() {
        components.clear();
    }

    public boolean isComponentsReady() {
        return componentsReady;
    }

    /** The components are set up. */
    public boolean isReady() {
        return componentsReady;
    }

    /** No segment is being recorded. */
    public boolean isIdle() {
        // A missing presenter counts as idle; otherwise idle means getRecordState() returned
        // false.
        return presenter == null || !presenter.getRecordState();
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public void onUIReady() {
        for (RecordComponent component : components.values()) {
            component.onUIReady();
        }
    }

    @Override
    public void onPause() {
        for (RecordComponent component : components.values()) {
            component.onPause();
        }
    }

    @Override
    public void onResume() {
        for (RecordComponent component : components.values()) {
            component.onResume();
        }
    }

    @Override
    public void onStop() {
        for (RecordComponent component : components.values()) {
            component.onStop();
        }
    }

    @Override
    public void onDestroy() {
        // Each component's base onDestroy also destroys the presenter reference it holds, and
        // addComponent gave all components the same presenter, so that presenter's onDestroy runs
        // once per component.
        for (RecordComponent component : components.values()) {
            component.onDestroy();
        }
        // Clearing after the loop keeps the map unchanged while it is being iterated.
        clearComponents();
    }

    @Override
    public void onPreStartRecord() {
        for (RecordComponent component : components.values()) {
            component.onPreStartRecord();
        }
    }

    @Override
    public void onRecordStart() {
        for (RecordComponent component : components.values()) {
            component.onRecordStart();
        }
    }

    @Override
    public void onPreStopRecord() {
        for (RecordComponent component : components.values()) {
            component.onPreStopRecord();
        }
    }

    @Override
    public void onRecordStop() {
        for (RecordComponent component : components.values()) {
            component.onRecordStop();
        }
    }

    @Override
    public void onDeleteSegment() {
        for (RecordComponent component : components.values()) {
            component.onDeleteSegment();
        }
    }

    @Override
    public void onRecordFinish() {
        for (RecordComponent component : components.values()) {
            component.onRecordFinish();
        }
    }

    @Override
    public void onResetCaptureUI() {
        for (RecordComponent component : components.values()) {
            component.onResetCaptureUI();
        }
    }

    @Override
    public void onRestore() {
        for (RecordComponent component : components.values()) {
            component.onRestore();
        }
    }

    @Override
    public void onComponentsReady() {
        for (RecordComponent component : components.values()) {
            component.onComponentsReady();
        }
        // Set only after the loop, so isReady() still returns false inside the components'
        // onComponentsReady callbacks.
        componentsReady = true;
    }

    @Override
    public void showRecordHomeFragment() {
        for (RecordComponent component : components.values()) {
            component.showRecordHomeFragment();
        }
    }

    @Override
    public void hideRecordHomeFragment() {
        for (RecordComponent component : components.values()) {
            component.hideRecordHomeFragment();
        }
    }
}
