/*
 * Opens CmdDataWebViewActivity through its start method, with a bundle whose command asks for the
 * page's text data. It then builds the activity from the intent that start produced and calls its
 * JavaScript bridge the way the page's script would. The text handed over must come back as one
 * GlobalResResponse event on the EventBus, and the page must finish. The event's file is named
 * from the command's key and holds the text. The event may arrive later, so the test subscribes
 * first and then polls the main looper.
 */
package com.duowan.minivideo.main.camera.edit.globalres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.bi.minivideo.main.camera.record.lua.uitemplate.WebCMD;
import com.duowan.basesdk.EventBus;
import com.duowan.baseui.basecomponent.AppStateManager;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.minivideo.SodaTestApplication;
import com.duowan.minivideo.main.R;
import com.yy.mobile.config.BasicConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.disposables.Disposable;

/** The command's web page hands its data to the page's bridge: it is saved to the cache and announced. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SodaTestApplication.class)
public class CmdDataWebViewActivityTest {

    @Test
    public void pageDataIsSavedAndAnnounced() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStateManager.getInstance().setStatus(1);
        BasicConfig.getInstance().setAppContext(app);
        // The map is what the command parser reads: the action, the file type and the key that
        // names the saved file.
        Map<String, Object> map = new HashMap<>();
        map.put("action", WebCMD.ACTION_GET_WEB_DATA);
        map.put("fileType", WebCMD.FILE_TYPE_TEXT);
        map.put("effectTypeKey", "title");
        CmdDataBundle bundle = new CmdDataBundle("http://soda.test/cmd.html", WebCMD.parseWebCMD(map));

        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        CmdDataWebViewActivity.start(host, bundle);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(CmdDataWebViewActivity.class.getName(), opened.getComponent().getClassName());
        CmdDataWebViewActivity page = Robolectric.buildActivity(CmdDataWebViewActivity.class, opened).setup().get();

        // The subscriber may add to this list from another thread while the loop below reads its
        // size.
        List<GlobalResResponse> events = new CopyOnWriteArrayList<>();
        Disposable d = EventBus.getDefault().toObservable(GlobalResResponse.class).subscribe(events::add);
        WebView web = page.findViewById(R.id.wv_logo_edit);
        // The activity registers its bridge on the WebView under the name "LogoAction"; the cast
        // fails if that object is not a JsBridge.
        CmdDataWebViewActivity.JsBridge bridge = (CmdDataWebViewActivity.JsBridge) shadowOf(web).getJavascriptInterface("LogoAction");
        bridge.invoke("setWebData", WebCMD.FILE_TYPE_TEXT, "hello");
        // Polls up to 100 times, 20 ms apart (about 2 s), running the main looper's due work each
        // time, and stops as soon as an event arrives.
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Disposing keeps this subscriber from collecting events posted by later tests.
        d.dispose();
        assertEquals(1, events.size());
        File saved = events.get(0).srcFile;
        // The key "title" with the text file type gives the name "title.txt".
        assertEquals("title.txt", saved.getName());
        assertEquals("hello", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
        assertTrue(page.isFinishing());
    }
}
