package com.ai.fly;

import android.app.Application;
import android.app.Instrumentation;

import javax.inject.Named;

import org.robolectric.android.internal.AndroidTestEnvironment;
import org.robolectric.android.internal.RoboMonitoringInstrumentation;
import org.robolectric.annotation.Config;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.manifest.AndroidManifest;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.pluginapi.config.ConfigurationStrategy;

/**
 * The test host's start of com.ai.fly and com.duowan.minivideo in Android's order: as Android does, the manifest's
 * providers of the app's process (ArchInitProvider, the guest client's CallmeLibraryInitializer, ...) are created
 * before FlyApplication.onCreate or SodaApplication.onCreate (the soda tests name its test subclass). Robolectric
 * leaves providers out unless told; the callme tests, which name their own Application, start as before. Registered
 * in META-INF/services as Robolectric's test environment.
 */
public class FlyTestEnvironment extends AndroidTestEnvironment {

    public FlyTestEnvironment(@Named("runtimeSdk") Sdk runtimeSdk, @Named("compileSdk") Sdk compileSdk,
                              ShadowProvider[] shadowProviders, TestEnvironmentLifecyclePlugin[] lifecyclePlugins) {
        super(runtimeSdk, compileSdk, shadowProviders, lifecyclePlugins);
    }

    @Override
    public void setUpApplicationState(String tmpDirName, ConfigurationStrategy.Configuration configuration,
                                      AndroidManifest appManifest) {
        Config config = configuration.get(Config.class);
        String application = config != null && !Config.Builder.isDefaultApplication(config.application())
                ? config.application().getName() : appManifest.getApplicationName();
        setInstallContentProviders(FlyApplication.class.getName().equals(application)
                || com.duowan.minivideo.SodaTestApplication.class.getName().equals(application));
        super.setUpApplicationState(tmpDirName, configuration, appManifest);
    }

    /** As on a device, com.ai.fly has a native library folder (Fresco's SoLoader, which its start starts, reads it). */
    @Override
    protected Instrumentation pickInstrumentation() {
        return new RoboMonitoringInstrumentation() {
            @Override
            public void callApplicationOnCreate(Application app) {
                if (app instanceof FlyApplication && app.getApplicationInfo().nativeLibraryDir == null) {
                    app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getPath();
                }
                super.callApplicationOnCreate(app);
            }
        };
    }

    /** Names this environment to Robolectric (loaded as a service). */
    public static class Spec extends AndroidSandbox.TestEnvironmentSpec {
        public Spec() {
            super(FlyTestEnvironment.class);
        }
    }
}
