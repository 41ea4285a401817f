/*
 * Drives the feedback screen and its photo pickers under Robolectric, starting from the settings
 * screen the way a user would. Before each test, setUp sets the app state, registers the main
 * module's Darts factory and gives the data directory free space. Screens are linked by hand: each
 * test takes the result intent one activity set and feeds it to its caller with receiveResult, so
 * the chain of picture taker, album, photo and preview is walked one step at a time. The server
 * tests point the product environment at the shared Soda server. They count its feedback entries
 * before submitting, then use waitFor to poll until a new one appears at that index. Gallery
 * answers the media store authority with a single album row so the pickers have something to list.
 */
package com.duowan.minivideo.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.duowan.basesdk.login.AccountHelper;
import com.duowan.basesdk.pref.PreferenceStore;
import com.duowan.baseui.basecomponent.AppStateManager;
import com.duowan.minivideo.SodaTestApplication;
import com.duowan.minivideo.data.http.repository.LogReportRepository;
import com.duowan.minivideo.laucher.InitializeManager;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.setting.env.Env;
import com.duowan.minivideo.setting.photopick.AlbumPickActivity;
import com.duowan.utils.EnvUriSetting;
import com.duowan.minivideo.setting.photopick.PhotoPickActivity;
import com.duowan.minivideo.setting.photopick.PhotoPickPreviewActivity;
import com.duowan.minivideo.setting.photopick.PhotoUploadPreviewActivity;
import com.duowan.minivideo.setting.photopick.PictureTakerActivity;
import com.yy.android.sniper.api.darts.DartsApi;
import com.yy.android.sniper.api.darts.DartsFactory;
import com.yy.android.sniper.apt.darts.main$$$DartsFactory$$$cae2f2b72cfcc0f548145b8925854a84;
import com.yy.mobile.config.BasicConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import soda.backend.SharedSodaServer;
import soda.backend.SodaServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The settings screen's feedback entry opens the feedback form; a screenshot the picker hands back is
 * attached, and unticking it in the photo preview takes it off again; a report without text is refused. The
 * screenshot is picked through the picture taker: an album, then a photo ticked in it. A report with text, contact
 * and screenshot reaches the feedback server; so do the logs the server asks for at the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SodaTestApplication.class)
