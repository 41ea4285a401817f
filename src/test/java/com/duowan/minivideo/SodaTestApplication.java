package com.duowan.minivideo;

/**
 * The soda app as the tests host it: Robolectric gives the app no native library folder, which
 * Fresco's SoLoader (started in SodaApplication.onCreate) needs to exist.
 */
public class SodaTestApplication extends SodaApplication {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = getCacheDir().getPath();
        super.onCreate();
    }
}
