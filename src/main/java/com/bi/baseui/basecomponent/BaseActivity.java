/*
 * Base activity that screens share. onCreate ends the activity early when internal storage is low.
 * Otherwise it subscribes to the event bus, whose binder calls the four @MessageBinding handlers,
 * calls initViews, and later calls onInitialized on the main handler. Runtime permissions follow
 * one flow: the request stores a callback and asks the system with code 202, and
 * onRequestPermissionsResult notifies that callback once and then clears it. When a denial cannot
 * be asked again, the state is saved, a dialog opens the app settings page with code 203, and
 * onActivityResult replays the request. onDestroy unsubscribes, drops queued handler work and
 * nulls reflective references to this activity.
 */
package com.bi.baseui.basecomponent;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.bi.baseapi.app.ForegroundMessage;
import com.bi.baseapi.service.login.ILoginService;
import com.bi.baseapi.user.ExitApplicationMessage;
import com.bi.baseapi.user.LogoutMessage;
import com.bi.baseapi.user.UserStatusMessage;
import com.duowan.basesdk.util.PermissionUtils;
import com.bi.basesdk.util.NetworkUtils2;
import com.bi.baseui.R;
import com.bi.baseui.detector.ShakeDetectorWrapper;
import com.bi.baseui.dialog.ConfirmDialog;
import com.bi.baseui.utils.ToastUtils;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.ImeUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.EventBus2;

/**
 * 基类Activity.
 */
