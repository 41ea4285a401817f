package com.yy.bi.videoeditor.thirdlogininfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.yy.bi.videoeditor.R;
import com.yy.bimodule.resourceselector.resource.ResourceSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** BI-THIRD-AVATAR: the template's picture dialog opens the album picker and hands its pick back to the template. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginInfoAndAlbumDialogActivityTest {

    @Test
    public void albumButtonOpensThePickerAndPassesItsResultOn() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment form = new Fragment();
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
        shadowOf(dialog).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertSame(picked, shadowOf(dialog).getResultIntent());
    }
}
