// Stand-in for the YPermission library (com.ysbing.ypermission): asks for runtime permissions through a headless
// fragment and tells the listener whether all were granted, or which were not.
package com.ysbing.ypermission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {

    /** A permission the user did not grant. */
    public static class NoPermission {
        public final String permission;

        public NoPermission(String permission) {
            this.permission = permission;
        }
    }

    /** The listener of one request. */
    public abstract static class a_2 {
        public void onPermissionGranted() {
        }

        public void onPermissionDenied(List<NoPermission> noPermissionsList) {
        }
    }

    /** Asks for the permissions the fragment's app does not hold yet. */
    public static void a(Fragment fragment, String[] permissions, a_2 listener) {
        ask(fragment.requireContext(), fragment.getChildFragmentManager(), permissions, listener);
    }

    /** Asks for the permissions the activity's app does not hold yet. */
    public static void a(FragmentActivity activity, String[] permissions, a_2 listener) {
        ask(activity, activity.getSupportFragmentManager(), permissions, listener);
    }

    private static void ask(Context context, FragmentManager manager, String[] permissions, a_2 listener) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        Asker asker = new Asker();
        asker.listener = listener;
        manager.beginTransaction().add(asker, "ypermission").commitNow();
        asker.requestPermissions(missing.toArray(new String[0]), 1);
    }

    public static class Asker extends Fragment {
        a_2 listener;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            List<NoPermission> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(new NoPermission(permissions[i]));
                }
            }
            if (listener != null) {
                if (denied.isEmpty()) {
                    listener.onPermissionGranted();
                } else {
                    listener.onPermissionDenied(denied);
                }
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
