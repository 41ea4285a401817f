/*
 * Checks ShareChooserUtils.shareExcludingPackages against a package manager whose answers are
 * seeded by hand. Each test registers fake share targets for an ACTION_SEND query of the file's
 * type, excludes one package, and reads the chooser intent that Robolectric records as started.
 * The first test checks how the remaining targets are split between the chooser's main intent and
 * its initial intents, and that the file is shared as a content uri. The second test checks that
 * nothing starts when the exclusion leaves no target.
 */
package com.ai.fly.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.ai.fly.base.BaseApplication;

/** The chooser offers every app that takes the file but the excluded ones, with a content uri of the app's FileProvider. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ShareChooserUtilsTest {

    /**
     * Builds the minimal ResolveInfo the shadow package manager returns for a query: only the
     * package and an activity name derived from it, so "com.x" gives "com.x.ShareActivity".
     */
    private static ResolveInfo target(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".ShareActivity";
        return info;
    }

    @Test
    public void sharesThroughTheFileProviderLeavingOutExcludedApps() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File image = new File(activity.getFilesDir(), "made.jpg");
        // Three bytes are written so the file exists with content before it is shared.
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        Intent query = new Intent(Intent.ACTION_SEND).setType("image/*");
        // Targets are registered in this order, and the asserts below rely on the kept targets
        // coming back in that order.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(query, target("com.whatsapp"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(query, target("com.facebook.katana"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(query, target("org.telegram.messenger"));

        ArrayList<String> excludes = new ArrayList<>();
        excludes.add("com.facebook.katana");
        ShareChooserUtils.shareExcludingPackages(activity, image.getAbsolutePath(), excludes);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The first kept target becomes the chooser's EXTRA_INTENT and the rest go to
        // EXTRA_INITIAL_INTENTS, so three targets minus one excluded give one main intent and one
        // extra intent.
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals("com.whatsapp", first.getPackage());
        assertEquals(1, others.length);
        assertEquals("org.telegram.messenger", ((Intent) others[0]).getPackage());
        Uri stream = first.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content uri rather than a file uri is what lets the receiving app read a file from
        // this app's private storage.
        assertEquals("content", stream.getScheme());
        assertEquals(activity.getPackageName() + ".fileProvider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("made.jpg"));
    }

    @Test
    public void noChooserWhenEveryAppIsExcluded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The video file is never written; the test needs only its path and type, because no
        // target is left to receive it.
        File video = new File(activity.getFilesDir(), "made.mp4");
        Intent query = new Intent(Intent.ACTION_SEND).setType("video/mp4");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(query, target("com.facebook.katana"));

        ArrayList<String> excludes = new ArrayList<>();
        excludes.add("com.facebook.katana");
        ShareChooserUtils.shareExcludingPackages(activity, video.getAbsolutePath(), excludes);

        // No activity is started at all, not even a chooser with an empty list.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
