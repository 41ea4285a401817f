/*
 * Exercises MaterialMainListViewModel on its own, with no screen, against a backend holding twelve
 * templates. It asks for page 2 and polls the main looper until the view model's live data holds a
 * response. That response must come from the network, report two pages in total, and list the two
 * templates after the first ten, starting with t10.
 */
package com.duowan.minivideo.localeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.Looper;

import com.duowan.minivideo.localeditor.entity.MaterialListRsp;
import com.duowan.minivideo.localeditor.viewmodel.MaterialMainListViewModel;
import com.yy.network.http.HttpMaster;
import com.yy.network.util.DataFrom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

import soda.backend.SodaServer;

/**
 * Template tab: the home's template list is paged from the backend, a later page
 * holding the templates after the first ten.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaterialMainListViewModelTest {

    @Test
    public void secondPageHoldsTheTemplatesAfterTheFirstTen() throws Exception {
        SodaServer server = new SodaServer().start();
        try {
            for (int i = 0; i < 12; i++) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("bi_id", "t" + i);
                item.put("bi_name", "Template " + i);
                server.addMaterial("", item);
            }
            HttpMaster.INSTANCE.init(server.domain(), server.domain());
            MaterialMainListViewModel model = new MaterialMainListViewModel(RuntimeEnvironment.getApplication());
            // The live data is obtained before the request is made, and the loop below reads it
            // again each round.
            model.getMaterialListData();
            // Page numbering starts at 1, so with ten templates a page, page 2 of twelve holds t10
            // and t11.
            model.loadMaterialList(2);

            MaterialListRsp page = null;
            // Up to 300 rounds of idling and a 10 ms sleep; the loop stops once the live data has
            // a value, and the null check below reports a timeout.
            for (int i = 0; i < 300 && page == null; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                page = model.getMaterialListData().getValue();
                if (page == null) {
                    Thread.sleep(10);
                }
            }
            assertNotNull(page);
            assertEquals(DataFrom.Net, page.dataFrom);
            // Twelve templates at ten a page round up to 2 pages.
            assertEquals(2, page.totalPageCount);
            assertEquals(2, page.list.size());
            assertEquals("t10", page.list.get(0).bi_id);
        } finally {
            server.stop();
        }
    }
}
