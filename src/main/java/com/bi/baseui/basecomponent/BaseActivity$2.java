package com.bi.baseui.basecomponent;

import com.bi.baseui.R;

/**
 * Both fields must be set before either method is called. A denial always shows the camera
 * message.
 */
class BaseActivity$2 implements BaseActivity.PermissionCallback {
    BaseActivity.RecordPermissionCallBack recordCallback;
    BaseActivity baseActivity;
    @Override
    public void hasPermission() {
        recordCallback.hasPermission();
    }

    @Override
    public void noPermission() {
        baseActivity.showConfirmDialog(baseActivity.getString(R.string.no_camera_permission), null);
        recordCallback.noPermission();
    }
}
