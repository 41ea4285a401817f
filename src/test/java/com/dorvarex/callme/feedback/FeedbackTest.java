/*
 * Logs a user in through CallmeStartTest.openHome against a CallmeServer, opens FeedbackActivity
 * from the home or directly by intent, and checks what the backend keeps for that uid. Sending
 * runs in the background, so each test polls until the screen finishes and then reads the stored
 * feedback as JSON. The message carries the chosen type between hash signs, followed by the text.
 */
package com.dorvarex.callme.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import callme.backend.CallmeServer;

import com.dorvarex.callme.CallmeApplication;
import com.dorvarex.callme.CallmeStartTest;
import com.dorvarex.callme.ShadowMMKV;
import com.dorvarex.callme.ShadowObjectBoxNative;
import com.dorvarex.callme.feedback.activity.FeedbackActivity;
import com.dorvarex.callme.initialization.BuildConfig;
import com.dorvarex.callme.webview.JsSupportWebActivity;
import com.dorvarex.hostclient.home.HomeActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.athena.auth.api.AuthModel;

/**
 * From the home's "me" page the user sends feedback of a type; the backend keeps it. The customer-service
 * entry opens the service's web page for the user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CallmeApplication.class,
        shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class,
                ShadowObjectBoxNative.Boxes.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class FeedbackTest {

    // Stops the server after each test, whether it passed or not.
    @After
    public void stopServer() {
        CallmeServer.stop(BuildConfig.service_appid_product);
    }

    @Test
    public void aSuggestionIsSentAndKept() throws InterruptedException {
        CallmeServer server = CallmeServer.start(BuildConfig.service_appid_product);
        // openHome starts the modules and logs in, so the server must already be running.
        HomeActivity home = CallmeStartTest.openHome("9000000201");

        home.findViewById(R.id.ll_feedback).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), opened.getComponent().getClassName());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, opened).setup().get();
        // Submit stays disabled while nothing has been chosen or typed.
        assertFalse(feedback.findViewById(R.id.tv_submit).isEnabled());
        feedback.findViewById(R.id.tv_custumer_service).performClick();
        Intent service = shadowOf(feedback).getNextStartedActivity();
        assertEquals(JsSupportWebActivity.class.getName(), service.getComponent().getClassName());
        // The "&" after the uid makes sure the whole uid is in the URL, not only its start.
        assertTrue(service.getStringExtra("yyweburl").contains("uid=" + AuthModel.getUid() + "&"));
        feedback.findViewById(R.id.tv_feedback_type_suggestion).performClick();
        ((EditText) feedback.findViewById(R.id.et_feedback_msg)).setText("More countries please");
        ((EditText) feedback.findViewById(R.id.et_email)).setText("asha@example.org");
        feedback.findViewById(R.id.tv_submit).performClick();
        // Polls for up to 200 rounds of 20 ms, taking the screen's finishing as the sign that the
        // send came back.
        for (int i = 0; i < 200 && !feedback.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<String> kept = server.feedbacks(AuthModel.getUid());
        assertEquals(1, kept.size());
        JsonObject report = new JsonParser().parse(kept.get(0)).getAsJsonObject();
        // The chosen type is wrapped in hash signs ahead of the text, giving "#Suggestion#" plus
        // "More countries please".
        assertEquals("#Suggestion#More countries please", report.get("message").getAsString());
        assertEquals("asha@example.org", report.get("email").getAsString());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aMessageWithoutATypeIsSent() throws InterruptedException {
        CallmeServer server = CallmeServer.start(BuildConfig.service_appid_product);
        HomeActivity home = CallmeStartTest.openHome("9000000202");

        // Opens the screen directly with TYPE_FEEDBACK 3 instead of through the home, and no type
        // is picked on it.
        Intent opened = new Intent(home, FeedbackActivity.class).putExtra("TYPE_FEEDBACK", 3);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, opened).setup().get();
        ((EditText) feedback.findViewById(R.id.et_feedback_msg)).setText("The call froze");
        feedback.findViewById(R.id.tv_submit).performClick();
        for (int i = 0; i < 200 && !feedback.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<String> kept = server.feedbacks(AuthModel.getUid());
        assertEquals(1, kept.size());
        // With no type picked, nothing sits between the hashes, giving "##" plus the text.
        assertEquals("##The call froze", new JsonParser().parse(kept.get(0)).getAsJsonObject().get("message").getAsString());
    }
}
