/*
 * Base activity that gates startup, runs a two-step initialization, routes runtime permission
 * requests and tracks lifecycle state for its subclasses. onCreate may restart the process or
 * finish when internal storage is low. Otherwise it calls onInitData, runs ensureInitializeService
 * on a background executor and posts a step after the decor view's first pass. A CountDownLatch of
 * two then calls onAllInitialized once both steps have counted down on the main handler. A
 * permission request keeps its callback in permissionCallback until onRequestPermissionsResult
 * answers it; a permanent denial parks it in the pending fields, so returning from app settings
 * repeats the request. Bus events are bound in onCreate and unbound in onDestroy, which also
 * clears leaked view references and disposes Rx subscriptions.
 */
package com.duowan.baseui.basecomponent;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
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
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.duowan.baseapi.app.AppForegroundEvent;
import com.duowan.baseapi.service.login.ILoginService;
import com.duowan.baseapi.user.LoginFailedEvent;
import com.duowan.baseapi.user.LoginSucceedEvent;
import com.duowan.baseapi.user.LogoutEvent;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.pref.PreferenceStore;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.basesdk.startup.init.StartupManager;
import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.basesdk.util.PermissionUtils;
import com.duowan.baseui.R;
import com.duowan.baseui.detector.ShakeDetectorWrapper;
import com.duowan.baseui.dialog.ConfirmDialog;
import com.duowan.baseui.utils.ToastHelper;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.rapidboot.RapidBoot;
import com.yy.mobile.util.AppHelperUtils;
import com.yy.mobile.util.ImeUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import kotlin.Unit;

/**
 * Description:
 * 基类Activity
 *
 */
public class BaseActivity extends RxAppCompatActivity {

    private static final String TAG = "BaseActivity";
    /**
     * Read and write external storage as one group, public so subclasses can pass it straight to
     * requestPermissions.
     */
    public static final String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Request code for the system permission prompt; onRequestPermissionsResult handles only this
     * code and hands every other code to super.
     */
    private static final int REQUEST_CODE_PERMISSION = 202;
    /**
     * Request code for the app details settings screen; its result in onActivityResult triggers
     * the retry of the pending request.
     */
    private static final int REQUEST_CODE_PERMISSION_SETTING = 203;

    /**
     * True between onResume and onPause; the login event handlers read it so only the foreground
     * activity hides the keyboard or starts a login.
     */
    public boolean resumed = false;

    /**
     * Main-thread handler; both init steps count down through it, and onDestroy removes all of its
     * pending messages.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only on the normal onCreate path, so it stays null after a restart or a low-storage
     * finish, and the showToast methods then return without showing anything.
     */
    private Context mContext;
    /**
     * Single toast reused by the showToast methods so a new message replaces the text instead of
     * stacking; cancelled in onPause.
     */
    private Toast toast;
    /**
     * Callback for the request in flight; cleared after onGranted, or after onDenied once the deny
     * handling has run.
     */
    public PermissionResultCallback permissionCallback;
    /**
     * Built lazily on the first shake and reused, so repeated shakes show the same dialog.
     */
    private AlertDialog settingsDialog;
    /**
     * Set only when a denied permission can no longer be prompted; kept with pendingPermissions so
     * onActivityResult can repeat the request after the settings screen returns.
     */
    public PermissionResultCallback pendingPermissionCallback;
    public String[] pendingPermissions;
    /**
     * Created by the first addDisposable and disposed as a whole in onDestroy.
     */
    private CompositeDisposable disposables;

    private EventBinder eventBinder;
    /**
     * Snapshot taken in ensureInitializeService before it calls initialize, so it reports whether
     * startup had already finished when this activity arrived.
     */
    private boolean serviceInitialized = false;

    public interface PermissionResultCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * Adds a hook that requestPermissions calls just before it shows the system prompt.
     */
    public interface RationalePermissionCallback extends PermissionResultCallback {
        void onRationaleNeeded();
    }

    /**
     * Caller-facing callback for requestPermissionsWithDialog; the default rationale hook lets
     * callers implement only grant and deny.
     */
    public interface PermissionCallback {
        void onGranted();

        void onDenied();

        /** Called before the system prompt when the permission is still missing. */
        default void onRationaleNeeded() {
        }
    }

    /**
     * Reflective handles shared by all instances: looked up once in onCreate and read again in
     * onDestroy to null the context the manager holds.
     */
    private static Field  gestureBoostContextField;
    private static Object gestureBoostManagerInstance;

