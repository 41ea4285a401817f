/*
 * Drives the anchor's profile screens end to end against the in-process CallmeServer. Each test
 * starts the server and its object store, then seeds a user record and one album resource. Both
 * are keyed by the uid of the account that IncomeTest.openMyPage signs in. The test then clicks
 * from MyActivity through to PersonalPageActivity and its edit page, checking results both in the
 * views and in the server's stored records. Work completes asynchronously, so each step is
 * followed by a loop that sleeps and idles the main looper until a condition holds or its pass
 * limit runs out, and only then asserts.
 */
package com.dorvarex.callme.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
import com.dorvarex.callme.photopick.PictureTakerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import tv.athena.auth.api.AuthModel;

/**
 * From its own page the anchor opens its public page, which shows its record from the backend; its
 * edit page shows the album, adds a picked video or photo to it, and saves a new signature and skills.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CallmeApplication.class,
        shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class,
                ShadowObjectBoxNative.Boxes.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class PersonalPageTest {

    // Runs after every test, passed or failed, so the next test can start a server under the same
    // app id.
    @After
    public void stopServer() {
        CallmeServer.stop(BuildConfig.service_appid_product);
    }

    @Test
    public void theAnchorsPageShowsItsNameRegionAndAbout() throws Exception {
        CallmeServer server = CallmeServer.start(BuildConfig.service_appid_product);
        // The object store is started on top of the server and stopped in the finally block, so a
        // failing assertion still releases it before stopServer runs.
        server.startObjectStore();
        try {
            showEditAndChange(server);
        } finally {
            server.stopObjectStore();
        }
    }

    private void showEditAndChange(CallmeServer server) throws Exception {
        // Each test uses its own phone number; the uid is read only after this call, so the
        // records seeded below belong to the account the page will show.
        MyActivity my = IncomeTest.openMyPage("9000000301");
        long uid = AuthModel.getUid();
        server.putUser(uid, "{\"uid\":" + uid + ",\"type\":2,\"nickname\":\"Asha\",\"region\":\"India\",\"signature\":\"Singer\"}");
        // One album resource, so the edit grid later holds this item plus the add tile; its url
        // points at no real file.
        server.putResource(uid, "{\"url\":\"file:///nonexistent/asha.jpg\",\"type\":1}");
        // The same skill key gets a different name per language, so the summary text checked at
        // the end shows which list the app used.
        server.putSkills("hi", "[{\"key\":\"dance\",\"i18n\":\"Naach\"}]");
        server.putSkills("en", "[{\"key\":\"dance\",\"i18n\":\"Dancing\"}]");

        my.findViewById(R.id.anchor_home_page).performClick();
        // Robolectric records the start instead of launching it, so the test builds the activity
        // itself from the captured intent.
        Intent opened = shadowOf(my).getNextStartedActivity();
        assertEquals(PersonalPageActivity.class.getName(), opened.getComponent().getClassName());
        PersonalPageActivity page = Robolectric.buildActivity(PersonalPageActivity.class, opened).setup().get();
        TextView name = page.findViewById(R.id.anchor_name_tv);
        // Waits for the server's reply to fill the name: at most 200 passes of a 20 ms sleep plus
        // a looper idle, about four seconds, ending early at the first non-empty text.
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
        // One seeded resource plus the add tile gives 2; getChildCount counts the item views
        // attached to the grid.
        assertEquals(2, photos.getChildCount());

        // a video picked from the gallery for the add tile is uploaded, added to the album and shown as a new tile
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted before the tap that leads to the gallery pick.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Index 1 is the add tile, after the seeded photo at index 0.
        photos.getChildAt(1).performClick();
        // In this test the dialog's second option leads to a video entry; the photo test below
        // uses the first option and gets type 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.home_operation_bottom_dialog_options_2).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        // PictureTakerActivity starts its own chooser on creation; the receiveResult call below
        // answers that started intent with the written file's URI as the returned data.
        PictureTakerActivity taker = Robolectric.buildActivity(PictureTakerActivity.class, pick.intent).setup().get();
        // The file only has to exist under an .mp4 name; its bytes are plain text.
        File video = new File(app.getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), "video bytes".getBytes(StandardCharsets.UTF_8));
        shadowOf(taker).receiveResult(shadowOf(taker).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(video)));
        View ok = taker.findViewById(R.id.btn_ok);
        // The OK button shows once the taker has handled the returned file; up to 250 passes of 20
        // ms, about five seconds.
        for (int i = 0; i < 250 && !ok.isShown(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ok.performClick();
        // Activities built separately are not linked, so the taker's result intent is handed to
        // the page by hand as the answer to the pick request.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(taker).getResultIntent());
        // Both conditions are polled because the upload to the server and the grid refresh
        // complete independently; 1 seeded entry plus 1 new gives 2 album items and 3 tiles.
        for (int i = 0; i < 250 && (server.album(uid).size() < 2 || photos.getChildCount() < 3); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Index 1 is the newly added entry, relying on the album keeping insertion order.
        assertTrue(server.album(uid).get(1).contains("\"type\":2"));
        assertEquals(3, photos.getChildCount());

        page.findViewById(R.id.personal_page_preference_signature).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) page.findViewById(R.id.page_edit_signature_et)).setText("Singer and dancer");
        page.findViewById(R.id.edit_signature_completed_iv).performClick();
        // Polls the stored record rather than the screen, since the point is that the change
        // reached the server.
        for (int i = 0; i < 200 && !server.user(uid).contains("Singer and dancer"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Stricter than the loop's check: the text must sit in the signature field, not just
        // anywhere in the record.
        assertTrue(server.user(uid).contains("\"signature\":\"Singer and dancer\""));

        // a chosen skill is named in the user's language
        page.findViewById(R.id.personal_page_preference_skills).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) page.findViewById(R.id.personal_skills_View)).getChildAt(0).performClick();
        page.findViewById(R.id.edit_label_completed_iv).performClick();
        // The summary view is looked up inside the skills row, so that row's summary is the one
        // read.
        TextView skills = page.findViewById(R.id.personal_page_preference_skills).findViewById(R.id.pf_summary);
        for (int i = 0; i < 200 && !skills.getText().toString().equals("Dancing"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Dancing is the en name from the seeded lists, not Naach from hi, so the English list was
        // chosen in this run.
        assertEquals("Dancing", skills.getText().toString());
    }

    @Test
    public void aPhotoPickedForTheAddTileJoinsTheAlbum() throws Exception {
        CallmeServer server = CallmeServer.start(BuildConfig.service_appid_product);
        server.startObjectStore();
        try {
            // Same setup as the first test, under another number and without region, signature or
            // skills.
            MyActivity my = IncomeTest.openMyPage("9000000302");
            long uid = AuthModel.getUid();
            server.putUser(uid, "{\"uid\":" + uid + ",\"type\":2,\"nickname\":\"Mira\"}");
            server.putResource(uid, "{\"url\":\"file:///nonexistent/mira.jpg\",\"type\":1}");
            my.findViewById(R.id.anchor_home_page).performClick();
            PersonalPageActivity page = Robolectric.buildActivity(PersonalPageActivity.class,
                    shadowOf(my).getNextStartedActivity()).setup().get();
            TextView name = page.findViewById(R.id.anchor_name_tv);
            for (int i = 0; i < 200 && name.getText().length() == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            page.findViewById(R.id.personal_edit_iv).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView photos = page.findViewById(R.id.edit_photp_recyclerview);

            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            photos.getChildAt(1).performClick();
            // The first option of the add tile's dialog leads to a photo entry, checked below as
            // type 1.
            ShadowDialog.getLatestDialog().findViewById(R.id.home_operation_bottom_dialog_options_1).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
            PictureTakerActivity taker = Robolectric.buildActivity(PictureTakerActivity.class, pick.intent).setup().get();
            File photo = new File(app.getCacheDir(), "pose.png");
            // Unlike the video test, the file holds real image data: an 8x8 bitmap compressed as
            // PNG.
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(taker).receiveResult(shadowOf(taker).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(photo)));
            View ok = taker.findViewById(R.id.btn_ok);
            for (int i = 0; i < 250 && !ok.isShown(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            ok.performClick();
            shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(taker).getResultIntent());
            for (int i = 0; i < 250 && (server.album(uid).size() < 2 || photos.getChildCount() < 3); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }

            // The entry after the seeded one carries type 1, the same as the seeded photo, unlike
            // the video's type 2.
            assertTrue(server.album(uid).get(1).contains("\"type\":1"));
            assertEquals(3, photos.getChildCount());
        } finally {
            server.stopObjectStore();
        }
    }
}
