/*
 * Checks the push receiver's handling of a log-pull payload and the nickname filter's mention
 * decoding. The log tests put a NotifyInfo into an explicit ACTION_PAYLOAD broadcast. With an id
 * at the end of the link, the app writes a zip into the cache directory, which the test polls for
 * because it is written off the main thread. Without an id, no archive appears. The filter test
 * builds length-prefixed name records, Base64-encodes them into a mention token, and checks the
 * text after parsing.
 */
package com.duowan.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.util.Base64;

import com.duowan.basesdk.schemelaunch.NotifyInfo;
import com.duowan.push.utils.ParseNicknameFilter;
import com.yy.mobile.config.BasicConfig;
import com.yy.pushsvc.receiver.YYPushMsgReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.zip.ZipFile;

/**
 * A push's log pull: a push payload of skip type 4 has the app pack its logs, named by the id at
 * the end of the push's link. The module's nickname filter shows a message's encoded mention as the
 * decoded name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushReceiverTest {

    @Test
    public void logPullPushPacksLogs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        // The log file goes into BasicConfig's log directory, which is created if missing.
        File logDir = BasicConfig.getInstance().getLogDir();
        logDir.mkdirs();
        File log = new File(logDir, "soda.log");
        try (FileWriter w = new FileWriter(log)) {
            w.write("a log line\n");
        }
        // The log's modified time is set one minute back.
        log.setLastModified(System.currentTimeMillis() - 60000);

        NotifyInfo info = new NotifyInfo();
        info.type = 1;
        info.skiptype = 4;
        // The id is taken from the end of the link, here 321.
        info.skiplink = "https://logs.example/pull/321";
        app.sendBroadcast(new Intent(YYPushMsgReceiver.ACTION_PAYLOAD).setPackage(app.getPackageName())
                .putExtra("payload", info));
        shadowOf(Looper.getMainLooper()).idle();

        // The archive's name is log_ plus the id, so a link ending in /321 gives log_321.zip in
        // the cache directory.
        File pack = new File(app.getCacheDir(), "log_321.zip");
        ZipFile zip = null;
        // Polls up to 50 times, 100 ms apart. Opening a zip that is still being written throws
        // IOException, which simply counts as not there yet.
        for (int i = 0; i < 50 && zip == null; i++) {
            Thread.sleep(100);
            try {
                zip = pack.exists() ? new ZipFile(pack) : null;
            } catch (java.io.IOException stillWriting) {
                zip = null;
            }
        }
        assertNotNull(zip);
        // Inside the archive, the log is stored under its file name.
        assertNotNull(zip.getEntry("soda.log"));
        zip.close();
    }

    @Test
    public void logPullPushWithoutIdIsDropped() {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        NotifyInfo info = new NotifyInfo();
        info.type = 1;
        info.skiptype = 4;
        // The link ends with a slash, so there is no id to name the archive.
        info.skiplink = "https://logs.example/pull/";
        app.sendBroadcast(new Intent(YYPushMsgReceiver.ACTION_PAYLOAD).setPackage(app.getPackageName())
                .putExtra("payload", info));
        shadowOf(Looper.getMainLooper()).idle();

        // Only the name an empty id would give is checked, right after idling and without waiting.
        assertFalse(new File(app.getCacheDir(), "log_.zip").exists());
    }

    // A pushed message's encoded mention shows as "@" and the fourth decoded name.
    @Test
    public void nicknameFilterShowsDecodedMention() throws Exception {
        ByteArrayOutputStream records = new ByteArrayOutputStream();
        for (String name : new String[]{"1", "2", "3", "Lily", "5", "6"}) {
            // Each record is four length bytes with the count in the first byte, then the name's
            // UTF-8 bytes, for six records in all.
            records.write(new byte[]{(byte) name.length(), 0, 0, 0});
            records.write(name.getBytes("UTF-8"));
        }
        SpannableStringBuilder text = new SpannableStringBuilder(
                "hi yy://at/42-[" + Base64.encodeToString(records.toByteArray(), Base64.NO_WRAP) + "] !");
        // parseSpannable edits the builder in place, which is why the same text object is checked
        // afterwards.
        new ParseNicknameFilter().parseSpannable(RuntimeEnvironment.getApplication(), text, 100);
        assertEquals("hi @Lily !", text.toString());
    }
}
