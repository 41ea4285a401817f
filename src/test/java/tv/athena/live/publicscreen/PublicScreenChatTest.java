/*
 * Walks one user through the live room UI against a CallmeServer: sign in, join a room as
 * audience, type a chat message, then pick an emoji. The room screen is built from the intent the
 * live service started, and the public screen fragment and the emoji picker are found by their
 * fragment tags. Robolectric does not lay out RecyclerViews by itself, so each list is measured
 * and laid out before its rows are read, and the main looper is idled after every action that
 * posts work.
 */
package tv.athena.live.publicscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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
import com.dorvarex.live.video.EmojiPickDialogFragment;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import tv.athena.auth.api.AuthModel;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.live.publicscreen.ui.widget.PublicScreenFragment;

/** A message typed in the live room, and an emoji picked, go to the room and show on its public screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CallmeApplication.class,
        shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class PublicScreenChatTest {

    // Stops the server and logs out after every test, even a failing one.
    @After
    public void stopServer() {
        CallmeServer.stop(BuildConfig.service_appid_product);
        AuthModel.logout();
    }

    @Test
    public void aTypedMessageShowsOnTheRoomsPublicScreen() {
        CallmeServer.start(BuildConfig.service_appid_product);
        Robolectric.setupContentProvider(CallmeLibraryInitializer.class);
        // Signs in by requesting a code, reading it back from AuthModel.lastCode and passing it to
        // the login.
        AuthModel.requestVerificationCode(91, "9000000004");
        AuthModel.loginWithVerificationCode(91, "9000000004", AuthModel.lastCode(91, "9000000004"));
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted before the room opens, so the live screen finds them already
        // granted.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The live service only starts an activity on the app, so the intent is read back and
        // LiveActivity is built from it with setup.
        ServiceAxis.getService(ILiveService.class).goToLiveAsAudien(new LiveRoomBuilder(app, 7002L, 43L));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        PublicScreenFragment screen = (PublicScreenFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("PublicScreenFragment");
        assertNotNull("the room shows its public screen", screen);
        // The input icon opens an AlertDialog; the latest one shown is taken, and its view is the
        // message field.
        activity.findViewById(R.id.openInputMsgIcon).performClick();
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText("hello room");
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles for a simulated second, so delayed posts that deliver the message also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        RecyclerView list = screen.requireView().findViewById(tv.athena.live.ui.publicscreen.R.id.chat_ry);
        // Lays the list out at 1080 by 1920 so view holders are bound and
        // findViewHolderForAdapterPosition can return them.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Two items: the typed message and the list's footer.
        assertEquals("the message and the list's footer", 2, list.getAdapter().getItemCount());
        TextView line = list.findViewHolderForAdapterPosition(0).itemView.findViewById(
                tv.athena.live.ui.publicscreen.R.id.tv_message);
        assertTrue(line.getText().toString(), line.getText().toString().endsWith(": hello room"));

        // the emoji picker's last page sends its last emoji
        activity.findViewById(R.id.sendEmojiIcon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EmojiPickDialogFragment picker = (EmojiPickDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("EmojiPickDialogFragment");
        ((ViewPager) picker.requireView().findViewById(R.id.emojiViewPager)).setCurrentItem(7, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView emojis = (RecyclerView) picker.getChildFragmentManager().getFragments().stream()
                .filter(f -> f.requireArguments().getInt("position_arg") == 7).findFirst().get().requireView();
        emojis.measure(0, 0);
        emojis.layout(0, 0, 1080, 600);
        // The picker grid is laid out at 1080 by 600 first so that the holder at position 31
        // exists to click.
        emojis.findViewHolderForAdapterPosition(31).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Lays the chat list out again so the row for the new message is bound.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The emoji line is at position 1, after the typed message; the expected text ends with
        // the emoji picked above.
        line = list.findViewHolderForAdapterPosition(1).itemView.findViewById(tv.athena.live.ui.publicscreen.R.id.tv_message);
        assertTrue(line.getText().toString(), line.getText().toString().endsWith(": \uD83C\uDF4F"));
    }
}
