/*
 * Tests both buttons of ThirdLoginInfoAndAlbumDialogActivity while Robolectric records the
 * activities it starts instead of running them. The album test starts the dialog for a result from
 * a fragment and clicks the local button. It then feeds a made-up picker result back through
 * receiveResult and checks that the dialog answers RESULT_OK with that same Intent. The Facebook
 * test registers the SDK's init provider and clicks the Facebook button. It checks that
 * FacebookActivity was started for a result, then answers RESULT_CANCELED and checks for the
 * cancel toast.
 */
package com.yy.bi.videoeditor.thirdlogininfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.FacebookActivity;
import com.facebook.internal.FacebookInitProvider;
import com.yy.bi.videoeditor.R;
import com.yy.bimodule.resourceselector.resource.ResourceSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The template's picture dialog opens the album picker and hands its pick back to the template, or starts the Facebook login. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginInfoAndAlbumDialogActivityTest {

    @Test
    public void albumButtonOpensThePickerAndPassesItsResultOn() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment form = new Fragment();
        // commitNow attaches the fragment at once, because start launches the dialog from it with
        // request code 33.
        host.getSupportFragmentManager().beginTransaction().add(form, "form").commitNow();

        ThirdLoginInfoAndAlbumDialogActivity.start(form, 33);
        Intent dialogIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(ThirdLoginInfoAndAlbumDialogActivity.class.getName(), dialogIntent.getComponent().getClassName());

        ThirdLoginInfoAndAlbumDialogActivity dialog =
                Robolectric.buildActivity(ThirdLoginInfoAndAlbumDialogActivity.class, dialogIntent).setup().get();
        dialog.findViewById(R.id.mBtnLocalLayout).performClick();

        ShadowActivity.IntentForResult picker = shadowOf(dialog).getNextStartedActivityForResult();
        assertEquals(ResourceSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());

        Intent picked = new Intent().putExtra("select_result", "picked");
        // receiveResult delivers the picked data to the dialog as the picker's answer. It is given
        // the picker's own started intent, so the dialog sees the request code it used.
        shadowOf(dialog).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // assertSame requires the dialog to pass on the very Intent object it received, not an
        // equal one.
        assertSame(picked, shadowOf(dialog).getResultIntent());
    }

    /** The Facebook button starts the Facebook login on the platform the app's start configured; a cancelled one is told. */
    @Test
    public void facebookButtonStartsTheFacebookLogin() {
        // Android creates the Facebook SDK's provider at the app's start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.ai.fly.FacebookInitProvider");
        // The dialog is built without any intent extras.
        ThirdLoginInfoAndAlbumDialogActivity dialog =
                Robolectric.buildActivity(ThirdLoginInfoAndAlbumDialogActivity.class).setup().get();
        dialog.findViewById(R.id.mBtnFacebookLayout).performClick();

        ShadowActivity.IntentForResult login = shadowOf(dialog).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        // A cancelled login comes back with RESULT_CANCELED and no data; the dialog must then show
        // the login_third_auth_cancel string as a toast.
        shadowOf(dialog).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowToast.showedToast(dialog.getString(R.string.login_third_auth_cancel)));
    }
}
