/*
 * openRecordOnGameLink puts a zipped game into the test server's list and points the app's
 * environment at that server. It then opens RecordActivity with a link bundle naming a game id.
 * The first test waits until the expression controller has game 51 in use and unpacked. It then
 * checks the panel's page, the guide's contents and its closing, and that recording starts with
 * the game still selected. The second test links to 52, which the server does not list, and
 * expects the not-found toast and no expression in use. The controller and the shared server
 * outlive a test, so dropTheGame resets both after each one.
 */
package com.duowan.minivideo.main.camera.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.baseui.basecomponent.AppStateManager;
import com.duowan.minivideo.SodaTestApplication;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.game.compoent.GameComponent;
import com.duowan.minivideo.main.camera.record.game.compoent.GameTypeComponent;
import com.duowan.minivideo.main.camera.record.game.compoent.GuideComponent;
import com.duowan.minivideo.main.expression.ExpressionController;
import com.duowan.minivideo.main.expression.ExpressionInfo;
import com.duowan.minivideo.navigation.Navigator;
import com.duowan.minivideo.setting.env.Env;
import com.duowan.utils.EnvUriSetting;
import com.yy.mobile.config.BasicConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import soda.backend.SharedSodaServer;
import soda.backend.SodaServer;
import yang.brickfw.BrickRecyclerView;