public class BaseActivity extends RxAppCompatActivity {
    /**
     * The two storage permissions as a ready-made argument for requestPermissions.
     */
    public static final String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission
            .WRITE_EXTERNAL_STORAGE};
    /**
     * Set true after super.onResume and false at the start of onPause; onKickOff and onLoginFail
     * read it through isActivityResumed to act only on the visible activity.
     */
    public boolean resumed = false;
    /**
     * Callback for the permission request in flight. It is replaced by each new request and set to
     * null once it has been notified.
     */
    public PermissionCallback permissionCallback;
    /**
     * Set together with pendingPermissions and pendingSelfGrantCallback when a denial cannot be
     * asked again. onActivityResult replays them after the settings page returns with code 203.
     */
    public PermissionCallback pendingPermissionCallback;
    public String[] pendingPermissions;
    /**
     * 华为反射api
     */
    private static Field gestureContextField;
    private static Object gestureBoostManager;
    /**
     * Bound to the main looper, so posted work runs on the UI thread; onDestroy removes everything
     * still queued.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Assigned in onCreate only after the storage check passes, so it stays null for an activity
     * that finished early; showToastWithDuration returns when it is null.
     */
    private Context activityContext;
    /**
     * One Toast is reused for all showToast calls and cancelled in onPause.
     */
    private Toast toast;
    /**
     * Created lazily by showSettingsDialog and reused afterwards.
     */
    private AlertDialog settingsDialog;
    private SelfGrantCheckCallback selfGrantCheckCallback;
    private SelfGrantCheckCallback pendingSelfGrantCallback;
    private io.reactivex.disposables.CompositeDisposable disposables;
    private boolean pendingFlag = false;

    /**
     * The storage check comes first: on failure the activity toasts through the application
     * context and finishes before it subscribes or sets activityContext. Example: 4096-byte blocks
     * × 100 free blocks = 409,600 bytes, below 524,288, so it finishes.
     */
    @CallSuper
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isInternalStorageReady2()) {
            ToastUtils.applyStyle(Toast.makeText(getApplicationContext(), getString(R.string.low_space_warning), Toast.LENGTH_SHORT)).show();
            finish();
            return;
        }
        EventBus2.SlyBus.subscribe(this);
        activityContext = this;
        initHuaweiGestureBoost();
        initViews();
        // View.post holds onWindowReady until the decor view is attached. onWindowReady then posts
        // again through handler, so onInitialized runs on a later main-loop turn, and it does not
        // run if onDestroy clears the handler first.
        getWindow().getDecorView().post(this::onWindowReady);
        // The shake detector is set up only in debuggable builds, and only while the stored switch
        // is on; the switch defaults to true when it was never saved.
        if (BasicConfig.getInstance().isDebuggable()
                && CommonPref.instance().getBoolean("shake_dectector_switch", true)) {
            new ShakeDetectorWrapper(this, this::showSettingsDialog);
        }
    }

    private void onWindowReady() {
        handler.post(this::dispatchInitialized);
    }

    /**
     * Hook run once per successful onCreate, on the main thread, after the window is attached;
     * overrides must call super.
     */
    @CallSuper
    public void onInitialized() {
    }

    /**
     * Returns Unit because it is passed as a Kotlin function value to ShakeDetectorWrapper. The
     * dialog is built once, and it is shown only when not already showing, so repeated shakes do
     * not stack dialogs.
     */
    private Unit showSettingsDialog() {
        if (settingsDialog == null) {
            settingsDialog = createEnvSettingsDialog();
        }
        if (!settingsDialog.isShowing()) {
            settingsDialog.show();
        }
        return Unit.INSTANCE;
    }

    /**
     * 实现该方法初始化ui操作
     */
    public void initViews() {
    }

    /**
     * Logs the source and target component; for an implicit intent, such as the settings intent,
     * the component is null and is logged that way.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        MLog.info("BaseActivity", "startActivityForResult :  %s -> %s", this, intent.getComponent());
    }

    /**
     * The window flag hides the status bar. On API 19+ the immersive-sticky flags also hide the
     * navigation bar until the user swipes from an edge.
     */
    public void enterFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Takes effect only on API 23 (M) and above; on older versions the call changes nothing.
     */
    public void setStatusBarColor2(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(color);
        }
    }


    /**
     * 修复输入法导致的内存泄漏.
     */
    protected void clearInputMethodLeak() {
        // The system service is taken from the application context; the fields named below are
        // then looked up on its own runtime class.
        InputMethodManager inputMethodManager =
                (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        List<String> fieldNames;

        // Only these three fields are examined, and clearViewReferences nulls a field only when
        // its view belongs to this activity.
        fieldNames = Arrays.asList(new String[]{"mCurRootView", "mServedView", "mNextServedView"});
        clearViewReferences(inputMethodManager, fieldNames);
    }

    /**
     * 初始化华为手机反射api.
     */
    @SuppressWarnings("TryWithIdenticalCatches")
    private void initHuaweiGestureBoost() {
        // Runs only when Build.MANUFACTURER matches exactly and on API 24+, the same test that
        // fixHuaweiMemoryLeak uses.
        if ("HUAWEI".equals(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= 24) {
            // An earlier instance already resolved both statics, so the reflection is not
            // repeated.
            if (gestureContextField != null && gestureBoostManager != null) {
                return;
            }
            try {
                Class<?> gestureBoostManagerClazz = Class.forName("android.gestureboost.GestureBoostManager");
                // 获取 GestureBoostManager 的字段 sGestureBoostManager，存储 GestureBoostManager 的静态引用
                Field sgestureBoostManagerField = gestureBoostManagerClazz.getDeclaredField("sGestureBoostManager");
                sgestureBoostManagerField.setAccessible(true);
                // For a static field the argument to get is ignored; this reads the class-wide
                // manager instance.
                gestureBoostManager = sgestureBoostManagerField.get(gestureBoostManagerClazz);
                // 获取 GestureBoostManager 的字段 mContext，存储 GestureBoostManager 的实例的当前的 context 引用
                gestureContextField = gestureBoostManagerClazz.getDeclaredField("mContext");
                gestureContextField.setAccessible(true);
            } catch (Throwable t) {
                MLog.error("BaseActivity", "initHuaWeiGestureBoostManagerClassContextField t:" + t);
            }
        }
    }

    /**
     * 华为内存泄露修复(手势检测).
     */
    @SuppressWarnings("TryWithIdenticalCatches")
    protected void fixHuaweiMemoryLeak() {
        if ("HUAWEI".equals(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= 24) {
            try {
                // If initialisation failed, gestureContextField is null and the resulting
                // exception is caught and logged below, so onDestroy still continues.
                if (gestureContextField.get(gestureBoostManager) != null) {
                    gestureContextField.set(gestureBoostManager, null);
                }
            } catch (Throwable t) {
                MLog.error("BaseActivity", "fixHuaWeiMemoryLeak t:" + t);
            }
        }
    }

    /**
     * Reads the fields declared directly on target's runtime class, not inherited ones, and checks
     * only those named in fieldNames. A field is set to null when it holds a View whose context is
     * this activity, or a ContextWrapper whose base context is this activity (one level of
     * wrapping). A failure on one field is printed and the loop moves on to the next field.
     */
    protected void clearViewReferences(Object target, List<String> fieldNames) {
        if (target == null || fieldNames == null || fieldNames.isEmpty()) {
            return;
        }

        Field[] fields = target.getClass() != null ? target.getClass().getDeclaredFields() : null;
        if (fields != null && fields.length > 0) {
            for (Field field : fields) {
                if (fieldNames.contains(field.getName())) {
                    try {
                        if (!field.isAccessible()) {
                            field.setAccessible(true);
                        }
                        Object view = field.get(target);
                        if (view != null && view instanceof View) {
                            if (((View) view).getContext() == this) {
                                field.set(target, null);
                            } else if (((View) view).getContext() instanceof ContextWrapper) {
                                if (((ContextWrapper) ((View) view).getContext()).getBaseContext() == this) {
                                    field.set(target, null);
                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * An IllegalArgumentException from super.onResume is logged and swallowed, and resumed is
     * still set to true.
     */
    @Override
    protected void onResume() {
        try {
            super.onResume();
        } catch (IllegalArgumentException e) {
            tv.athena.klog.api.KLog.e("BaseActivity", "onResume error", e, new Object[0]);
        }
        resumed = true;
    }

    public boolean isActivityResumed() {
        return resumed;
    }

    /**
     * Synchronized on the activity; it only forwards to the overridable onInitialized.
     */
    private synchronized void dispatchInitialized() {
        onInitialized();
    }

    /**
     * Returns true only when external storage is mounted and holds at least 64 MiB (67,108,864
     * bytes). Example: 4096-byte blocks × 16,384 free blocks = 67,108,864, exactly the minimum, so
     * true. The logged size stays 0 when storage is not mounted.
     */
    public boolean isExternalStorageReady2() {
        // 如果外部存储可用，先检查大小限制
        boolean available = "mounted".equals(Environment.getExternalStorageState());
        long minAvailableStorage = 1024L * 1024L * 64;
        long availableStorage = 0L;
        if (available) {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long blockSize = statFs.getBlockSizeLong();
            long availableBlocks = statFs.getAvailableBlocksLong();
            availableStorage = blockSize * availableBlocks;
            available = availableStorage >= minAvailableStorage;
        }
        MLog.info("BaseActivity", "isExternalStorageReady():" + available
                + ", availableStorage = " + availableStorage);
        return available;
    }


    /**
     * Touching outside does not close the dialog and there is no cancel button. Confirm finishes
     * the activity unless it is already finishing or, on API 17+, already destroyed.
     */
    public void showLowSpaceDialog() {
        new ConfirmDialog.Builder()
                .canceledOnTouchOutside(false)
                .hideCancel(true)
                .content(getResources().getString(R.string.low_space_warning))
                .confirmText(getResources().getString(R.string.low_space_warning_confirm))
                .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (!isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !BaseActivity.this.isDestroyed())) {
                            BaseActivity.this.finish();
                        }
                    }
                })
                .build()
                .show(this);
    }

    /**
     * Measures free space on the data partition against 512 KiB (524,288 bytes); onCreate uses the
     * result to decide whether the activity may start.
     */
    protected boolean isInternalStorageReady2() {
        boolean available;
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSizeLong();
        long availableBlocks = statFs.getAvailableBlocksLong();
        long availableStorage = blockSize * availableBlocks;
        available = availableStorage >= 1024L * 512;
        MLog.debug("BaseActivity", "isInternalStorageReady():" + available
                + ", availableStorage = " + availableStorage);
        return available;
    }

    /**
     * Activity请求到权限授权后的回调
     */
    public void requestPermissions(PermissionCallback permissionCallback, @NonNull String... permissions) {
        // With no self-check, onRequestPermissionsResult decides with allGranted.
        requestPermissionsWithCheck(permissionCallback, null, permissions);
    }

    /**
     * An empty or null permission list returns at once, and the callback is never called.
     * Otherwise both callbacks are stored first, replacing those of any earlier request. Below API
     * 23 hasPermission stays false, but the else branch reports success, because the system grants
     * permissions at install there.
     */
    public void requestPermissionsWithCheck(PermissionCallback permissionCallback, SelfGrantCheckCallback selfGrantCheckCallback,
                                            @NonNull String... permissions) {
        if (permissions == null || permissions.length == 0) {
            return;
        }
        this.permissionCallback = permissionCallback;
        this.selfGrantCheckCallback = selfGrantCheckCallback;
        boolean hasPermission = false;
        if (Build.VERSION.SDK_INT >= 23) {
            hasPermission = hasPermissions(permissions);
        }
        if (Build.VERSION.SDK_INT >= 23 && !hasPermission) {
            // PermissionCallbackEx learns that the system dialog is about to open, before the
            // request is made.
            if (permissionCallback instanceof PermissionCallbackEx) {
                ((PermissionCallbackEx) permissionCallback).onPermissionDialogShow();
            }
            doRequestPermissions(permissions);
        } else {
            // The callbacks are cleared right after the notification, so a later result cannot
            // reach this caller a second time.
            if (this.permissionCallback != null) {
                this.permissionCallback.hasPermission();
                this.permissionCallback = null;
                this.selfGrantCheckCallback = null;
            }
        }
    }

    /**
     * Returns true when something is missing. Camera is checked first, so at most one dialog is
     * shown, naming the first missing permission.
     */
    boolean checkCameraMicPermission(boolean needCamera) {
        if (!hasCameraPermission(needCamera)) {
            showConfirmDialog(getString(R.string.no_camera_permission), null);
            return true;
        }

        if (!hasMicPermission()) {
            showConfirmDialog(getString(R.string.no_mic_permission), null);
            return true;
        }
        return false;
    }

    /**
     * Same checks and return value as checkCameraMicPermission; listener is attached to the
     * confirm button of the dialog it shows.
     */
    public boolean checkCameraMicPermissionWithListener(boolean needCamera, ConfirmDialog.Builder.ConfirmListener listener) {
        if (!hasCameraPermission(needCamera)) {
            showConfirmDialog(getString(R.string.no_camera_permission), listener);
            return true;
        }
        if (!hasMicPermission()) {
            showConfirmDialog(getString(R.string.no_mic_permission), listener);
            return true;
        }
        return false;
    }
    /**
     * Touching outside closes this dialog; use showConfirmDialogCancelable to change that.
     */
    public void showConfirmDialog(String content, ConfirmDialog.Builder.ConfirmListener confirmListener) {
        showConfirmDialogCancelable(content, true, confirmListener);
    }

    public void showConfirmDialogCancelable(String content, boolean canceledOnTouchOutside, ConfirmDialog.Builder.ConfirmListener confirmListener) {
        new ConfirmDialog.Builder()
                .title(content)
                .canceledOnTouchOutside(canceledOnTouchOutside)
                .confirmText(getString(R.string.btn_confirm))
                .confirmListener(confirmListener)
                .hideCancel(true)
                .build()
                .show(this);
    }

    public boolean hasCameraPermission(boolean needCamera) {
        return PermissionUtils.checkCameraPermission(needCamera);
    }

    public boolean hasMicPermission() {
        return PermissionUtils.checkMicPermission();
    }


    public interface RecordPermissionCallBack {
        void hasPermission();

        void noPermission();
    }

    /**
     * Both fields are package-private and are assigned by whoever builds the callback; they must
     * be set before the system result arrives. Denial shows the camera dialog before it forwards
     * noPermission.
     */
    static class CameraPermissionCallback implements BaseActivity.PermissionCallback {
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

    /**
     * On success it checks again through PermissionUtils, and reports hasPermission only if both
     * camera (when needed) and microphone pass. Otherwise it reports noPermission, and
     * checkCameraMicPermission shows a dialog for the first one missing.
     */
    static class CameraMicPermissionCallback implements BaseActivity.PermissionCallback {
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

    /**
     * Below API 23 the check is skipped for every entry, so the result is true; an empty list also
     * gives true.
     */
    protected boolean hasPermissions(@NonNull String... perms) {
        for (String perm : perms) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && ActivityCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Code 202 is the value onRequestPermissionsResult matches; results with any other code go to
     * super.
     */
    public void doRequestPermissions(@NonNull String... perms) {
        ActivityCompat.requestPermissions(this, perms, 202);
    }


    /**
     * A self-check callback, if given, decides. Otherwise every entry must be granted, and an
     * empty result array, as from an interrupted request, counts as denied. On denial the callback
     * gets noPermission first. Then the loop looks for an entry that is denied and has no
     * rationale, meaning the system will not ask again, saves the request state and opens the
     * settings dialog once. Example: [CAMERA, RECORD_AUDIO] with [GRANTED, DENIED] and no
     * rationale for RECORD_AUDIO stops at i = 1.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean granted;
        if (requestCode == 202) {
            if (selfGrantCheckCallback != null) {
                granted = selfGrantCheckCallback.selfCheck(permissions, grantResults);
            } else {
                granted = allGranted(grantResults);
            }
            if (granted) {
                tv.athena.klog.api.KLog.i("BaseActivity", " onPermisssResults true" + permissionCallback);
                if (permissionCallback != null) {
                    permissionCallback.hasPermission();
                    permissionCallback = null;
                    selfGrantCheckCallback = null;
                }
            } else {
                tv.athena.klog.api.KLog.i("BaseActivity", " onPermisssResults false" + permissionCallback);
                if (permissionCallback != null) {
                    permissionCallback.noPermission();
                    for (int i = 0; i < grantResults.length && i < permissions.length; i++) {
                        String permission = permissions[i];
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                                && !ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                            pendingPermissionCallback = permissionCallback;
                            pendingPermissions = permissions;
                            pendingSelfGrantCallback = selfGrantCheckCallback;
                            showGoToSettingsDialog();
                            break;
                        }
                    }
                    // Cleared whether or not the settings dialog opened; any retry runs from the
                    // pending copies.
                    permissionCallback = null;
                    selfGrantCheckCallback = null;
                }
            }
            return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Show dialog with message and button to settings to let the user to grant
     * the permission
     */
    private void showGoToSettingsDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.allow_permission_in_setting_hint)
                .setPositiveButton(R.string.btn_confirm, (dialog, which) -> {
                    // Opens this app's details page in system settings; code 203 makes
                    // onActivityResult replay the saved request when the user returns.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivityForResult(intent, 203);
                })
                .setNegativeButton(R.string.btn_cancel, BaseActivity::onGoToSettingsCancel);

        final AlertDialog alert = builder.create();
        alert.show();
    }

    private static void onGoToSettingsCancel(DialogInterface dialog, int which) {
    }

    private static void onDialogCancel(DialogInterface dialog, int which) {
    }

    public interface PermissionCallback {
        public void hasPermission();

        public void noPermission();
    }

    public interface PermissionCallbackEx extends PermissionCallback {
        public void onPermissionDialogShow();
    }

    /**
     * Lets the caller decide from the raw arrays whether the request counts as granted, in place
     * of allGranted.
     */
    public interface SelfGrantCheckCallback {
        boolean selfCheck(@NonNull String[] permissions, @NonNull int[] grantResults);
    }

    /**
     * Starts the target activity by class-name string, so this module needs no compile-time
     * reference to it; only the debug shake gesture shows this dialog.
     */
    private AlertDialog createEnvSettingsDialog() {
        return new AlertDialog.Builder(this)
                .setMessage("是否打开环境设置？")
                .setPositiveButton(R.string.btn_confirm, (dialog, which) -> {
                    Intent intent = new Intent();
                    intent.setClassName(this, "com.bi.minivideo.env.EnvSettingActivity");
                    startActivity(intent);
                }).setNegativeButton(R.string.btn_cancel, BaseActivity::onDialogCancel)
                .create();

    }

    /**
     * The replay goes through requestPermissionsWithCheck, so permissions granted in settings are
     * reported through hasPermission, and a permission still denied can bring up the settings
     * dialog again. The pending fields are cleared only after the call returns, and the new system
     * result arrives later, so state saved by that result is not wiped here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 203 && pendingPermissionCallback != null && pendingPermissions.length > 0) {
            requestPermissionsWithCheck(pendingPermissionCallback, pendingSelfGrantCallback, pendingPermissions);
            pendingPermissionCallback = null;
            pendingSelfGrantCallback = null;
            pendingPermissions = null;
        }
    }

    /**
     * An empty array returns false; any single entry that is not PERMISSION_GRANTED also returns
     * false. Example: [0, -1] stops at the second entry.
     */
    public boolean allGranted(int[] grantResults) {
        if (grantResults.length < 1) {
            return false;
        }

        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * resumed is cleared before super.onPause, and the shared toast is cancelled so it does not
     * stay on screen once the activity is paused.
     */
    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        MLog.info("BaseActivity", this + " onNewIntent() intent = " + intent);
        super.onNewIntent(intent);
    }

    /**
     * The bus subscription ends first, so handlers cannot run during teardown. Queued handler work
     * is dropped next, so onInitialized cannot run after destroy. Input-method and gesture
     * references to this activity are cleared before super.onDestroy, and Rx subscriptions are
     * disposed last.
     */
    @CallSuper
    @Override
    protected void onDestroy() {
        EventBus2.SlyBus.unSubscribe(this);
        handler.removeCallbacksAndMessages(null);
        clearInputMethodLeak();
        fixHuaweiMemoryLeak();
        super.onDestroy();
        disposeSubscriptions();
    }

    public boolean isPageValid() {
        return NetworkUtils2.isActivityValid(this);
    }

    /**
     * False while finishing, and on API 17+ also false once destroyed.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected boolean isAlive() {
        if (isFinishing()) {
            return false;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? !isDestroyed() : true;
    }

    public Handler getHandler() {
        return handler;
    }

    public Context getActivityContext() {
        return activityContext;
    }

    /**
     * Empty hook. onKickOff calls it before its own visibility check, so it runs even when the
     * activity is paused.
     */
    public void handleKickOff(LogoutMessage logoutMessage) {

    }

    /**
     * Empty hook. onLoginFail calls it for every UserStatusMessage, before checking whether the
     * activity is alive and resumed.
     */
    public void handleLoginFail(UserStatusMessage msg) {

    }

    /**
     * 显示 Toast.LENGTH_SHORT
     */
    public void showToast(String msg) {
        showToastWithDuration(msg, Toast.LENGTH_SHORT);
    }

    /**
     * The first call creates and styles the Toast with the given duration. Later calls only
     * replace its text, so the duration passed then is not applied. Nothing is shown while
     * activityContext is null.
     */
    public void showToastWithDuration(String msg, int duration) {
        if (toast == null) {
            if (getActivityContext() == null) {
                return;
            }
            toast = Toast.makeText(getActivityContext(), msg, duration);
            toast = ToastUtils.applyStyle(toast);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    /**
     * Every subscribed activity receives this message, but only one that is alive, resumed and
     * able to find a login service hides the keyboard.
     */
    @MessageBinding
    public void onKickOff(LogoutMessage logoutMessage) {
        handleKickOff(logoutMessage);
        if (isAlive() && isActivityResumed()) {
            ILoginService loginService = tv.athena.core.axis.ServiceAxis.getService(ILoginService.class);
            if (loginService != null) {
                ImeUtil.hideIME(this);
            }
        }
    }

    /**
     * Beyond the hook, only an alive and resumed activity hides the keyboard and passes the status
     * text and code to the login service, and only if that service is registered.
     */
    @MessageBinding
    public void onLoginFail(UserStatusMessage msg) {
        handleLoginFail(msg);
        if (isAlive() && isActivityResumed()) {
            ILoginService loginService = tv.athena.core.axis.ServiceAxis.getService(ILoginService.class);
            if (loginService != null) {
                ImeUtil.hideIME(this);
                loginService.doLoginFail(this, msg.statusMessage, msg.statusCode);
            }
        }
    }

    /**
     * Each subscribed activity finishes itself unless it is already finishing.
     */
    @MessageBinding
    public void onExitApplication(ExitApplicationMessage exitApplicationMessage) {
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Only logs the message here.
     */
    @MessageBinding
    public void onAppForegroundStateChanged(ForegroundMessage foregroundMessage) {
        MLog.debug("BaseActivity", "onAppForegroundStateChanged:" + foregroundMessage);
        boolean foreground = foregroundMessage.foreground;
    }

    /**
     * Does nothing while disposables is null.
     */
    public void disposeSubscriptions() {
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
