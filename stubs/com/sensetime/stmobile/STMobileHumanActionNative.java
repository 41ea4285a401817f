// Stand-in for the SenseTime face-tracking SDK's native entry (com.sensetime.stmobile.STMobileHumanActionNative):
// the vendor's native library is not here, so loading it fails as a missing library does.
package com.sensetime.stmobile;

public class STMobileHumanActionNative {
    public static void loadLibrary() {
        System.loadLibrary("st_mobile");
    }
}
