/*
 * Drives the debug client against a server socket that the test opens on the loopback, with the
 * test playing the desktop side. The client connects, the test writes ';'-terminated key@value
 * commands, and an effect_name command followed by an effect_data_base64 command becomes a file in
 * the effect storage's debug folder. Events arrive while the test thread polls for them, so the
 * listener adds them to a copy-on-write list. OfDebugClient is one shared object whose link
 * carries over between tests, so the second test calls endLink before linking and again when it
 * ends.
 */
package com.bi.minivideo.ofdebug;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.ai.fly.base.BaseApplication;
import com.bi.minivideo.i.EffectStorage;
import com.yy.mobile.config.BasicConfig;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The client links to the desktop debugger, and a command split over two writes lands as an effect file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class OfDebugClientTest {

    @Test
    public void receivesAnEffectSentInPieces() throws Exception {
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        List<OfDebugEvent> events = new CopyOnWriteArrayList<>();
        byte[] effect = "{\"of\":1}".getBytes(StandardCharsets.UTF_8);
        // NO_WRAP keeps the Base64 text on one line, so no line break lands inside the command's
        // value.
        String b64 = Base64.encodeToString(effect, Base64.NO_WRAP);
        try (ServerSocket server = new ServerSocket(61888, 1, InetAddress.getLoopbackAddress())) {
            // The listener is a Kotlin function type, so the Java lambda has to return
            // Unit.INSTANCE.
            OfDebugClient.INSTANCE.setListener(e -> { events.add(e); return kotlin.Unit.INSTANCE; });
            OfDebugClient.INSTANCE.connect("127.0.0.1");
            try (Socket peer = server.accept()) {
                OutputStream out = peer.getOutputStream();
                // The first write stops inside the key: "effect_data_ba" is completed only by the
                // second write's "se64@", so the client has to keep a partial command until its
                // ';' arrives.
                out.write("effect_name@star;effect_data_ba".getBytes(StandardCharsets.UTF_8));
                out.flush();
                // The pause makes it likely that the two halves reach the client as separate reads
                // rather than as one.
                Thread.sleep(200);
                out.write(("se64@" + b64 + ";").getBytes(StandardCharsets.UTF_8));
                out.flush();
                long end = System.currentTimeMillis() + 5000;
                // Polls every 20 ms until two events with code 3 have arrived or 5 s have passed;
                // a timeout only leaves the loop, and the assertions below then fail.
                while (events.stream().filter(e -> e.getEvent() == 3).count() < 2 && System.currentTimeMillis() < end) {
                    Thread.sleep(20);
                }
            }
        }
        // Checks the order too: the second event received must equal an event built with code 1.
        assertEquals(new OfDebugEvent(1), events.get(1));
        assertEquals(2, events.stream().filter(e -> e.getEvent() == 3).count());
        // The file is named after the effect_name value, so "star" gives star.ofeffect, and its
        // bytes must equal the decoded Base64, which is the original JSON.
        File saved = new File(EffectStorage.getStoragePath() + "/debug", "star.ofeffect");
        assertTrue(saved.exists());
        assertArrayEquals(effect, Files.readAllBytes(saved.toPath()));
    }

    /** A command without '@' is skipped, and the effect sent after it still lands. */
    @Test
    public void skipsACommandWithoutData() throws Exception {
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        endLink();
        List<OfDebugEvent> events = new CopyOnWriteArrayList<>();
        byte[] effect = "{\"of\":2}".getBytes(StandardCharsets.UTF_8);
        String b64 = Base64.encodeToString(effect, Base64.NO_WRAP);
        try (ServerSocket server = new ServerSocket(61888, 1, InetAddress.getLoopbackAddress())) {
            // Makes accept throw after 5 s instead of blocking forever if the client never dials.
            server.setSoTimeout(5000);
            OfDebugClient.INSTANCE.setListener(e -> { events.add(e); return kotlin.Unit.INSTANCE; });
            OfDebugClient.INSTANCE.connect("127.0.0.1");
            try (Socket peer = server.accept()) {
                OutputStream out = peer.getOutputStream();
                // All three commands come in one write: "hello" has no '@' and is dropped, and the
                // name and data commands after it are handled as usual.
                out.write(("hello;effect_name@moon;effect_data_base64@" + b64 + ";").getBytes(StandardCharsets.UTF_8));
                out.flush();
                long end = System.currentTimeMillis() + 5000;
                while (events.stream().filter(e -> e.getEvent() == 3).count() < 2 && System.currentTimeMillis() < end) {
                    Thread.sleep(20);
                }
            }
        } finally {
            // Runs even when a socket call or an assertion fails, so the next test starts without
            // this link.
            endLink();
        }
        assertEquals(2, events.stream().filter(e -> e.getEvent() == 3).count());
        File saved = new File(EffectStorage.getStoragePath() + "/debug", "moon.ofeffect");
        assertArrayEquals(effect, Files.readAllBytes(saved.toPath()));
    }

    /** The client is one object: the link a test closed ends (or is ended) before the next test links again. */
    private static void endLink() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // Polls every 20 ms for up to 5 s while getState() is not 0; disconnect runs afterwards
        // either way, so a link still up at the timeout is ended.
        while (OfDebugClient.INSTANCE.getState() != 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        OfDebugClient.INSTANCE.disconnect();
    }
}
