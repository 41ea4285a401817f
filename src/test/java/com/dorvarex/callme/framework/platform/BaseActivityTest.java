/*
 * Builds a bare BaseActivity, asks it for the camera permission with a callback that records each
 * answer, and feeds it a denied result directly, so only noPermission is expected to run.
 */
package com.dorvarex.callme.framework.platform;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.pm.PackageManager;

import com.dorvarex.callme.CallmeApplication;
import com.dorvarex.callme.ShadowMMKV;
import com.dorvarex.callme.ShadowObjectBoxNative;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** callme's base screen asks for runtime permissions and tells its caller the answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CallmeApplication.class,
        shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class BaseActivityTest {

    @Test
    public void aPermissionRefusedForGoodIsReportedAsMissing() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        List<String> answers = new ArrayList<>();
        activity.requestPermissions(new BaseActivity.PermissionCallback() {
            @Override
            public void hasPermission() {
                answers.add("granted");
            }

            @Override
            public void noPermission() {
                answers.add("denied");
            }
        }, Manifest.permission.CAMERA);

        // Calls the result handler directly with request code 202 and a denied camera result, as
        // the system would after the prompt.
        activity.onRequestPermissionsResult(202, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Only "denied" is recorded: hasPermission never ran and noPermission ran once.
        assertEquals("[denied]", answers.toString());
    }
}
