/*
 * Each test starts its own SodaServer, points HttpMaster at it, and stops it afterwards; fixtures
 * come from setMainTool, addPicture and putFile. Robolectric only records the Intents a screen
 * starts. The test builds each next screen from the recorded Intent: material tab, library,
 * preview, share chooser. Loads run asynchronously, so await and awaitValue idle the main looper
 * and poll until a condition holds. firstPage finds the picture list of the library's first tab
 * once the pager has made it.
 */
package com.duowan.minivideo.materiallibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.ShadowRouteScan;
import com.alibaba.android.arouter.launcher.ARouter;
import com.duowan.basesdk.util.AppFileUtils;
import com.duowan.baseui.basecomponent.AppStateManager;
import com.duowan.minivideo.SodaTestApplication;
import com.duowan.minivideo.localeditor.MaterialMainListFragment;
import com.duowan.minivideo.localeditor.adapter.MaterialCardRecyclerViewAdapter;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.materiallibrary.view.FlowLayoutHeader;
import com.duowan.minivideo.setting.AboutActivity;
import com.flyco.tablayout.SupportSlidingTabLayout;
import com.yy.commonutil.system.RuntimeContext;
import com.yy.commonutil.util.AppCacheFileUtil;
import com.yy.imageloader.FrescoLoader;
import com.yy.mobile.config.BasicConfig;
import com.yy.network.http.HttpMaster;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import soda.backend.SodaServer;

