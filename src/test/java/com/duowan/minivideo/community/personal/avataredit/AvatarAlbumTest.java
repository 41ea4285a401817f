/*
 * Drives the avatar flow through real screens under Robolectric. The profile opens its editor, and
 * the editor's bottom sheet starts either the album screen or a camera capture. The album screen
 * then sends the chosen picture to the shared server as the account's avatar. A content provider
 * registered in setUp answers the media store with one PNG written to the cache directory. Each
 * test moves forward only through await, which runs the main looper until a screen's state
 * changes. Each test ends by reading avatarUrl back from UserInfoRespository and expecting the
 * server's avatar path for that uid.
 */
package com.duowan.minivideo.community.personal.avataredit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.duowan.baseui.basecomponent.AppStateManager;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.basesdk.pref.PreferenceStore;
import com.duowan.minivideo.SodaTestApplication;
import com.duowan.minivideo.community.personal.PersonalActivity;
import com.duowan.minivideo.community.personal.PersonalEditActivity;
import com.duowan.minivideo.community.personal.PersonalFragment;
import com.duowan.minivideo.data.http.UserInfoRespository;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.setting.env.Env;
import com.duowan.utils.EnvUriSetting;
import com.yy.mobile.config.BasicConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

import soda.backend.SharedSodaServer;
import soda.backend.SodaServer;

