/*
 * Checks channel entry through IChannelService against a CallmeServer started for the product
 * appid. Each test starts the server, runs the library initializer, signs in with a verification
 * code and then enters channels; enter returns the single result code the callback gives. The
 * server's members and kick show and set server-side state, and @After stops the server and logs
 * out so the next test starts fresh.
 */
package tv.athena.live.component.business.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import callme.backend.CallmeServer;

import com.dorvarex.callme.CallmeApplication;
import com.dorvarex.callme.ShadowMMKV;
import com.dorvarex.callme.ShadowObjectBoxNative;
import com.dorvarex.callme.initialization.BuildConfig;
import com.dorvarex.callme.initialization.CallmeLibraryInitializer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.athena.auth.api.AuthModel;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.live.api.channel.IChannelService;

/** The first step of entering a room: entering a channel through IChannelService (the lpfChannel server, then the room). */
@RunWith(RobolectricTestRunner.class)
@Config(application = CallmeApplication.class,
        shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class ChannelEntranceTest {

    // Runs after every test, even a failing one, so no server or signed-in user carries over.
    @After
    public void stopServer() {
        CallmeServer.stop(BuildConfig.service_appid_product);
        AuthModel.logout();
    }

    // Requests a code, reads it back from AuthModel.lastCode and signs in with it, returning the
    // signed-in uid.
    private static long signIn(String phone) {
        AuthModel.requestVerificationCode(91, phone);
        AuthModel.loginWithVerificationCode(91, phone, AuthModel.lastCode(91, phone));
        return AuthModel.getUid();
    }

    private static int enter(IChannelService channels, long uid, long sid) {
        List<Integer> codes = new ArrayList<>();
        // Only the uid, the sid and "token" are given real values; codes::add records each answer
        // the callback gives.
        channels.entranceChannel(uid, "", sid, "", "token", "", "", codes::add);
        // Runs the main looper so an answer posted there is recorded before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one answer is expected, so a missing or repeated callback fails here.
        assertEquals("one answer", 1, codes.size());
        return codes.get(0);
    }

    @Test
    public void aUserEntersAChannelAndAKickedUserIsRefused() {
        CallmeServer server = CallmeServer.start(BuildConfig.service_appid_product);
        // The initializer runs after the server is up and before sign-in.
        Robolectric.setupContentProvider(CallmeLibraryInitializer.class);
        long uid = signIn("9000000002");
        IChannelService channels = ServiceAxis.getService(IChannelService.class);

        assertEquals(0, enter(channels, uid, 5001L));
        assertTrue(server.members(5001L).contains(uid));

        // Leaving takes effect once the main looper is idled, after which the server no longer
        // lists the uid.
        channels.leaveChannel(uid, 0L, 5001L);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(server.members(5001L).contains(uid));

        // The uid is kicked from 5002 before entering, so entry answers 1 and the server does not
        // add the uid.
        server.kick(5002L, uid);
        assertEquals(1, enter(channels, uid, 5002L));
        assertFalse(server.members(5002L).contains(uid));
    }
}
