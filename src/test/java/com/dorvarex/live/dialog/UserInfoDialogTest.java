/*
 * Checks that the anchor can open a guest's card from the public screen and promote that guest.
 * The test registers guest uid 98 with a nickname on the backend, logs in and opens room 7012 as
 * owner. It then sends a chat line as if from the guest. It lays out the public screen's list and
 * taps the first line, then reads the card dialog found by tag. Next it opens the card's menu
 * popup and checks that it has three items. It clicks the first item and asks the backend whether
 * the guest is now one of the room's managers.
 */
package com.dorvarex.live.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import callme.backend.CallmeServer;

import com.dorvarex.callme.CallmeApplication;
import com.dorvarex.callme.ShadowMMKV;
import com.dorvarex.callme.ShadowObjectBoxNative;
import com.dorvarex.callme.initialization.BuildConfig;
import com.dorvarex.callme.initialization.CallmeLibraryInitializer;
import com.dorvarex.live.LiveActivity;
import com.dorvarex.live.R;
import com.dorvarex.live.api.ILiveService;
import com.dorvarex.live.api.LiveRoomBuilder;
import com.yy.liveplatform.proto.nano.LpfUser;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.athena.auth.api.AuthModel;
import tv.athena.chatroom.ChatRoomService;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.live.publicscreen.ui.widget.PublicScreenFragment;

/** The anchor taps a guest's line on the public screen, sees the guest's card and makes the guest a manager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CallmeApplication.class,
        shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class UserInfoDialogTest {

    @After
    public void stopServer() {
        // Stops the backend under the same app id, and logs out, so the next test starts its own
        // backend and login.
        CallmeServer.stop(BuildConfig.service_appid_product);
        AuthModel.logout();
    }

    @Test
    public void tappingAChatLineOpensTheSendersCard() {
        CallmeServer server = CallmeServer.start(BuildConfig.service_appid_product);
        LpfUser.UserInfo guest = new LpfUser.UserInfo();
        guest.uid = 98L;
        guest.nickName = "Ravi";
        // Registers the guest's profile before the room loads, so the card can show the guest's
        // nickname.
        server.putUserInfo(guest);
        Robolectric.setupContentProvider(CallmeLibraryInitializer.class);
        AuthModel.requestVerificationCode(91, "9000000012");
        AuthModel.loginWithVerificationCode(91, "9000000012", AuthModel.lastCode(91, "9000000012"));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The logged-in user's own uid is the room's owner uid, so the user enters 7012 as its
        // anchor.
        ServiceAxis.getService(ILiveService.class).goToLiveAsOwner(new LiveRoomBuilder(app, 7012L, AuthModel.getUid()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The guest's client sends a line to the room.
        ChatRoomService.send(7012L, 100, 98L, "hello", Collections.singletonMap("nickName", "Ravi"));
        // Advances the clock by one second, so the sent line can reach the public screen's list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PublicScreenFragment screen = (PublicScreenFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("PublicScreenFragment");
        // The list's id comes from the public screen library's R class, not from this module's R
        // class.
        RecyclerView list = screen.requireView().findViewById(tv.athena.live.ui.publicscreen.R.id.chat_ry);
        list.measure(0, 0);
        // Laid out 1080 by 1920, so the first row has a view holder to click.
        list.layout(0, 0, 1080, 1920);
        // Clicks the first line in the list, which is expected to be the guest's line.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Looked up by its tag; a missing dialog gives null, and the assert below fails.
        UserInfoDialog card = (UserInfoDialog) activity.getSupportFragmentManager().findFragmentByTag("UserInfoDialog");
        assertNotNull("the sender's card opens", card);
        TextView name = card.requireView().findViewById(R.id.userName);
        // The card shows the nickname stored for uid 98 at the start of the test.
        assertEquals("Ravi", name.getText().toString());

        card.requireView().findViewById(R.id.userInfoMoreBtn).performClick();
        // Takes the popup most recently shown by the application, which is expected to be the menu
        // the button just opened.
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        ListView items = menu.getContentView().findViewById(com.dorvarex.callme.commonresource.R.id.qs_single_menu);
        // The menu's ListView id comes from the shared common-resource R class.
        assertEquals("the anchor may make a manager, ban or remove", 3, items.getAdapter().getCount());
        // Clicks position 0 with no view and an id of 0; this first item is the one that makes the
        // guest a manager.
        items.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The backend's manager set for room 7012 now holds the guest's uid.
        assertTrue("the backend makes the guest a manager", server.managers(7012L).contains(98L));
    }
}
