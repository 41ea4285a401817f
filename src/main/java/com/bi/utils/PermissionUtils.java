/*
 * request() first checks which of the permissions the app lacks, and if none are missing it calls
 * onGranted at once. Otherwise it stores itself in the static pending field and starts
 * PermissionActivity in a new task, with the missing names. That activity asks the system, then
 * takes and clears pending and passes the answer to onResult. onResult sorts the names into
 * granted, denied and denied-for-good lists before calling the callback. Only one request is held
 * at a time, so a later request() replaces the waiting one.
 */
package com.bi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.athena.util.AppContextHolder;

/**
 * Asks the user for runtime permissions: permission(...).callback(...).request(). When all are
 * granted already the callback hears it at once; otherwise a transparent screen asks the system,
 * and the callback hears which were granted, which denied, and which denied for good.
 */
public final class PermissionUtils {

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }

    /**
     * The request waiting for PermissionActivity's answer. It is static because the activity
     * reaches the request by no other path, and it is null when nothing is waiting.
     */
    private static PermissionUtils pending;

    private final List<String> permissions;
    private FullCallback callback;

    private PermissionUtils(String... permissions) {
        // Copies the varargs, so later writes to the caller's array don't change the list that is
        // checked.
        this.permissions = new ArrayList<>(Arrays.asList(permissions));
    }

    /** The permissions to ask for; the flag is the rationale preference, which the system dialog shows itself. */
    public static PermissionUtils permission(boolean showRationale, String... permissions) {
        return new PermissionUtils(permissions);
    }

    /** True when the app holds every one of the permissions. */
    public static boolean hasPermissions(String... permissions) {
        Context context = AppContextHolder.getAppContext();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public PermissionUtils callback(FullCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        Context context = AppContextHolder.getAppContext();
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                // The callback gets a copy of every permission asked for, not only the ones that
                // were checked.
                callback.onGranted(new ArrayList<>(permissions));
            }
            return;
        }
        // Set before startActivity so that the activity finds it in onCreate.
        pending = this;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(PermissionActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0]));
        // The application context is not an activity, and starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    void onResult(Activity activity, String[] asked, int[] results) {
        // The list starts with every permission, including those already held, and loses each
        // asked one the system didn't grant. onGranted therefore also lists permissions granted
        // before the request.
        List<String> granted = new ArrayList<>(permissions);
        List<String> denied = new ArrayList<>();
        List<String> deniedForever = new ArrayList<>();
        for (int i = 0; i < asked.length; i++) {
            // results may be shorter than asked; a name with no result counts as denied.
            if (i < results.length && results[i] == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            granted.remove(asked[i]);
            denied.add(asked[i]);
            // After a denial, a false rationale answer means the system will not show its dialog
            // for this permission again. Every name in deniedForever is therefore also in denied.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, asked[i])) {
                deniedForever.add(asked[i]);
            }
        }
        if (callback == null) {
            return;
        }
        // Exactly one callback runs: onGranted only when nothing was denied, otherwise onDenied
        // with both lists.
        if (denied.isEmpty()) {
            callback.onGranted(granted);
        } else {
            callback.onDenied(deniedForever, denied);
        }
    }

    /** The transparent screen that shows the system's permission dialog and hands back its answer. */
    public static class PermissionActivity extends Activity {
        static final String EXTRA_PERMISSIONS = "permissions";

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            String[] asked = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
            // With a null or empty extra, or with no waiting request, the screen closes at once
            // without asking.
            if (asked == null || asked.length == 0 || pending == null) {
                finish();
                return;
            }
            // The result handler does not check the request code 1.
            ActivityCompat.requestPermissions(this, asked, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] asked, @NonNull int[] results) {
            super.onRequestPermissionsResult(requestCode, asked, results);
            // pending is cleared before onResult, so a callback that starts a new request can set
            // itself as pending.
            PermissionUtils request = pending;
            pending = null;
            if (request != null) {
                request.onResult(this, asked, results);
            }
            finish();
        }
    }
}
