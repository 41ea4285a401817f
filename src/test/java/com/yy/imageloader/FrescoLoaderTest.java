package com.yy.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.net.Uri;

import com.yy.commonutil.system.RuntimeContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The image pipeline starts; an image never fetched has no cached file; sources become uris. */
@RunWith(RobolectricTestRunner.class)
public class FrescoLoaderTest {

    @Test
    public void startsPipelineAndMapsSources() {
        Application app = RuntimeEnvironment.getApplication();
        RuntimeContext.init(app);
        // The test host has no native library folder; Fresco's SoLoader needs one to exist.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getPath();
        FrescoLoader.initFresco(app);

        assertNull(FrescoLoader.getFrescoImgFile("http://img.example/never-fetched.jpg"));
        assertEquals(Uri.fromFile(new File("/sdcard/a.jpg")), FrescoLoader.toUri("/sdcard/a.jpg", 0));
        assertEquals("content", FrescoLoader.toUri("content://media/1", 0).getScheme());
    }
}
