package com.duowan.minivideo.main.camera.record.component;

import android.view.View;

import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.minivideo.main.camera.record.model.RecordModel;
import com.duowan.minivideo.main.camera.record.presenter.CapturePresenter;

/**
 * One part of the record screen. The ComponentManager hands it the model, the presenter, the
 * activity and the screen's root view, then forwards the screen's events to it by name.
 */
public abstract class RecordComponent {
    protected ComponentManager componentManager;
    protected RecordModel recordModel;
    protected CapturePresenter presenter;
    protected BaseActivity activity;
    protected View rootView;

    /** The name the component is looked up by. */
    public abstract String getComponentName();

    void attach(ComponentManager manager, RecordModel model, CapturePresenter capturePresenter,
                BaseActivity baseActivity, View view) {
        componentManager = manager;
        recordModel = model;
        presenter = capturePresenter;
        activity = baseActivity;
        rootView = view;
        initView(view);
    }

    /** Finds the component's views in the screen's root view. */
    protected void initView(View root) {
    }

    /** The view the component shows and hides, or null. */
    protected View getContentView() {
        return null;
    }

    public void showComponent(boolean show) {
        View v = getContentView();
        if (v != null) {
            v.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** False while the component holds the screen (for example during a running countdown). */
    public boolean canExit() {
        return true;
    }

    public void onComponentsAdded() {
    }

    public void onUIReady() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onRecordStart() {
    }

    public void onRecordStop() {
    }

    public void onDraftRecovered() {
    }

    public void onHomeFragmentRemoved() {
    }

    public void onSwitchHome() {
    }

    public void onExpressionConfirm() {
    }

    public void onGameEnd() {
    }
}