    @Override
    @CallSuper
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status 2 together with shouldRestart restarts the whole app, unless a subclass returns
        // false from isRestartAllowed; restartApp ends the process, so nothing else in this branch
        // runs.
        if (AppStateManager.getInstance().getStatus() == 2 && isRestartAllowed()
                && AppStateManager.getInstance().shouldRestart()) {
            MLog.error("BaseActivity", "onCreate restartNow" + this);
            restartApp();
        } else if (!isInternalStorageReady2()) {
            ToastHelper.wrap(
                    Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.low_space_warning),
                            Toast.LENGTH_SHORT
                    )
            ).show();
            finish();
        } else {
            mContext = this;
            // Caches the gesture-boost handles up front so that onDestroy can later clear the
            // context they hold.
            initHuaweiGestureBoost();
            onInitData();
            ServiceLocator.onActivityCreate(this);

            // One count comes from ensureInitializeService and one from postInitStep;
            // onAllInitialized fires only after both, in either order.
            initLatch = new CountDownLatch(2);
            // Runs service startup off the main thread; it posts its own count-down back to
            // mHandler when it is done.
            YYTaskExecutor.execute(this::ensureInitializeService);
            // A decor-view post runs on the main thread after the window is attached and laid out,
            // which marks the UI side of initialization as done.
            getWindow().getDecorView().post(this::postInitStep);

            // Shake-to-open environment settings only in debuggable builds, and only while the
            // stored switch is on; the switch defaults to true.
            if (BasicConfig.getInstance().isDebuggable()
                    && PreferenceStore.getInstance().getBoolean("shake_dectector_switch", true)) {
                new ShakeDetectorWrapper(this, this::onShakeDetected);
            }
        }

        // Binding runs on every path, including restart and early finish, so onDestroy always has
        // a binder to unbind.
        if (eventBinder == null) {
            eventBinder = new BusEventBinder<>();
        }
        eventBinder.bindEvent(this);
    }

    /**
     * Posts again instead of counting down directly, so both count-downs go through the handler
     * that onDestroy clears.
     */
    private void postInitStep() {
        mHandler.post(this::onInitStepDone);
    }

    /**
     * Returns Unit because the detector takes a Kotlin function; a shake while the dialog is
     * already showing does nothing.
     */
    private Unit onShakeDetected() {
        if (settingsDialog == null)
            settingsDialog = createEnvSettingDialog();
        if (!settingsDialog.isShowing())
            settingsDialog.show();

        return Unit.INSTANCE;
    }

    /**
     * Schedules the launcher activity through AlarmManager at the current time, then ends the task
     * and kills this process. The alarm's one-shot PendingIntent starts a fresh process, and the
     * clear-task flags give it an empty task.
     */
    protected void restartApp() {
        Intent restartIntent = new Intent();
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        restartIntent.setClassName(getPackageName(), "com.duowan.minivideo.LauncherActivity");
        restartIntent.setAction(Intent.ACTION_MAIN);
        restartIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        AlarmManager mgr = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, restartIntent, PendingIntent.FLAG_ONE_SHOT);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis(), mPendingIntent);
        // finishAndRemoveTask exists from API 21; earlier versions can only finish.
        if (Build.VERSION.SDK_INT >= 21) {
            finishAndRemoveTask();
        } else {
            finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
        System.gc();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Logged after super, recording the source activity and the target component; getComponent
        // is null for implicit intents.
        MLog.info(TAG, "startActivityForResult :  %s -> %s", this, intent.getComponent());
    }

    /**
     * 完全沉浸式
     */
    public void enterImmersiveMode() {
        // The window fullscreen flag hides the status bar on every version. From API 19 the sticky
        // immersive flags also hide the navigation bar, which comes back on a swipe and then hides
        // again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= 19) {
            // 隐藏虚拟按键
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 沉浸式代码
     */
    public void setStatusBarColor(int color) {
        // Applied only from API 23; on older versions the color is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Hook called once from onCreate on the normal path, before ServiceLocator and the init steps
     * start; it is not called when the activity restarts or finishes early.
     */
    public void onInitData() {
    }

    /**
     * Called on the main thread once both init steps have counted down.
     */
    @CallSuper
    public void onAllInitialized() {

    }

    /**
     * 清除InputMethodManager中持有当前Activity的View引用，避免内存泄漏
     */
    protected void clearInputMethodLeak() {
        // The application context is used to get the process-wide InputMethodManager, whose fields
        // can still point at this activity's views.
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        clearViewReferences(imm, Arrays.asList("mCurRootView", "mServedView", "mNextServedView"));
    }

    private void initHuaweiGestureBoost() {
        // Only devices whose manufacturer string equals the checked value and that run API 24 or
        // later take the reflective path.
        if (!"HUAWEI".equals(Build.MANUFACTURER) || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        // Static cache: after the first successful lookup, later activities skip reflection.
        if (gestureBoostContextField != null && gestureBoostManagerInstance != null) {
            return;
        }
        try {
            Class<?> GestureBoostManager = Class.forName("android.gestureboost.GestureBoostManager");
            Field mSGestureBoostManager = GestureBoostManager.getDeclaredField("sGestureBoostManager");
            mSGestureBoostManager.setAccessible(true);
            // The field is static, so get ignores its argument; the singleton is read once and
            // shared.
            gestureBoostManagerInstance = mSGestureBoostManager.get(GestureBoostManager);

            gestureBoostContextField = GestureBoostManager.getDeclaredField("mContext");
            gestureBoostContextField.setAccessible(true);
        } catch (Throwable t) {
            MLog.error(TAG, "initHuaWeiGestureBoostManagerClassContextField t:" + t);
        }
    }

    /**
     * fix HuaWei GestureBoostManager leaking Activity Context
     */
    protected void fixHuaweiMemoryLeak() {
        if (!"HUAWEI".equals(Build.MANUFACTURER) || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        try {
            // Clears the manager's context only when one is set; if the lookup in onCreate failed,
            // this throws and the catch below logs it.
            Object contextRef = gestureBoostContextField.get(gestureBoostManagerInstance);
            if (contextRef != null) {
                gestureBoostContextField.set(gestureBoostManagerInstance, null);
            }
        } catch (Throwable t) {
            MLog.error(TAG, "fixHuaWeiMemoryLeak t:" + t);
        }
    }

    /**
     * 清除obj中指定名称、且持有当前Activity的View类型变量引用
     */
    protected void clearViewReferences(Object obj, final List<String> targetChildFields) {
        // A null object, a null list or an empty list means there is nothing to clear.
        if (obj == null || targetChildFields == null || targetChildFields.isEmpty()) {
            return;
        }
        // getDeclaredFields lists only the fields declared by the runtime class itself, not
        // inherited ones, so the target names must be declared on that class.
        Field[] fields = obj.getClass() != null ? obj.getClass().getDeclaredFields() : null;
        if (fields != null && fields.length > 0) {
            for (Field field : fields) {
                // 只清除需要移除的变量引用
                if (targetChildFields.contains(field.getName())) {
                    try {
                        if (!field.isAccessible()) {
                            field.setAccessible(true);
                        }
                        Object child = field.get(obj);
                        if (child != null && child instanceof View) {
                            View view = (View) child;
                            // Clears a field only when its view belongs to this activity, either
                            // directly or through one ContextWrapper layer such as a themed
                            // wrapper; views of other activities are left alone.
                            if (view.getContext() == this) {
                                field.set(obj, null);
                            } else if (view.getContext() instanceof ContextWrapper) {
                                if  (((ContextWrapper) view.getContext()).getBaseContext() == this) {
                                    field.set(obj, null);
                                }
                            }
                        }
                    } catch (Throwable t) {
                        // A failure on one field is printed, and the loop goes on with the
                        // remaining fields.
                        t.printStackTrace();
                    }
                }
            }
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    public boolean isActivityResumed() {
        return resumed;
    }

    /**
     * Created in onCreate on the normal path only; it stays null when the activity restarts or
     * finishes early.
     */
    CountDownLatch initLatch;

    /**
     * Trace: the first call takes the count from 2 to 1 and stops; the second takes it to 0 and
     * calls onAllInitialized. Both calls arrive on the main handler.
     */
    synchronized private void onInitStepDone() {
        initLatch.countDown();
        if (initLatch.getCount() <= 0) {
            onAllInitialized();
        }
    }

    /**
     * True only when external storage is mounted and has at least 64 MiB (67,108,864 bytes) free;
     * when it is not mounted, this returns false and logs availableStorage as 0.
     */
    public boolean isExternalStorageReady2() {
        boolean result = false;
        String externalStorageStatus = Environment.getExternalStorageState();
        long availableStorage = 0;
        if (Environment.MEDIA_MOUNTED.equals(externalStorageStatus)) {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Free bytes are block size times available blocks, computed in long. Example: 4096 ×
            // 20,000 = 81,920,000 bytes, which passes the 64 MiB check.
            availableStorage = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
            if (availableStorage >= 64 * 1024 * 1024) {
                result = true;
            } else {
                result = false;
            }
        }
        MLog.info("BaseActivity", "isExternalStorageReady():" + result + ", availableStorage = " + availableStorage);
        return result;
    }

    /**
     * The dialog cannot be dismissed by an outside touch and shows only a confirm button;
     * confirming finishes the activity unless it is already finishing or destroyed.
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
                        // isDestroyed exists from API 17, so earlier versions check isFinishing
                        // alone.
                        if (!isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())) {
                            finish();
                        }
                    }
                })
                .build()
                .show(this);

    }

    /**
     * Measures the data partition against 512 × 1024 = 524,288 bytes. Example: 100 free 4096-byte
     * blocks give 409,600 bytes, which fails, so onCreate warns and finishes.
     */
    protected boolean isInternalStorageReady2() {
        boolean result = false;
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long availableStorage = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
        if (availableStorage >= 512 * 1024) {
            result = true;
        } else {
            result = false;
        }
        MLog.debug("BaseActivity", "isInternalStorageReady():" + result + ", availableStorage = " + availableStorage);
        return result;
    }

    public String getProcessName(Context context) {
        return AppHelperUtils.getProcessName(context);
    }

    protected void ensureInitializeService() {
        RapidBoot.sTicker.start(this + " ensureInitializeService");
        // Outside the main package process this returns before posting its count-down, so
        // initLatch stays at one and onAllInitialized is not called in that process.
        if (!getPackageName().equals(getProcessName(this))) {
            return;
        }

        serviceInitialized = StartupManager.getInstance().isInitializeFinished();
        // initialize runs only if startup has not been started yet.
        if (!StartupManager.getInstance().isInitialized()) {
            StartupManager.getInstance().initialize();
        }
        // The count-down goes through the main handler so that onInitStepDone and onAllInitialized
        // run on the main thread.
        mHandler.post(this::onInitStepDone);
        RapidBoot.sTicker.stop(this + " ensureInitializeService");
    }

    /**
     * Null or empty permissions return without calling the callback. Below API 23, or when every
     * permission is already held, the stored callback gets onGranted at once and is cleared.
     */
    public void requestPermissions(final PermissionResultCallback callback, @NonNull final String... permissions) {
        if (permissions == null || permissions.length == 0) {
            return;
        }
        this.permissionCallback = callback;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermissions(permissions)) {
            // The rationale hook runs whenever a permission is missing, just before the system
            // prompt, whatever the platform's own rationale check would say.
            if (callback instanceof RationalePermissionCallback) {
                ((RationalePermissionCallback) callback).onRationaleNeeded();
            }
            requestSystemPermissions(permissions);
        } else {
            if (this.permissionCallback != null) {
                this.permissionCallback.onGranted();
                this.permissionCallback = null;
            }
        }
    }

    /**
     * Forwards the rationale hook and onGranted unchanged; a denial first shows the
     * no-camera-permission confirm dialog and then calls onDenied.
     */
    public void requestPermissionsWithDialog(final PermissionCallback callback, @NonNull final String... permissions) {
        requestPermissions(new RationalePermissionCallback() {
            @Override
            public void onRationaleNeeded() {
                callback.onRationaleNeeded();
            }

            @Override
            public void onGranted() {
                callback.onGranted();
            }

            @Override
            public void onDenied() {
                showConfirmDialog(getString(R.string.no_camera_permission), null);
                callback.onDenied();
            }
        }, permissions);
    }


    /**
     * Returns true when a permission is missing and a dialog was shown, false when both are held.
     * Camera is checked first, so at most one dialog appears.
     */
    final boolean checkCameraAndMicPermission(boolean requireCamera) {
        if (!hasCameraPermission(requireCamera)) {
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
     * This variant lets the dialog be cancelled by an outside touch; the listener is attached to
     * the confirm button.
     */
    public void showConfirmDialog(String message, ConfirmDialog.Builder.ConfirmListener onDismissListener) {
        showConfirmDialog(message, true, onDismissListener);
    }

    /**
     * The message is set as the title, and the cancel button is hidden, so confirm is the only
     * button.
     */
    public void showConfirmDialog(String message, boolean cancelable, ConfirmDialog.Builder.ConfirmListener onDismissListener) {
        new ConfirmDialog.Builder()
                .title(message)
                .canceledOnTouchOutside(cancelable)
                .confirmText(getString(R.string.btn_confirm))
                .confirmListener(onDismissListener)
                .hideCancel(true)
                .build()
                .show(this);
    }

    public boolean hasCameraPermission(boolean requireCamera) {
        return PermissionUtils.checkCameraPermission(requireCamera);
    }

    public boolean hasMicPermission() {
        return PermissionUtils.checkMicPermission();
    }


    //isRestartAllowed 默认为true，当子类覆写返回false的时候，就不会重启应用
    protected boolean isRestartAllowed() {
        return true;
    }

    /**
     * Stops at the first permission that is not granted; an empty argument list yields true.
     */
    protected boolean hasPermissions(String... perms) {
        boolean hasAllPermissions = true;
        for (String perm : perms) {
            int hasPerm = ActivityCompat.checkSelfPermission(this, perm);
            if (hasPerm != PackageManager.PERMISSION_GRANTED) {
                hasAllPermissions = false;
                break;
            }
        }
        return hasAllPermissions;
    }

    public void requestSystemPermissions(String... permissions) {
        // The result arrives in onRequestPermissionsResult under REQUEST_CODE_PERMISSION and goes
        // to whatever permissionCallback holds at that time.
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // A single denied entry is enough to take the deny branch.
            if (allPermissionsGranted(grantResults)) {
                if (permissionCallback != null) {
                    permissionCallback.onGranted();
                    permissionCallback = null;
                }
            } else if (permissionCallback != null) {
                permissionCallback.onDenied();
                // shouldShowRequestPermissionRationale returns false both for a permission denied
                // permanently and for one already granted, so granted permissions are skipped.
                for (String permission : permissions) {
                    if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED
                            && !ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        // The first permission that is still missing and can no longer be prompted
                        // parks the callback and the whole permission array and opens the settings
                        // prompt; the break keeps it to one dialog.
                        pendingPermissionCallback = permissionCallback;
                        pendingPermissions = permissions;
                        showPermissionSettingDialog();
                        break;
                    }
                }
                // Cleared on denial whether or not the settings prompt appeared; the pending copy
                // is what survives for the retry.
                permissionCallback = null;
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Confirm opens the app details settings; cancel does nothing and leaves the pending fields
     * set.
     */
    private void showPermissionSettingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.allow_permission_in_setting_hint)
                .setPositiveButton(R.string.btn_confirm, this::openAppSettings)
                .setNegativeButton(R.string.btn_cancel, BaseActivity::onPermissionSettingCancel);
        builder.create().show();
    }

    private static void onPermissionSettingCancel(DialogInterface dialog, int which) {
    }

    private void openAppSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Started for a result so that onActivityResult can repeat the pending request when the
        // user comes back, whatever the result code.
        startActivityForResult(intent, REQUEST_CODE_PERMISSION_SETTING);
    }

    /**
     * Built once and cached in settingsDialog; the confirm button opens the environment settings
     * activity by its class name.
     */
    private AlertDialog createEnvSettingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否打开环境设置？")
                .setPositiveButton(R.string.btn_confirm, this::openEnvSettings)
                .setNegativeButton(R.string.btn_cancel, BaseActivity::onEnvSettingCancel);
        return builder.create();
    }

    private void openEnvSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClassName(this, "com.duowan.minivideo.setting.env.EnvSettingActivity");
        startActivity(intent);
    }

    private static void onEnvSettingCancel(DialogInterface dialog, int which) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from settings retries with the parked callback through requestPermissions, so
        // permissions granted in settings produce onGranted at once; the pending fields are not
        // cleared here.
        if (requestCode == REQUEST_CODE_PERMISSION_SETTING && pendingPermissionCallback != null && pendingPermissions.length > 0) {
            requestPermissions(pendingPermissionCallback, pendingPermissions);
        }
    }

    /**
     * Empty results, which the platform delivers when the request is interrupted, count as not
     * granted; otherwise every entry must be PERMISSION_GRANTED.
     */
    public boolean allPermissionsGranted(int[] grantResults) {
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

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
        // The shared toast is cancelled so it does not stay on screen after the activity leaves
        // the foreground.
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        MLog.info(TAG, this + " onNewIntent() intent = " + intent);
        super.onNewIntent(intent);
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        // Pending handler work, including init count-downs and onAllInitialized, is dropped first
        // so none of it runs on a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        clearInputMethodLeak();
        fixHuaweiMemoryLeak();
        super.onDestroy();

        // After dispose, the CompositeDisposable also disposes anything added later, so a
        // subscription added after destruction is ended at once.
        disposeSubscriptions();

        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    public boolean isNetworkAvailable() {
        // Uses NetworkUtil.isNetworkStrictlyAvailable, a different check from the
        // isNetworkAvailable call in BaseFragment.
        return NetworkUtil.isNetworkStrictlyAvailable(this);
    }

    /**
     * False once the activity is finishing; from API 17 also false after destroy, while earlier
     * versions rely on isFinishing alone.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected boolean isActivityAlive() {
        if (isFinishing()) {
            return false;
        }

        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !this.isDestroyed();
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Null when onCreate took the restart or low-storage path.
     */
    public Context getContext() {
        return mContext;
    }

    public void showToast(int resId) {
        showToast(resId, Toast.LENGTH_SHORT);
    }

    /**
     * Reuses the single toast and only swaps its text, so the duration given on the first call
     * stays for later ones; a new toast is built with the application context.
     */
    public void showToast(int resId, int time) {
        if (toast == null) {
            if (getContext() == null)
                return;
            toast = ToastHelper.wrap(Toast.makeText(getContext().getApplicationContext(), resId, time));
        } else {
            toast.setText(resId);
        }
        toast.show();
    }

    public void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    /**
     * Same reuse as the resource variant, except that a new toast is built with the activity
     * context.
     */
    public void showToast(String text, int time) {
        if (toast == null) {
            if (getContext() == null)
                return;
            toast = ToastHelper.wrap(Toast.makeText(getContext(), text, time));
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * Every bound activity receives this and runs onLoginStateChanged, but only a live, resumed
     * one hides the keyboard, and only when ILoginService is registered.
     */
    @BusEvent
    public void onLoginStateEvent(LoginSucceedEvent loginSucceedEvent) {
        onLoginStateChanged(loginSucceedEvent);
        if (isActivityAlive() && isActivityResumed()) {
            ILoginService loginService = ServiceManager.getInstance().getService(ILoginService.class);
            if (loginService != null) {
                ImeUtil.hideIME(this);
            }
        }
    }

    /**
     * Every bound activity runs onLoginFailed, but only a live, resumed one hands the failure
     * message and code to loginWithPlatform, so background activities do not start a login.
     */
    @BusEvent
    public void onLoginFailedEvent(LoginFailedEvent loginFailedEvent) {
        onLoginFailed(loginFailedEvent);
        if (isActivityAlive() && isActivityResumed()) {
            ILoginService loginService = ServiceManager.getInstance().getService(ILoginService.class);
            if (loginService != null) {
                // 执行app登录逻辑
                ImeUtil.hideIME(this);
                loginService.loginWithPlatform(this, loginFailedEvent.message, loginFailedEvent.code);
            }
        }
    }

    /**
     * Finishes each bound activity that is not already finishing.
     */
    @BusEvent
    public void onLogoutEvent(LogoutEvent logoutEvent) {
        if (!isFinishing()) {
            finish();
        }
    }

    @BusEvent
    public void onAppForegroundEvent(AppForegroundEvent appForegroundEvent) {
        MLog.debug(TAG, "onAppForegroundStateChanged:" + appForegroundEvent);
        boolean inForegroundNow = appForegroundEvent.foreground;

    }

    /**
     * Hook run for every login success on each bound activity, before the keyboard handling.
     */
    public void onLoginStateChanged(LoginSucceedEvent loginSucceedEvent) {

    }

    /**
     * Hook run for every login failure on each bound activity, before loginWithPlatform may be
     * called.
     */
    public void onLoginFailed(LoginFailedEvent loginFailedEvent){

    }

    public void disposeSubscriptions() {
        if (disposables != null) {
            this.disposables.dispose();
        }
    }

    /**
     * Creates the container on first use; after onDestroy has disposed it, a newly added item is
     * disposed at once.
     */
    public void addDisposable(Disposable disposable) {
        if (this.disposables == null) {
            this.disposables = new CompositeDisposable();
        }
        this.disposables.add(disposable);
    }

    public boolean isServiceInitialized() {
        return serviceInitialized;
    }
}