/**
 * Games: a link to the record screen that names a game (its "materialId" with "op"
 * 2) opens the game panel on it; the server's game list fills the panel, the game is fetched,
 * unpacked and put in use (its guide shows until closed), and the recording starts with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SodaTestApplication.class)
public class SodaGamePanelTest {

    /**
     * Up to 200 rounds of 20 ms, running the main looper's due tasks each time (about 4 s). It
     * does not fail on timeout; the caller's next assert does.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Takes keys and values in turn and keeps their order. An odd count throws
     * ArrayIndexOutOfBoundsException, and a key that is not a String throws ClassCastException.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The other record tests start with no expression in use and their own server list. */
    @After
    public void dropTheGame() throws Exception {
        ServiceLocator.getService(ExpressionController.class).reset();
        SharedSodaServer.get().clearExpressionGroups();
    }

    /** The server lists one game group with the game 51; the record screen opens on a link to gameId. */
    private RecordActivity openRecordOnGameLink(SodaServer server, String gameId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStateManager.getInstance().setStatus(1);
        BasicConfig.getInstance().setAppContext(app);
        com.dralavo.commonutil.system.RuntimeContext.init(app);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        // Granted up front so the record screen does not stop to ask for them.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The test environment's data domain becomes the server's, and applying that environment
        // points the app's requests at it.
        EnvUriSetting.Test.setDataDomain(server.domain());
        Env.getInstance().applyUriSetting(EnvUriSetting.Test);
        // The game archive holds one file, catch/game.lua, which the first test later finds under
        // the game's unpacked path.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("catch/game.lua"));
            out.write("return {}".getBytes());
        }
        // The url is the one the server returns for the stored archive. The guide in expandJson
        // has the title "How to catch" and one image, which is what the guide checks expect.
        Map<String, Object> game = map("id", 51, "name", "Catch", "operationType", "5", "md5", "g1",
                "thumb", "", "tip", "", "url", server.addExpressionFile("catch.zip", zip.toByteArray()),
                "resourceType", "1", "topicName", "", "expandJson", "{\"dependOnDevice\":0,\"guide\":{\"title\":\"How to catch\","
                        + "\"showFlag\":1,\"btnText\":\"Go\",\"images\":[{\"imgTitle\":\"Step 1\",\"imgUrl\":\"\"}]}}");
        // Clearing first leaves only this group; its id 5 is the KEY_TYPE_ID the panel's page is
        // found by.
        server.clearExpressionGroups();
        server.addExpressionGroup(map("id", 5, "name", "Games", "thumb", "", "selectedThumb", "",
                "emoticons", Arrays.asList(game)));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent Navigator builds for the record screen gets the link as a Bundle under
        // "bundle", with the game id as "materialId" and "op" set to "2".
        Navigator.openRecord(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        Bundle link = new Bundle();
        link.putString("materialId", gameId);
        link.putString("op", "2");
        intent.putExtra("bundle", link);
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
        // Runs the tasks posted while the screen started.
        shadowOf(Looper.getMainLooper()).idle();
        return record;
    }

    @Test
    public void gameLinkOpensTheGamePanelAndRecordsWithTheGame() throws Exception {
        SodaServer server = SharedSodaServer.get();
        RecordActivity record = openRecordOnGameLink(server, "51");

        GameComponent panel = (GameComponent) record.getSupportFragmentManager().findFragmentByTag("GameComponent");
        assertNotNull(panel);
        ExpressionController expressions = ServiceLocator.getService(ExpressionController.class);
        // The game is fetched and unpacked only after the screen opens, so the wait is for the
        // controller's current expression to become 51.
        await(() -> expressions.getCurrentExpression() != null && "51".equals(expressions.getCurrentExpression().mImgId));
        assertTrue(expressions.isGameExpressionSelected());
        ExpressionInfo inUse = expressions.getCurrentExpression();
        assertEquals("51", inUse.mImgId);
        assertTrue(new File(inUse.filePath, "catch/game.lua").exists());
        // The panel's page of the game's group lists it.
        GameTypeComponent page = null;
        // Looks through the panel's pages for the one whose KEY_TYPE_ID is the group id 5; a later
        // match would replace an earlier one.
        for (android.support.v4.app.Fragment f : panel.getChildFragmentManager().getFragments()) {
            if (f instanceof GameTypeComponent && f.getArguments().getInt("KEY_TYPE_ID") == 5) {
                page = (GameTypeComponent) f;
            }
        }
        assertNotNull(page);
        assertEquals(1, ((BrickRecyclerView) page.getView().findViewById(R.id.game_list_view)).getCount());

        // The game in use comes with its guide, shown over the panel until it is closed.
        shadowOf(Looper.getMainLooper()).idle();
        GuideComponent guide = (GuideComponent) record.getSupportFragmentManager().findFragmentByTag("GuideComponent");
        assertNotNull(guide);
        View guideView = guide.getView();
        assertEquals("How to catch", ((TextView) guideView.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(1, ((BrickRecyclerView) guideView.findViewById(R.id.guide_img_recycle)).getCount());
        guideView.findViewById(R.id.img_hide).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(record.getSupportFragmentManager().findFragmentByTag("GuideComponent"));

        // Closing the panel brings the record controls back; the recording starts with the game.
        panel.getView().findViewById(R.id.img_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(record.getSupportFragmentManager().findFragmentByTag("GameComponent"));
        assertEquals(View.VISIBLE, record.findViewById(R.id.expression_entry).getVisibility());
        record.findViewById(R.id.button_capture_video).performClick();
        // Advances the looper 250 ms at a time, up to 40 times (10 s of looper time), until the
        // record model reports it is no longer stopped.
        for (int i = 0; i < 40 && record.getRecordModel().mHasStopped; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertFalse(record.getRecordModel().mHasStopped);
        assertTrue(expressions.isGameExpressionSelected());
    }

    // Games: a link to a game the server does not list
    @Test
    public void gameLinkToAnUnlistedGameSaysSoAndPutsNoGameInUse() throws Exception {
        SodaServer server = SharedSodaServer.get();
        ExpressionController expressions = ServiceLocator.getService(ExpressionController.class);
        // Cleared up front so a game left in use earlier cannot pass the final null check.
        expressions.reset();
        RecordActivity record = openRecordOnGameLink(server, "52");
        // The wait is for any toast, and the assert below then checks its text.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(record.getString(R.string.game_not_found), ShadowToast.getTextOfLatestToast());
        assertNull(expressions.getCurrentExpression());
    }
}