public class SuggestActivityTest {
    /**
     * The Robolectric application, fetched again in setUp for every test and used for permissions,
     * files and intents.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppStateManager.getInstance().setStatus(1);
        BasicConfig.getInstance().setAppContext(app);
        // What SodaApplication.onCreate registers: the feedback service among the main module's.
        DartsApi.init(new DartsFactory[]{new main$$$DartsFactory$$$cae2f2b72cfcc0f548145b8925854a84()});
        // A device with free space: the screens close themselves when internal storage is low.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
    }

    /**
     * Asserts that the feedback row started SuggestActivity, then builds that activity from the
     * same started intent so it gets whatever extras settings put in. The idle at the end runs the
     * work posted during setup before any test clicks.
     */
    private SuggestActivity openFromSettings() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_feed_back).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(SuggestActivity.class.getName(), opened.getComponent().getClassName());
        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return suggest;
    }

    @Test
    public void screenshotAttachedThenRemovedInPreview() {
        SuggestActivity suggest = openFromSettings();
        ShadowActivity shadow = shadowOf(suggest);

        // Tapping add starts the picture taker for a result. This test never runs the taker; it
        // replies directly with an intent that carries one path under portrait_clip_key.
        suggest.findViewById(R.id.iv_add).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(PictureTakerActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The path does not have to exist here, because this test only checks that the image block
        // and the add button swap visibility.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("portrait_clip_key", new String[]{"/sdcard/shot.png"}));
        assertEquals(View.VISIBLE, suggest.findViewById(R.id.rl_image).getVisibility());
        assertEquals(View.GONE, suggest.findViewById(R.id.iv_add).getVisibility());

        // Tapping the attached image opens the upload preview for a result, and the preview is
        // built from that exact intent so it receives the attached path.
        suggest.findViewById(R.id.iv_show).performClick();
        ShadowActivity.IntentForResult show = shadow.getNextStartedActivityForResult();
        assertEquals(PhotoUploadPreviewActivity.class.getName(), show.intent.getComponent().getClassName());
        PhotoUploadPreviewActivity preview =
                Robolectric.buildActivity(PhotoUploadPreviewActivity.class, show.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CheckBox tick = preview.findViewById(R.id.photo_pick_preview_check);
        // The preview opens with the photo already ticked, so a single click unticks it.
        assertTrue(tick.isChecked());
        tick.performClick();
        // Back finishes the preview with RESULT_OK and puts the photos still ticked under
        // result_preview_photos, which is now an empty list.
        preview.onBackPressed();
        assertTrue(preview.isFinishing());
        ShadowActivity previewShadow = shadowOf(preview);
        assertEquals(Activity.RESULT_OK, previewShadow.getResultCode());
        ArrayList<String> left = previewShadow.getResultIntent().getStringArrayListExtra("result_preview_photos");
        assertTrue(left.isEmpty());

        // Handing the empty list back to the feedback screen removes the attachment and shows the
        // add button again.
        shadow.receiveResult(show.intent, Activity.RESULT_OK, previewShadow.getResultIntent());
        assertEquals(View.GONE, suggest.findViewById(R.id.rl_image).getVisibility());
        assertEquals(View.VISIBLE, suggest.findViewById(R.id.iv_add).getVisibility());
    }

    @Test
    public void reportWithoutTextRefused() {
        SuggestActivity suggest = openFromSettings();
        // An empty report shows the minimum-input toast, and the screen stays open.
        suggest.findViewById(R.id.txt_commit).performClick();
        assertEquals(suggest.getString(R.string.str_input_exceed_min), ShadowToast.getTextOfLatestToast());
        assertTrue(!suggest.isFinishing());
    }

    @Test
    public void screenshotPickedFromAnAlbum() throws IOException, InterruptedException {
        // The picker chain is run with storage read and write permissions granted on the
        // application shadow.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A real 8x8 PNG is written to the app's files directory, so the later check that the
        // picked path is a file can pass.
        File shot = new File(app.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Gallery is registered under the media store authority with one album, id 7, named
        // Screenshots and holding this file's path.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery("7", "Screenshots", shot.getPath()));

        SuggestActivity suggest = openFromSettings();
        suggest.findViewById(R.id.iv_add).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(suggest).getNextStartedActivityForResult();
        // When the taker is built, it starts the album picker on its own, and the next started
        // intent is that picker.
        PictureTakerActivity taker = Robolectric.buildActivity(PictureTakerActivity.class, pick.intent).setup().get();

        Intent albumsIntent = shadowOf(taker).getNextStartedActivity();
        assertEquals(AlbumPickActivity.class.getName(), albumsIntent.getComponent().getClassName());
        AlbumPickActivity albums = Robolectric.buildActivity(AlbumPickActivity.class, albumsIntent).setup().get();
        ListView albumList = albums.findViewById(R.id.listview);
        // The album list may fill in asynchronously, so waitFor polls until the single album from
        // Gallery shows.
        waitFor(() -> albumList.getAdapter().getCount() == 1);
        // Clicking position 0 opens that album's photo list, which is the next started activity.
        albumList.performItemClick(null, 0, 0);

        Intent photosIntent = shadowOf(albums).getNextStartedActivity();
        assertEquals(PhotoPickActivity.class.getName(), photosIntent.getComponent().getClassName());
        PhotoPickActivity photos = Robolectric.buildActivity(PhotoPickActivity.class, photosIntent).setup().get();
        ListView photoList = photos.findViewById(R.id.listview);
        waitFor(() -> photoList.getAdapter().getCount() == 1);
        // The photo is opened in the preview, ticked there, and the preview's done ends the pick.
        photoList.getAdapter().getView(0, null, photoList).findViewById(R.id.container1).performClick();
        // Clicking the first photo's container started the pick preview, which is built from that
        // intent.
        Intent previewIntent = shadowOf(photos).getNextStartedActivity();
        assertEquals(PhotoPickPreviewActivity.class.getName(), previewIntent.getComponent().getClassName());
        PhotoPickPreviewActivity preview = Robolectric.buildActivity(PhotoPickPreviewActivity.class, previewIntent).setup().get();
        CheckBox tick = preview.findViewById(R.id.photo_pick_preview_check);
        // The tick is clicked only once the preview's gallery fragment is attached.
        waitFor(() -> preview.getSupportFragmentManager().findFragmentById(R.id.photo_pick_preview_gallery) != null);
        tick.performClick();
        preview.findViewById(R.id.photo_pick_preview_finish).performClick();
        // Results climb the chain by hand: preview to photos, photos to albums, albums to taker.
        // Each receiver is expected to finish once it passes the pick on.
        shadowOf(photos).receiveResult(previewIntent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        assertTrue(photos.isFinishing());

        shadowOf(albums).receiveResult(photosIntent, Activity.RESULT_OK, shadowOf(photos).getResultIntent());
        assertTrue(albums.isFinishing());
        shadowOf(taker).receiveResult(albumsIntent, Activity.RESULT_OK, shadowOf(albums).getResultIntent());
        // The taker finishes asynchronously, so the test polls for it instead of asserting at
        // once.
        waitFor(taker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(taker).getResultCode());
        // The taker returns exactly one path under portrait_clip_key, the same key the other tests
        // hand to the feedback screen, and that path must name an existing file.
        String[] picked = shadowOf(taker).getResultIntent().getStringArrayExtra("portrait_clip_key");
        assertEquals(1, picked.length);
        assertTrue(new File(picked[0]).isFile());

        // Passing the taker's own result back to the feedback screen attaches the image, so the
        // image block becomes visible.
        shadowOf(suggest).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(taker).getResultIntent());
        assertEquals(View.VISIBLE, suggest.findViewById(R.id.rl_image).getVisibility());
    }

    /** The preview of an album that holds no photos any more opens, with no page to show. */
    @Test
    public void previewOfAnEmptyAlbumOpens() throws InterruptedException {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery("7", "Screenshots", "/sdcard/shot.png"));
        // If the preview filters by this id as its first selection argument, Gallery's query
        // returns no rows, because the only album is id 7.
        Intent intent = new Intent(app, PhotoPickPreviewActivity.class).putExtra("params_bucket_id", "8");
        PhotoPickPreviewActivity preview = Robolectric.buildActivity(PhotoPickPreviewActivity.class, intent).setup().get();
        waitFor(() -> preview.getSupportFragmentManager().findFragmentById(R.id.photo_pick_preview_gallery) != null);
        // The preview stays open even though it has no page to show.
        assertTrue(!preview.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void reportWithScreenshotReachesTheServer() throws IOException, InterruptedException {
        // The product environment's data domain is set to the shared server's domain and then
        // applied, so the feedback upload goes to that server.
        SodaServer server = SharedSodaServer.get();
        EnvUriSetting.Product.setDataDomain(server.domain());
        Env.getInstance().applyUriSetting(EnvUriSetting.Product);
        // Feedback entries left on the shared server by earlier tests are counted, so the new
        // report is read at index before.
        int before = server.feedbacks().size();
        File shot = new File(app.getFilesDir(), "report.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        SuggestActivity suggest = openFromSettings();
        suggest.findViewById(R.id.iv_add).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(suggest).getNextStartedActivityForResult();
        // The picker result is faked with the real file's path, because this report uploads the
        // file as its picture part.
        shadowOf(suggest).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("portrait_clip_key", new String[]{shot.getPath()}));
        ((EditText) suggest.findViewById(R.id.edt_suggest)).setText("The feed stops after a minute");
        ((EditText) suggest.findViewById(R.id.edt_contact)).setText("me@example.org");
        // Committing with text, contact and screenshot finishes the screen right away, while the
        // upload arrives later, which is why the test waits.
        suggest.findViewById(R.id.txt_commit).performClick();
        assertTrue(suggest.isFinishing());

        waitFor(() -> server.feedbacks().size() > before);
        Map<String, Object> report = server.feedbacks().get(before);
        // The server keeps form fields under nyy then data, and uploaded files under files keyed
        // by part name.
        Map<String, Object> data = (Map<String, Object>) ((Map<String, Object>) report.get("nyy")).get("data");
        assertTrue(String.valueOf(data.get("feedback")).contains("The feed stops after a minute"));
        assertEquals("me@example.org", data.get("contactInfo"));
        assertTrue(((Map<String, byte[]>) report.get("files")).containsKey("picture"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void prizeReportWithNameAndNumberReachesTheServer() throws IOException, InterruptedException {
        SodaServer server = SharedSodaServer.get();
        EnvUriSetting.Product.setDataDomain(server.domain());
        Env.getInstance().applyUriSetting(EnvUriSetting.Product);
        int before = server.feedbacks().size();

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_feed_back).performClick();
        // The bug_report_entry extra is added to the started intent before building. In this mode
        // the feedback field carries the text and the contact joined by '#'.
        Intent opened = shadowOf(settings).getNextStartedActivity().putExtra("bug_report_entry", true);
        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) suggest.findViewById(R.id.edt_suggest)).setText("The feed stops after a minute");
        ((EditText) suggest.findViewById(R.id.edt_contact)).setText("Ann 10023");
        suggest.findViewById(R.id.txt_commit).performClick();
        assertTrue(suggest.isFinishing());

        waitFor(() -> server.feedbacks().size() > before);
        Map<String, Object> report = server.feedbacks().get(before);
        Map<String, Object> data = (Map<String, Object>) ((Map<String, Object>) report.get("nyy")).get("data");
        // For example, the text and the contact entered above arrive as text, then '#', then the
        // contact.
        assertTrue(String.valueOf(data.get("feedback")).contains("The feed stops after a minute#Ann 10023"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void logsTheServerAsksForAreUploaded() throws Exception {
        // The start's step asks whether the server wants this user's logs, uploads them as a feedback report
        // and marks the report done.
        SodaServer server = SharedSodaServer.get();
        EnvUriSetting.Product.setDataDomain(server.domain());
        Env.getInstance().applyUriSetting(EnvUriSetting.Product);
        SharedSodaServer.remake(LogReportRepository.INSTANCE);
        // Account 66 is set with tokens. The finally block stores uid 0 under account_uid so later
        // tests do not start logged in.
        AccountHelper.setAccount(66L, "token-66", "token-66");
        // Times are in seconds, so the server is asked for account 66's logs from the last hour.
        long now = System.currentTimeMillis() / 1000;
        server.requestLogs(66L, now - 3600, now);
        int before = server.feedbacks().size();
        try {
            // submitLogIfServerNeed is private, so the test reaches it by reflection and invokes
            // it on the INSTANCE singleton.
            Method step = InitializeManager.class.getDeclaredMethod("submitLogIfServerNeed");
            step.setAccessible(true);
            step.invoke(InitializeManager.INSTANCE);
            // The step counts as done once the server no longer lists a log request for account
            // 66.
            waitFor(() -> !server.logsRequested(66L));
        } finally {
            PreferenceStore.getInstance().putLong("account_uid", 0L);
        }
        Map<String, Object> report = server.feedbacks().get(before);
        Map<String, Object> data = (Map<String, Object>) ((Map<String, Object>) report.get("nyy")).get("data");
        // The automatic upload is stored as an ordinary feedback report, with a fixed feedback
        // text.
        assertEquals("Automatic Log Upload", data.get("feedback"));
    }

    /**
     * Polls up to 250 times, 20 ms apart, which is about 5 seconds. Each round idles the main
     * looper so posted callbacks run. The final assertion fails if the condition still does not
     * hold.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The phone's media store as the picker reads it: one album holding one picture. */
    private static class Gallery extends ContentProvider {
        /**
         * Compared with the first selection argument to decide whether a query returns the album's
         * row.
         */
        private final String bucketId;
        private final String bucketName;
        private final String path;

        Gallery(String bucketId, String bucketName, String path) {
            this.bucketId = bucketId;
            this.bucketName = bucketName;
            this.path = path;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has exactly the requested columns. For example, a projection of data and
            // bucket id gives the row path and then "7".
            MatrixCursor cursor = new MatrixCursor(projection);
            // Null args counts as an unfiltered query and returns the row; otherwise the row comes
            // back only when the first argument equals bucketId, and the cursor is empty if not.
            if (args == null || bucketId.equals(args[0])) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Bucket id and display name get their own values, and every other requested
                    // column gets the picture's path.
                    row[i] = projection[i].equals(MediaStore.Images.Media.BUCKET_ID) ? bucketId
                            : projection[i].equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? bucketName : path;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Reports that the provider loaded, and it has no other setup.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports the same PNG type.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts, deletes and updates change nothing: insert returns null, and the other two
            // return 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
