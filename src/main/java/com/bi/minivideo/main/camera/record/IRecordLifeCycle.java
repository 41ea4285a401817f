/*
 * Callbacks for the stages of a recording screen: component and UI readiness, state restore,
 * showing or hiding the home fragment, the steps around starting and stopping a recording, segment
 * deletion, UI reset and host lifecycle.
 */
package com.bi.minivideo.main.camera.record;

/**
 *@Description: 拍摄生命周期
 */
public interface IRecordLifeCycle {
    void onComponentsReady();

    void onRestore();

    void onUIReady();

    void hideRecordHomeFragment();
    void showRecordHomeFragment();

    void onPreStartRecord();
    void onRecordStart();

    void onPreStopRecord();
    void onRecordStop();
    void onRecordFinish();

    void onDeleteSegment();
    void onResetCaptureUI();

    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
}