/**
 * The avatar's album (the copy that is built: the soda app's avataredit, on the creation
 * module's AlbumLoader): the profile editor's "choose from library" opens the album list, an album
 * opens its pictures, a picture opens the avatar editor, and "done" crops it and uploads it as the
 * account's avatar. So does a photo taken with the camera.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SodaTestApplication.class)
public class AvatarAlbumTest {

    /** The device's media store: one picture in the album "Camera". */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Absolute path of the PNG that setUp writes. It is static because
         * Robolectric.setupContentProvider builds the provider instance itself, so the test has no
         * other way to hand the path over.
         */
        static String picture;

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as created, so queries reach it.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String sort) {
            // The cursor takes the caller's columns as they are. addRow throws unless exactly
            // three were asked for, and its values fill them in order as id, file path and album
            // name.
            MatrixCursor c = new MatrixCursor(columns);
            // Only the external images URI gets the picture; every other URI gets an empty cursor
            // with the asked columns.
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                c.addRow(new Object[]{5L, picture, "Camera"});
            }
            return c;
        }

        /**
         * Type, insert, delete and update store nothing and return null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    private Application app;
    /**
     * Taken from SharedSodaServer.get(); the two tests sign in with different uids, 8 and 9.
     */
    private SodaServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Status 1 marks the app as already started, so the screens do not restart it.
        AppStateManager.getInstance().setStatus(1);
        // Reports 100000 blocks as total, free and available on the data directory, so free-space
        // checks see room.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        // The album's one picture: a 300 by 300 solid red PNG, written with try-with-resources so
        // the stream is closed before anything reads the file.
        File png = new File(app.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaStoreProvider.picture = png.getAbsolutePath();
        // Registering under MediaStore.AUTHORITY sends the app's media store queries to
        // MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Granting storage permissions here makes the screens' permission checks pass without a
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server = SharedSodaServer.get();
        server.addAccount(8L, "token-8");
        server.addUser(8L, "Ava");
        AccountHelper.setAccount(8L, "token-8", "token-8");
        // The data domain is pointed at the server and then applied to Env, so the app's requests
        // go to it.
        EnvUriSetting.Product.setDataDomain(server.domain());
        Env.getInstance().applyUriSetting(EnvUriSetting.Product);
    }

    @After
    public void tearDown() {
        // The preference store outlives a test, so clearing the stored uid lets the next test
        // start signed out.
        PreferenceStore.getInstance().putLong("account_uid", 0L);
    }

    @Test
    public void aPictureOfAnAlbumBecomesTheAvatar() throws Exception {
        // One's own profile opens the profile editor with the account's user info.
        Intent own = new Intent(app, PersonalActivity.class)
                .putExtra(PersonalFragment.argKeys.INSTANCE.uidKey(), 8L);
        Activity profile = Robolectric.buildActivity(PersonalActivity.class, own).setup().get();
        // The nickname "Ava" arrives from the server; only then does the test tap the edit entry.
        await(() -> "Ava".contentEquals(((TextView) profile.findViewById(R.id.name)).getText()));
        profile.findViewById(R.id.avatarEdit).performClick();
        idle();
        // Under Robolectric the click only records the started intent, so the editor is built from
        // that intent by hand.
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(PersonalEditActivity.class.getName(), edit.getComponent().getClassName());
        FragmentActivity editor = Robolectric.buildActivity(PersonalEditActivity.class, edit).setup().get();
        idle();

        editor.findViewById(R.id.avatarEdit).performClick();
        idle();
        // The sheet is found by its fragment tag; if the editor used another tag the lookup
        // returns null and the next line fails.
        DialogFragment sheet = (DialogFragment) editor.getSupportFragmentManager()
                .findFragmentByTag("AvatarChoosePhotoBottomDialog");
        sheet.getView().findViewById(R.id.selectFromLibraryEntry).performClick();
        idle();
        // The library entry starts the album screen from the editor, so the intent is read from
        // the editor's shadow rather than the application's.
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(AvatarChooseAlbumActivity.class.getName(), started.getComponent().getClassName());

        AvatarChooseAlbumActivity album = Robolectric.buildActivity(AvatarChooseAlbumActivity.class, started)
                .setup().get();
        RecyclerView albums = album.findViewById(R.id.all_album_rv);
        // The provider's single row makes one album, Camera.
        await(() -> albums.getAdapter() != null && albums.getAdapter().getItemCount() == 1);
        tapFirst(albums);
        // Tapping the album shows its bucket name as the title.
        assertEquals("Camera", ((TextView) album.findViewById(R.id.bucket_name_title)).getText().toString());

        RecyclerView pictures = album.findViewById(R.id.single_album_rv);
        // The album's picture list then holds the one picture, and tapping it must give its path
        // to the edit fragment.
        await(() -> pictures.getAdapter() != null && pictures.getAdapter().getItemCount() == 1);
        tapFirst(pictures);
        assertEquals(MediaStoreProvider.picture, album.mAvatarEditFragment.mImagePath);

        album.findViewById(R.id.doneEntry).performClick();
        // The screen finishes only after its work with the server completes, so the test waits for
        // isFinishing before reading the result.
        await(album::isFinishing);
        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        // The expected URL is the server's domain followed by 1.0/avatar/ and the uid, here ending
        // 1.0/avatar/8.
        assertEquals(server.domain() + "1.0/avatar/8",
                UserInfoRespository.getIns().getUserInfos(8L).blockingFirst().avatarUrl);
    }

    @Test
    public void aCameraShotBecomesTheAvatar() throws Exception {
        server.addAccount(9L, "token-9");
        server.addUser(9L, "Cam");
        // Signing in as 9 keeps this upload apart from the avatar the other test sets for 8.
        AccountHelper.setAccount(9L, "token-9", "token-9");
        // This resolve entry makes ACTION_IMAGE_CAPTURE resolvable to an activity, so the editor
        // can start a capture.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Camera permission is granted up front so the capture is started without a request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // FileProvider keeps each authority's folders for the process; this test's app has folders of its own
        Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The profile opens the editor with the account's user info.
        Intent edit = new Intent(app, PersonalEditActivity.class).putExtra(PersonalFragment.argKeys.INSTANCE.uidKey(), 9L)
                .putExtra(PersonalFragment.argKeys.INSTANCE.userInfoKey(), UserInfoRespository.getIns().getUserInfos(9L).blockingFirst());
        FragmentActivity editor = Robolectric.buildActivity(PersonalEditActivity.class, edit).setup().get();
        idle();
        // The edit entry shows the same bottom sheet; this time its take-photo entry starts the
        // capture for a result.
        editor.findViewById(R.id.avatarEdit).performClick();
        idle();
        ((DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("AvatarChoosePhotoBottomDialog"))
                .getView().findViewById(R.id.takePhotoEntry).performClick();
        idle();

        // The camera app writes its shot to the file that the editor's uri (its file provider) names.
        ShadowActivity.IntentForResult shot = shadowOf(editor).getNextStartedActivityForResult();
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The provider authority and the path ending /Noizz/avatar/avatar_photo.png show that the
        // uri names a file in the avatar folder.
        assertEquals("com.duowan.supervideo.provider", output.getAuthority());
        assertTrue(output.getPath().endsWith("/Noizz/avatar/avatar_photo.png"));
        // A blue 300 by 300 PNG is written to BasicConfig's avatar save path under the same file
        // name, playing the part of the camera's shot.
        try (OutputStream out = new FileOutputStream(BasicConfig.getAvatarSavePath() + "avatar_photo.png")) {
            Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // RESULT_OK with null data tells the editor that the shot is ready in the file it named.
        shadowOf(editor).receiveResult(shot.intent, Activity.RESULT_OK, null);
        idle();
        // After the result the editor starts the album screen again. Done is tapped at once, with
        // no album or picture chosen.
        Intent started = shadowOf(editor).getNextStartedActivity();
        AvatarChooseAlbumActivity album = Robolectric.buildActivity(AvatarChooseAlbumActivity.class, started)
                .setup().get();
        idle();
        album.findViewById(R.id.doneEntry).performClick();
        await(album::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        // Same URL pattern as the album test, now ending 1.0/avatar/9.
        assertEquals(server.domain() + "1.0/avatar/9",
                UserInfoRespository.getIns().getUserInfos(9L).blockingFirst().avatarUrl);
    }

    /**
     * RecyclerView creates no view holders until it is measured and laid out. A 480 by 800 layout
     * gives position 0 a holder; without it findViewHolderForAdapterPosition returns null.
     */
    private static void tapFirst(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
    }

    private interface Condition {
        boolean holds();
    }

    private static void idle() {
        // idle runs only the tasks due now; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each of up to 1000 rounds runs the due main-looper tasks and sleeps 10 ms if the condition
     * still fails, so background work can finish, for about 10 s in all. On timeout it returns
     * quietly, and the assertions after it report the failure.
     */
    private static void await(Condition condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.holds(); i++) {
            idle();
            if (!condition.holds()) {
                Thread.sleep(10);
            }
        }
    }
}
