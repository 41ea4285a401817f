/*
 * Tests ResourceSelectorActivity against a test media store. MediaStoreProvider is registered
 * under MediaStore.AUTHORITY and answers image queries from its static paths. setUp points those
 * paths at a fresh 40 by 30 PNG for each test and clears the second one. open starts the selector
 * through ResourceSelectorAPI, builds it from the recorded intent and polls until the grid has
 * items. tap lays the grid out and clicks one tile, and pickFirst combines the two for a grid of
 * exactly one tile. The controller field keeps the selector's ActivityController so tests can read
 * or recreate the same activity; ResourceSelectorAPI.getSelectedResources decodes its result.
 */
package com.yy.bimodule.resourceselector.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.settings.utils.SettingImageSelectorLoader;
import com.yy.bimodule.resourceselector.R;
import com.yy.bimodule.resourceselector.resource.filter.FileTypeSelectableFilter;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

/** The selector lists the media store's pictures and returns the one picked as select_result. */
@RunWith(RobolectricTestRunner.class)
public class ResourceSelectorTest {

    /** The device's media store, holding one picture, and a newer one when set. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Path of the picture returned in every image query. setUp sets it, and the deletion test
         * copies it.
         */
        static String picture;
        /**
         * When non-null, a second row is returned whose last value is 2000, against the first
         * row's 1000.
         */
        static String newer;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String sort) {
            // The cursor takes the caller's projection as its columns. addRow needs exactly as
            // many values as columns, so this query answers a four-column projection.
            MatrixCursor c = new MatrixCursor(columns);
            // Only the external images URI gets rows. Any other URI gets an empty cursor with the
            // asked columns.
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                c.addRow(new Object[]{picture, "image/png", new File(picture).length(), 1000L});
                if (newer != null) {
                    c.addRow(new Object[]{newer, "image/png", new File(newer).length(), 2000L});
                }
            }
            return c;
        }

        /**
         * Type lookups and writes are not used by these tests; they answer null or 0.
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
     * Replaced by every call to open, so it always holds the most recently opened selector.
     */
    private ActivityController<ResourceSelectorActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File png = new File(app.getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaStoreProvider.picture = png.getAbsolutePath();
        // Static fields outlive a single test, so the second picture is cleared here before each
        // test.
        MediaStoreProvider.newer = null;
        // Registering under MediaStore.AUTHORITY routes the selector's media store queries to this
        // provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the selector the way the feedback screen does and taps the first tile. */
    private Activity pickFirst(Activity host, ResourceConfig.Builder builder) {
        RecyclerView grid = open(host, builder);
        // Requires exactly one tile, so pickFirst is used only while no second picture is set.
        assertEquals(1, grid.getAdapter().getItemCount());
        tap(grid, 0);
        return controller.get();
    }

    /** Opens the selector the way the feedback screen does, once its grid has loaded. */
    private RecyclerView open(Activity host, ResourceConfig.Builder builder) {
        // The camera tile is turned off so that grid position 0 is a picture. Only one pick is
        // allowed, and request code 168 is used.
        builder.setMaxNumber(1).setImageLoader(SettingImageSelectorLoader.class).setNeedCamera(false).setRequestCode(168).start();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ResourceSelectorActivity.class.getName(), started.getComponent().getClassName());

        controller = Robolectric.buildActivity(ResourceSelectorActivity.class, started).setup();
        ResourceSelectorActivity selector = controller.get();
        RecyclerView grid = selector.findViewById(R.id.res_recycler_iew);
        // Polls up to 200 times, idling then sleeping 10 ms. It returns the grid even if still
        // empty, so callers check the count themselves.
        for (int i = 0; i < 200 && (grid.getAdapter() == null || grid.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        return grid;
    }

    /** Lays the grid out, as a frame does, and taps the tile at the position. */
    private static void tap(RecyclerView grid, int position) {
        // An exact 480 by 800 layout binds the visible tiles; findViewHolderForAdapterPosition
        // finds nothing before that.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void picksAPictureOfTheMediaStore() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Activity selector = pickFirst(host, ResourceSelectorAPI.fromActivity(host).setType(1));

        // With at most one pick, tapping a picture finishes the selector at once.
        assertTrue(selector.isFinishing());
        ArrayList<LocalResource> result = ResourceSelectorAPI.getSelectedResources(
                shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        assertEquals(1, result.size());
        assertEquals(MediaStoreProvider.picture, result.get(0).path);
    }

    @Test
    public void aFilterRefusesThePickAndNothingIsReturned() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A filter built with 1 and "jpg" is given a PNG pick. The selector must stay open, and
        // getSelectedResources must return null.
        Activity selector = pickFirst(host, ResourceSelectorAPI.fromActivity(host)
                .setType(1).setSelectableFilters(new FileTypeSelectableFilter(1, "jpg")));

        assertFalse(selector.isFinishing());
        assertNull(ResourceSelectorAPI.getSelectedResources(shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent()));
    }

    @Test
    public void aPickSurvivesTheSelectorBeingRecreated() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // With multi-select on, the tap only selects. recreate destroys and rebuilds the activity,
        // and confirm_tv must still return the picture, so the selection outlives the recreation.
        pickFirst(host, ResourceSelectorAPI.fromActivity(host).setType(1).setMultiSelect(true));
        Activity selector = controller.recreate().get();
        selector.findViewById(R.id.confirm_tv).performClick();

        ArrayList<LocalResource> result = ResourceSelectorAPI.getSelectedResources(
                shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        assertEquals(MediaStoreProvider.picture, result.get(0).path);
    }

    /** A tapped picture that was deleted leaves the grid, and the tile then tapped is the one picked. */
    @Test
    public void afterADeletedPictureLeavesTheGridTheTileTappedIsPicked() throws Exception {
        File gone = new File(app.getCacheDir(), "gone.png");
        // A copy of the picture becomes the second row. The test expects it in position 0, ahead
        // of the original.
        Files.copy(new File(MediaStoreProvider.picture).toPath(), gone.toPath(), StandardCopyOption.REPLACE_EXISTING);
        MediaStoreProvider.newer = gone.getAbsolutePath();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView grid = open(host, ResourceSelectorAPI.fromActivity(host).setType(1));
        assertEquals(2, grid.getAdapter().getItemCount());
        // Deleted only after the grid has loaded, so the grid still lists the missing file.
        gone.delete();

        // Tapping the deleted tile drops it from the grid, from 2 tiles to 1, instead of returning
        // it. Position 0 then holds the original picture, which the second tap picks.
        tap(grid, 0);
        assertEquals(1, grid.getAdapter().getItemCount());
        tap(grid, 0);
        Activity selector = controller.get();
        assertTrue(selector.isFinishing());
        assertEquals(MediaStoreProvider.picture, ResourceSelectorAPI.getSelectedResources(
                shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent()).get(0).path);
    }

    /**
     * Sleeps 10 ms. An interrupt restores the thread's interrupt flag instead of throwing, so open
     * keeps its signature without a checked exception.
     */
    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
