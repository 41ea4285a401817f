/*
 * Starts a TranslateServer for each test, fills in the translations it should know, points a
 * TranslateAPI at its host, and records each callback as one line of text. Replies arrive through
 * the main looper, so the test waits for each answer before the next call, which keeps the order
 * of the answers fixed.
 */
package com.dorvarex.callme.framework.trans;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import callme.backend.TranslateServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Nothing in the app calls TranslateAPI yet: the test calls it as a caller would, against the endpoint's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TranslateApiTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server, which is stopped
     * after it.
     */
    private final TranslateServer server = TranslateServer.Companion.start();
    private final List<String> answers = new ArrayList<>();
    private final TranslateAPI.TransListener listener = new TranslateAPI.TransListener() {
        @Override
        public void onSuccess(String srcText, String transText) {
            answers.add(srcText + " -> " + transText);
        }

        @Override
        public void onFailure(String srcText, String errorText) {
            answers.add(srcText + " !! " + errorText);
        }
    };

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Waits up to 500 rounds of 10 ms, about 5 seconds, running posted callbacks each time, and
     * returns quietly if fewer answers came.
     */
    private void waitForAnswers(int count) throws InterruptedException {
        for (int i = 0; i < 500 && answers.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aKnownTextComesBackTranslatedAndAnUnknownOneFails() throws InterruptedException {
        server.put("en", "es", "Good evening, friends", "Buenas noches, amigos");
        TranslateAPI api = new TranslateAPI(server.getHost());

        api.translate("en", "es", "Good evening, friends", listener);
        waitForAnswers(1);
        api.translate("en", "es", "No such text", listener);
        waitForAnswers(2);

        // A known pair comes back through onSuccess, while text the server does not know comes
        // back through onFailure with the error "Invalid Input String".
        assertEquals(List.of("Good evening, friends -> Buenas noches, amigos",
                "No such text !! Invalid Input String"), answers);
    }
}