/**
 * The picture library: a category of the material tab's header links to the
 * library (route /app/materiallibrarymain); its tabs are the backend's categories, the first tab
 * lists that category's pictures, a tag of the list's header narrows them, and a picture opens
 * the preview, whose share downloads the picture and hands it to the system's share chooser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SodaTestApplication.class, shadows = ShadowRouteScan.class)
public class MaterialLibraryTest {
    /**
     * The bytes served as p2.png, the Animals picture with sId 2 tagged "dog", which the first
     * test filters to and shares.
     */
    private static final byte[] PICTURE = "picture two".getBytes(StandardCharsets.UTF_8);
    private SodaServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        RuntimeContext.init(app);
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getPath();
        FrescoLoader.initFresco(app);
        AppStateManager.getInstance().setStatus(1);
        ARouter.init(app);
        // A fresh server per test, unlike the shared one the dialog tests use. tearDown stops it.
        server = new SodaServer().start();
        HttpMaster.INSTANCE.init(server.domain(), server.domain());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void browsesAPictureCategoryAndSharesAPicture() throws Exception {
        Map<String, Object> category = new LinkedHashMap<>();
        category.put("name", "Pictures");
        // The category's url carries the library's route, so clicking it in the header starts
        // MaterialMainActivity through ARouter.
        category.put("url", "sodamobile://app/materiallibrarymain");
        List<Map<String, Object>> categories = new ArrayList<>();
        categories.add(category);
        // No tools and a single category, so position 0 of the header is the Pictures category.
        server.setMainTool(new ArrayList<>(), categories);
        // Two Animals pictures, tagged "cat" and "dog", and one Food picture. The test expects the
        // tabs in the order Animals, Food.
        server.addPicture("Animals", picture(1, server.putFile("p1.png", "picture one".getBytes(StandardCharsets.UTF_8))), "cat");
        server.addPicture("Animals", picture(2, server.putFile("p2.png", PICTURE)), "dog");
        server.addPicture("Food", picture(3, server.putFile("p3.png", "picture three".getBytes(StandardCharsets.UTF_8))), "cake");

        AboutActivity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        MaterialMainListFragment tab = new MaterialMainListFragment();
        // commitNow adds the fragment at once, so its view and list exist on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView list = tab.getView().findViewById(R.id.material_list_recycler);
        // The category row lives inside the list adapter's header layout, not in the fragment's
        // own layout.
        RecyclerView header = ((MaterialCardRecyclerViewAdapter) list.getAdapter()).getHeaderLayout()
                .findViewById(R.id.material_category_recycler);
        // The row becomes visible once the categories have loaded from the server.
        await(() -> header.getVisibility() == View.VISIBLE);
        // measure(0, 0) gives unspecified specs, then a 1080 by 400 layout, so the row creates
        // view holders to click.
        header.measure(0, 0);
        header.layout(0, 0, 1080, 400);
        // Clears the double-tap guard first, so the next click is not dropped as a fast repeat.
        idleClicks();
        header.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(MaterialMainActivity.class.getName(), opened.getComponent().getClassName());
        MaterialMainActivity library = Robolectric.buildActivity(MaterialMainActivity.class, opened).setup().get();
        View root = library.getSupportFragmentManager().findFragmentByTag("MaterialMainFragment").getView();
        SupportSlidingTabLayout tabs = root.findViewById(R.id.sliding_tab_layout);
        // One tab per backend category, filled in after the library loads them.
        await(() -> tabs.getTabCount() == 2);
        assertEquals("Animals", tabs.getTitleView(0).getText().toString());
        assertEquals("Food", tabs.getTitleView(1).getText().toString());

        RecyclerView pictures = firstPage(library);
        MaterialLibRvAdapter adapter = (MaterialLibRvAdapter) pictures.getAdapter();
        // Waits until both Animals pictures are in and the tag bar has been added as the adapter's
        // only header.
        await(() -> adapter.getData().size() == 2 && adapter.getHeaderLayoutCount() == 1);
        FlowLayoutHeader tags = (FlowLayoutHeader) adapter.getHeaderLayout().getChildAt(0);
        assertEquals(2, tags.getChildCount());
        // The second tag narrows the list to the single picture with sId 2, as the next assertions
        // require.
        tags.getChildAt(1).performClick();
        await(() -> adapter.getData().size() == 1);
        assertEquals(2, adapter.getData().get(0).sId);

        layOut(pictures);
        idleClicks();
        // Adapter position 0 is the tag header, so the filtered picture sits at position 1, and
        // its cover image takes the click.
        pictures.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cover_sdv).performClick();
        Intent preview = shadowOf(library).getNextStartedActivity();
        assertEquals(MaterialPreviewActivity.class.getName(), preview.getComponent().getClassName());

        MaterialPreviewActivity previewScreen = Robolectric.buildActivity(MaterialPreviewActivity.class, preview).setup().get();
        previewScreen.findViewById(R.id.share_others).performClick();
        // Sharing first downloads the picture, so the chooser Intent appears only after that
        // finishes.
        Intent chooser = awaitValue(() -> shadowOf(previewScreen).getNextStartedActivity());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share Intent in its EXTRA_INTENT extra.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(stream);
        // The downloaded copy must be in the TEMP cache directory under the stream's last path
        // segment, holding exactly the served bytes.
        File shared = new File(AppCacheFileUtil.getCacheDir(AppCacheFileUtil.CacheFileType.TEMP), stream.getLastPathSegment());
        assertArrayEquals(PICTURE, Files.readAllBytes(shared.toPath()));
    }

    /** A category's list shows its first page of 10, and reaching its end loads the rest, each picture once. */
    @Test
    public void aCategoryPagesOnAtTheListsEnd() throws Exception {
        for (int i = 1; i <= 12; i++) {
            // Sids 1 to 12, all in Animals. Nothing here loads the image urls.
            server.addPicture("Animals", picture(i, "http://img.example/" + i + ".png"));
        }
        // Opened directly by an explicit Intent, without going through the category route.
        MaterialMainActivity library = Robolectric.buildActivity(MaterialMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MaterialMainActivity.class)).setup().get();
        RecyclerView pictures = firstPage(library);
        MaterialLibRvAdapter adapter = (MaterialLibRvAdapter) pictures.getAdapter();
        await(() -> adapter.getData().size() == 10);

        // Scrolling to the last item and laying out brings the list's end into view, which loads
        // the second page.
        pictures.scrollToPosition(adapter.getItemCount() - 1);
        layOut(pictures);
        await(() -> adapter.getData().size() == 12);
        // Exactly 12 items with sIds 1 to 12 in order show that page two was appended once and not
        // merged with repeats.
        for (int i = 0; i < 12; i++) {
            assertEquals(i + 1, adapter.getData().get(i).sId);
        }
    }

    /** The list of the library's first tab, once the tabs are in. */
    private static RecyclerView firstPage(MaterialMainActivity library) throws InterruptedException {
        View root = library.getSupportFragmentManager().findFragmentByTag("MaterialMainFragment").getView();
        ViewPager pager = root.findViewById(R.id.content_vp);
        // The pager's adapter gets its pages only after the categories load.
        await(() -> pager.getAdapter().getCount() > 0);
        // Laying out the whole window lets the pager make its current page, which the next line
        // waits for as the primary fragment.
        layOut(library.getWindow().getDecorView());
        MaterialLibListFragment page = awaitValue(() -> (MaterialLibListFragment) ((CateTabItemPagerAdapter) pager.getAdapter()).getPrimaryFragment());
        RecyclerView pictures = page.getView().findViewById(R.id.blv_content);
        layOut(pictures);
        return pictures;
    }

    /**
     * Width 600 and height 900 are given as the original size, and the same url is used for both
     * the original and the resized image.
     */
    private static Map<String, Object> picture(int id, String url) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("sId", id);
        item.put("type", 1);
        item.put("img_original", url);
        item.put("img_resize", url);
        item.put("img_original_width", 600);
        item.put("img_original_height", 900);
        return item;
    }

    private static void layOut(View view) {
        // Lays out every view at a 1080 by 1920 screen, exactly, so the lists create view holders
        // for their visible items.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * The double-tap guard keeps the last tap's time, of an earlier test too (whose clock may be ahead
     * of this one's): a tap a second after one made now passes it.
     */
    private static void idleClicks() {
        // This call is itself a tap that the guard records as now, and idling a second then moves
        // the looper clock past it.
        AppFileUtils.isFastClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // A false condition becomes null, so awaitValue keeps polling. On timeout it returns
        // normally, and the next assertion reports the failure.
        awaitValue(() -> condition.getAsBoolean() ? Boolean.TRUE : null);
    }

    private static <T> T awaitValue(java.util.function.Supplier<T> value) throws InterruptedException {
        // Up to 300 rounds of idle, check, then a 10 ms sleep, so roughly 3 seconds of waiting.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null) {
                return v;
            }
            Thread.sleep(10);
        }
        // One last check after the final sleep. It may still return null.
        return value.get();
    }
}
