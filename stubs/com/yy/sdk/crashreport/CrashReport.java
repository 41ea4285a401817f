// Stand-in for the YY crash report SDK's entry (com.yy.sdk.crashreport.CrashReport): the test crash
// throws on the calling thread, as the SDK's does; no report is sent.
package com.yy.sdk.crashreport;

public class CrashReport {
    public static void testJavaCrash() {
        throw new RuntimeException("CrashReport test crash");
    }
}
