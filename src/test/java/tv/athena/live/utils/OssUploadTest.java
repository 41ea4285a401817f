/*
 * Uploads a file through UploadUtil against a CallmeServer and its object store, after signing in.
 * The first upload runs before the object store is started and is expected to fail; once it is
 * started, the same file uploads to a URL the server returns. The server then hands back the
 * stored bytes for comparison, and @After stops both the object store and the server and logs out.
 */
package tv.athena.live.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import callme.backend.CallmeServer;

import com.dorvarex.callme.CallmeApplication;
import com.dorvarex.callme.ShadowMMKV;
import com.dorvarex.callme.ShadowObjectBoxNative;
import com.dorvarex.callme.initialization.BuildConfig;
import com.dorvarex.callme.initialization.CallmeLibraryInitializer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.athena.auth.api.AuthModel;

/** A file goes to the object store with the credentials that lpfConfig hands out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CallmeApplication.class,
        shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class OssUploadTest {
    // Kept in a field so that @After can stop its object store.
    private CallmeServer server;

    @After
    public void stopServer() {
        server.stopObjectStore();
        CallmeServer.stop(BuildConfig.service_appid_product);
        AuthModel.logout();
    }

    // Runs one upload and waits for its callback; the one-slot array lets the anonymous callback
    // store a result.
    private static String upload(Application app, File file) throws InterruptedException {
        String[] result = new String[1];
        UploadUtil.getInstance().upload(app, file.getPath(), new UploadUtil.UploadCallBack() {
            @Override
            public void onSuccess(String url) {
                result[0] = url;
            }

            @Override
            public void onFail() {
                result[0] = "failed";
            }
        });
        // Polls up to 500 rounds of 10 ms, about five seconds, idling the main looper each round;
        // it returns null if no answer arrives.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void aFileIsUploadedWithTheHandedOutCredentials() throws Exception {
        server = CallmeServer.start(BuildConfig.service_appid_product);
        Robolectric.setupContentProvider(CallmeLibraryInitializer.class);
        AuthModel.requestVerificationCode(91, "9000000051");
        AuthModel.loginWithVerificationCode(91, "9000000051", AuthModel.lastCode(91, "9000000051"));
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "clip.mp4");
        Files.write(file.toPath(), "clip bytes".getBytes(StandardCharsets.UTF_8));

        // The object store has not been started yet, so the upload reports failure.
        assertEquals("no credentials: the upload fails", "failed", upload(app, file));

        server.startObjectStore();
        // Once the object store is running, the upload gets back the URL for upload-1.
        assertEquals("http://callme.oss.callme-upload.example/upload-1", upload(app, file));
        // The bytes the server stored under upload-1 must match what was written to the file.
        assertArrayEquals("clip bytes".getBytes(StandardCharsets.UTF_8), server.uploaded("upload-1"));
    }
}
