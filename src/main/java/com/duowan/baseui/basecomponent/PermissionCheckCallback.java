/*
 * Adapts a system permission result for a PermissionCallback: after a grant it re-checks camera
 * and microphone, and if either is missing, or the request was denied, it reports onDenied and
 * shows the matching dialog.
 */
package com.duowan.baseui.basecomponent;

class PermissionCheckCallback implements BaseActivity.PermissionResultCallback {

    BaseActivity activity;
    BaseActivity.PermissionCallback callback;
    boolean requireCamera;

    @Override
    public void onGranted() {
        if (activity.hasCameraPermission(requireCamera) && activity.hasMicPermission()) {
            callback.onGranted();
        } else {
            callback.onDenied();
            //弹窗提示没有权限
            activity.checkCameraAndMicPermission(requireCamera);
        }
    }

    @Override
    public void onDenied() {
        callback.onDenied();
        //弹窗提示没有权限
        activity.checkCameraAndMicPermission(requireCamera);
    }
}
