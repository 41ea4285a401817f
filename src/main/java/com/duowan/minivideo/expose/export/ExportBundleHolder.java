package com.duowan.minivideo.expose.export;

import android.os.Bundle;

/**
 * The arguments of the next export, handed from ExportTask to ExportService (the intent carries
 * none). One bundle at a time: a later set replaces one not yet taken.
 */
class ExportBundleHolder {
    private static Bundle bundle;

    static synchronized void setBundle(Bundle next) {
        bundle = next;
    }

    /** The held bundle; the service clears it with setBundle(null) once read. */
    static synchronized Bundle takeBundle() {
        return bundle;
    }
}
