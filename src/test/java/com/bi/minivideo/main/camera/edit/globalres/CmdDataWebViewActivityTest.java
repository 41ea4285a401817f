/*
 * Three tests cover how a web command is parsed and how its data is saved. The first two build a
 * command map the way a template's JSON would give it, parse it with WebCMD.parseWebCMD, wrap it
 * with the page address in a CmdDataBundle and launch the activity with it. They then call the
 * activity's bridge directly and wait until the payload lands in the cache folder under the
 * command's effect-type file name. The third only checks parsing of a map that Gson produced.
 */
package com.bi.minivideo.main.camera.edit.globalres;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;

import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.lua.uitemplate.WebCMD;
import com.google.gson.Gson;
import com.yy.mobile.config.BasicConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** The page of a web icon's command opens, and the data it hands back is saved for the icon. */
@RunWith(RobolectricTestRunner.class)
public class CmdDataWebViewActivityTest {
    /**
     * Text path: the command asks for text under the key "title"; the test checks that the page
     * loads, sends "hello" through "setWebData" and reads the file back.
     */
    @Test
    public void loadsThePageAndSavesTheDataItSends() throws Exception {
        // the modules' host sets the framework context (nothing in the fly start does yet)
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        // The keys are the ones parseWebCMD reads from a template's command; the values come from
        // WebCMD's own constants, so they keep matching what the activity compares against.
        Map<String, Object> cmd = new HashMap<>();
        cmd.put("action", WebCMD.ACTION_GET_WEB_DATA);
        cmd.put("fileType", WebCMD.FILE_TYPE_TEXT);
        cmd.put("effectTypeKey", "title");
        cmd.put("saveToFile", "title.txt");
        // The bundle carries the page address and the parsed command together, and goes into the
        // launch intent under the extra key the activity reads.
        CmdDataBundle bundle = new CmdDataBundle("https://cmd.example/logo", WebCMD.parseWebCMD(cmd));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CmdDataWebViewActivity.class)
                .putExtra("Extra_CMD_DATA", bundle);

        // setup() runs create, start and resume, so the web view has been given its address before
        // the assertion below.
        ActivityController<CmdDataWebViewActivity> controller =
                Robolectric.buildActivity(CmdDataWebViewActivity.class, intent).setup();
        CmdDataWebViewActivity activity = controller.get();
        WebView webView = activity.findViewById(R.id.wv_logo_edit);
        assertEquals("https://cmd.example/logo", shadowOf(webView).getLastLoadedUrl());

        // The path is built from bundle.cmd.getEffectTypeFileName() rather than from "title.txt",
        // so the check follows whatever name the command derives.
        File saved = new File(new File(activity.getCacheDir(), "bi/cmd_res"), bundle.cmd.getEffectTypeFileName());
        // The bridge is called the way the page would call it: method name, then file type, then
        // payload.
        activity.new WebActionBridge().invoke("setWebData", WebCMD.FILE_TYPE_TEXT, "hello");
        // The save finishes off the test thread and may post back to the main looper, so each
        // round sleeps 10 ms and idles the looper, giving up after 500 rounds (about 5 s).
        for (int i = 0; i < 500 && !saved.exists(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        assertEquals("hello", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    /**
     * Image path: "setBitmapData" gets a base64 data URI, and the saved file must hold exactly the
     * decoded bytes.
     */
    @Test
    public void savesThePictureTheBitmapMethodSends() throws Exception {
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        Map<String, Object> cmd = new HashMap<>();
        cmd.put("action", WebCMD.ACTION_GET_WEB_DATA);
        cmd.put("fileType", WebCMD.FILE_TYPE_IMAGE);
        cmd.put("effectTypeKey", "logo");
        cmd.put("saveToFile", "logo.png");
        CmdDataBundle bundle = new CmdDataBundle("https://cmd.example/logo", WebCMD.parseWebCMD(cmd));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CmdDataWebViewActivity.class)
                .putExtra("Extra_CMD_DATA", bundle);
        CmdDataWebViewActivity activity = Robolectric.buildActivity(CmdDataWebViewActivity.class, intent).setup().get();

        File saved = new File(new File(activity.getCacheDir(), "bi/cmd_res"), bundle.cmd.getEffectTypeFileName());
        // The bytes are compared exactly after the round trip, so any prefix handling or decoding
        // error shows up as a mismatch.
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G'};
        activity.new WebActionBridge().invoke("setBitmapData", WebCMD.FILE_TYPE_IMAGE,
                "data:image/png;base64," + Base64.encodeToString(picture, Base64.NO_WRAP));
        // This loop waits on the file's length rather than on its existence, so it keeps waiting
        // while the file is only partly written.
        for (int i = 0; i < 500 && saved.length() < picture.length; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        assertArrayEquals(picture, Files.readAllBytes(saved.toPath()));
    }

    /**
     * Gson reads untyped JSON numbers in a Map as Double, so globalReplaceEnable arrives as 1.0
     * rather than an Integer; parseWebCMD must still treat it as set.
     */
    @Test
    public void parsesATemplatesCommandWhoseFlagGsonReadAsADouble() {
        Map<String, Object> cmd = new Gson().fromJson("{\"action\":\"getWebData\",\"fileType\":\"image/png\","
                + "\"effectTypeKey\":\"logo\",\"globalReplaceEnable\":1}", Map.class);
        assertTrue(WebCMD.parseWebCMD(cmd).isGlobalReplaceCMD());
    }
}
