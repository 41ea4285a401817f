package com.dralavo.arch;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ai.fly.base.service.CommonService;
import com.ai.fly.base.service.FileUploadService;
import com.ai.fly.base.service.FileUploadServiceImpl;
import com.dralavo.commonutil.system.RuntimeContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// The library runs without the app's own Application until com.ai.fly.FlyApplication is in the build.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ComponentRegistryTest {

    @Before
    public void setUp() {
        RuntimeContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void providerAttachesTheApplication() {
        // Android creates the manifest's providers before Application.onCreate; Robolectric
        // leaves that to the test.
        Robolectric.setupContentProvider(ArchInitProvider.class);
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, ComponentRegistry.getApplication());
    }

    @Test
    public void componentComesFromItsFactoryOnceAndBuildsWhatItNeeds() {
        FileUploadService service = ComponentRegistry.getComponent(FileUploadService.class);

        assertTrue(service instanceof FileUploadServiceImpl);
        assertSame(service, Arch.get(FileUploadService.class));
        // Its constructor asked for CommonService, which the registry built and kept meanwhile.
        assertSame(ComponentRegistry.getComponent(CommonService.class), Arch.get(CommonService.class));
    }

    @Test(expected = RuntimeException.class)
    public void typeWithoutFactoryFails() {
        ComponentRegistry.getComponent(Runnable.class);
    }
}
