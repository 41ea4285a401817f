/*
 * Base for record-screen components: the constructor builds the optional API object through
 * createApi and subscribes the instance to EventBus2, after which ComponentManager injects the
 * shared objects through the setters. Every lifecycle callback is an empty default for subclasses
 * to override except onDestroy, which removes the subscription and destroys the presenter.
 */
package com.bi.minivideo.main.camera.record.component;

import android.view.View;

import androidx.annotation.CallSuper;

import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.minivideo.main.camera.record.IRecordLifeCycle;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.record.presenter.RecordPresenter;

public abstract class RecordComponent<T extends IBaseRecordComponentApi> implements IRecordLifeCycle {

    public ComponentManager componentManager;
    public RecordModel recordModel;
    public RecordPresenter presenter;
    public View view;
    public BaseActivity activity;
    private T api;

    public RecordComponent() {
        // createApi is called from this constructor, before any subclass field initializers run,
        // so an override cannot rely on subclass fields.
        api = createApi();

        // The instance is subscribed before ComponentManager has set model, presenter, view or
        // activity, so those fields are still null at this point.
        tv.athena.core.sly.EventBus2.subscribe(this);
    }

    /**
     * Returns null by default, so getApi gives null unless a subclass overrides this.
     */
    protected T createApi() {
        return null;
    }

    public T getApi() {
        return api;
    }

    public void setComponentManager(ComponentManager componentManager) {
        this.componentManager = componentManager;
    }

    public abstract String getComponentName();

    public void setRecordModel(RecordModel recordModel) {
        this.recordModel = recordModel;
    }

    public void setPresenter(RecordPresenter presenter) {
        this.presenter = presenter;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUIReady() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    @CallSuper
    @Override
    public void onDestroy() {
        tv.athena.core.sly.EventBus2.unSubscribe(this);
        // The presenter is nulled after its onDestroy, so a repeated onDestroy on this component
        // does not call it again.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
    }

    @Override
    public void onPreStartRecord() {

    }

    @Override
    public void onRecordStart() {

    }

    @Override
    public void onPreStopRecord() {

    }

    @Override
    public void onRecordStop() {

    }

    @Override
    public void onDeleteSegment() {

    }

    @Override
    public void onRecordFinish() {

    }

    @Override
    public void onResetCaptureUI() {

    }

    @Override
    public void onRestore() {

    }

    @Override
    public void onComponentsReady() {

    }

    @Override
    public void showRecordHomeFragment() {

    }

    @Override
    public void hideRecordHomeFragment() {

    }

}
