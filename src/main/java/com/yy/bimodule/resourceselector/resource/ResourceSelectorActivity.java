/*
 * Hosts the resource selector screen. It is launched with a ResourceConfig and a request code as
 * extras and asks for external storage read and write permissions. Only after they are granted
 * does it add a ResourceSelectorFragment built from that config. If the config is missing or
 * permission is refused, it shows a toast and finishes. Permission results, activity results,
 * restarts and the back key are forwarded to the permission helper or the fragment.
 */
package com.yy.bimodule.resourceselector.resource;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bi.baseui.basecomponent.BaseActivity.PermissionCallback;
import com.bi.baseui.utils.RequestPermissionHelper;
import com.bi.baseui.utils.ToastUtil;
import com.yy.bimodule.resourceselector.R;

public class ResourceSelectorActivity extends AppCompatActivity {
    private ResourceConfig config;
    private ResourceSelectorFragment selectorFragment;
    private RequestPermissionHelper permissionHelper = null;
    private int requestCode = 0;

    /**
     * The request code goes both to startActivityForResult and into the extras, so onCreate can
     * pass it on to the fragment.
     */
    static void startFromActivity(Activity activity, ResourceConfig config, int requestCode) {
        Intent intent = new Intent(activity, ResourceSelectorActivity.class);
        intent.putExtra("config", config);
        intent.putExtra("request_code", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    static void startFromFragment(Fragment fragment, ResourceConfig config, int requestCode) {
        // A fragment without a context cannot build the Intent, so the launch is dropped silently.
        if (fragment == null || fragment.getContext() == null) {
            return;
        }

        Intent intent = new Intent(fragment.getContext(), ResourceSelectorActivity.class);
        intent.putExtra("config", config);
        intent.putExtra("request_code", requestCode);
        fragment.startActivityForResult(intent, requestCode);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brs_activity_selector);

        config = (ResourceConfig) getIntent().getSerializableExtra("config");
        if (config == null) {
            ToastUtil.showToast(R.string.rs_select_param_error);
            finish();
            return;
        }

        requestCode = getIntent().getIntExtra("request_code", 0);

        // The fragment is added only from the permission callback, so nothing is shown until
        // permissions resolve.
        requestPermissions();
    }

    private void requestPermissions(){
        if(permissionHelper == null){
            permissionHelper = new RequestPermissionHelper(this);
        }
        permissionHelper.requestPermissions(new PermissionCallback() {
            @Override
            public void hasPermission() {
                showFragment();
            }

            @Override
            public void noPermission() {
                ToastUtil.showToast(R.string.no_permission_to_access_external_storage);
                finish();
            }
        } , Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes grant results on to the helper that made the request.
        if(permissionHelper != null){
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the crop screen started by the selector fragment
        if (requestCode == 100) {
            selectorFragment.onActivityResult(requestCode, resultCode, data);
        }

        // Every activity result, the crop one included, is also offered to the permission helper.
        if(permissionHelper != null){
            permissionHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showFragment() {

        // After recreation the fragment manager may already hold the fragment in content_layout;
        // reusing it avoids adding a second copy.
        if (selectorFragment == null) {
            Fragment existing = getSupportFragmentManager().findFragmentById(R.id.content_layout);
            if (existing instanceof ResourceSelectorFragment) {
                selectorFragment = (ResourceSelectorFragment) existing;
            }
        }
        if (selectorFragment == null) {
            selectorFragment = ResourceSelectorFragment.newInstance(config, requestCode);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_layout, selectorFragment)
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Lets the fragment refresh when the stopped activity comes back to the foreground.
        if (selectorFragment != null) {
            selectorFragment.refreshOnRestart();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the back key first; the activity closes only if there is no fragment
        // or the fragment returns false.
        if (selectorFragment == null || !selectorFragment.handleBackPress()) {
            super.onBackPressed();
        }
    }

}
