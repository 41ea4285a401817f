/*
 * Sends a camera and microphone permission request through PermissionRequest on a Robolectric
 * activity, with a callback that records what it is given. It then checks three things: the helper
 * fragment is attached under its tag, both permissions reach the activity's request, and one
 * granted and one denied result split into the two lists. Finally it checks that delivering the
 * same result again does not call the callback a second time.
 */
package tv.athena.util.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;

import com.dorvarex.callme.CallmeApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import tv.athena.util.permissions.helper.PermissionsFragment;
import tv.athena.util.permissions.request.PermissionRequest;

/** A permission request goes through the helper fragment, and its answer reaches the request once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CallmeApplication.class)
public class PermissionsFragmentTest {

    @Test
    public void theAnswerReachesTheRequestOnce() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<List<String>> answers = new ArrayList<>();
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // Each callback call adds two entries to answers, the granted list and then the denied
        // list, so its size counts the calls.
        new PermissionRequest(activity, asked, (granted, denied) -> {
            answers.add(granted);
            answers.add(denied);
            return null;
        }).request();

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("PermissionsFragment") instanceof PermissionsFragment);
        ShadowActivity.PermissionsRequest sent = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, sent.requestedPermissions.length);
        // Results pair with asked by index: CAMERA is granted and RECORD_AUDIO is denied.
        int[] results = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        activity.onRequestPermissionsResult(sent.requestCode, asked, results);
        assertEquals(List.of(Manifest.permission.CAMERA), answers.get(0));
        assertEquals(List.of(Manifest.permission.RECORD_AUDIO), answers.get(1));

        // The same request code is answered again, so a size still at 2 shows the callback did not
        // run a second time.
        activity.onRequestPermissionsResult(sent.requestCode, asked, results);
        assertEquals("a request is answered once", 2, answers.size());
    }
}
