package com.bi.baseui.basecomponent;

/**
 * Even after a grant, camera and mic are re-checked. On failure the caller is told first, then the
 * explaining dialog is shown.
 */
class BaseActivity$3 implements BaseActivity.PermissionCallback {
    BaseActivity.RecordPermissionCallBack recordCallback;
    boolean needCamera;
    BaseActivity baseActivity;
    @Override
    public void hasPermission() {
        boolean perm = baseActivity.hasCameraPermission(needCamera) && baseActivity.hasMicPermission();
        if (perm) {
            recordCallback.hasPermission();
        } else {
            recordCallback.noPermission();
            baseActivity.checkCameraMicPermission(needCamera);
        }
    }

    @Override
    public void noPermission() {
        recordCallback.noPermission();
        baseActivity.checkCameraMicPermission(needCamera);
    }
}
