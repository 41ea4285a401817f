package com.dorvarex.callme.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import callme.backend.CallmeServer;

import com.dorvarex.callme.CallmeApplication;
import com.dorvarex.callme.ShadowMMKV;
import com.dorvarex.callme.ShadowObjectBoxNative;
import com.dorvarex.callme.initialization.BuildConfig;
import com.dorvarex.callme.personal.activity.MyActivity;
import com.dorvarex.callme.personal.activity.PersonalPageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.athena.auth.api.AuthModel;

/**
 * CM-PERSONAL-PAGE: from its own page the anchor opens its public page, which shows its record from the backend; its
 * edit page shows the album and saves a new signature.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CallmeApplication.class,
        shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class,
                ShadowObjectBoxNative.Boxes.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class PersonalPageTest {

    @After
    public void stopServer() {
        CallmeServer.stop(BuildConfig.service_appid_product);
    }

    @Test
    public void theAnchorsPageShowsItsNameRegionAndAbout() throws InterruptedException {
        CallmeServer server = CallmeServer.start(BuildConfig.service_appid_product);
        MyActivity my = IncomeTest.openMyPage("9000000301");
        long uid = AuthModel.getUid();
        server.putUser(uid, "{\"uid\":" + uid + ",\"type\":2,\"nickname\":\"Asha\",\"region\":\"India\",\"signature\":\"Singer\"}");
        server.putResource(uid, "{\"url\":\"file:///nonexistent/asha.jpg\",\"type\":1}");

        my.findViewById(R.id.anchor_home_page).performClick();
        Intent opened = shadowOf(my).getNextStartedActivity();
        assertEquals(PersonalPageActivity.class.getName(), opened.getComponent().getClassName());
        PersonalPageActivity page = Robolectric.buildActivity(PersonalPageActivity.class, opened).setup().get();
        TextView name = page.findViewById(R.id.anchor_name_tv);
        for (int i = 0; i < 200 && name.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Asha", name.getText().toString());
        assertEquals("India", ((TextView) page.findViewById(R.id.personal_page_local_tv)).getText().toString());
        assertEquals("Singer", ((TextView) page.findViewById(R.id.personal_page_about_me_content)).getText().toString());

        // the edit page's photo grid shows the album's photo and the add tile; a new signature is saved
        page.findViewById(R.id.personal_edit_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView photos = page.findViewById(R.id.edit_photp_recyclerview);
        assertEquals(2, photos.getChildCount());
        page.findViewById(R.id.personal_page_preference_signature).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) page.findViewById(R.id.page_edit_signature_et)).setText("Singer and dancer");
        page.findViewById(R.id.edit_signature_completed_iv).performClick();
        for (int i = 0; i < 200 && !server.user(uid).contains("Singer and dancer"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(server.user(uid).contains("\"signature\":\"Singer and dancer\""));
    }
}
