// Stand-in for the YY framework's SHA helper (com.yy.mobile.util.SHAUtils).
package com.yy.mobile.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public final class SHAUtils {
    private SHAUtils() {
    }

    /** The SHA-1 of the file's bytes, as lower-case hex. */
    public static String getFileSHAString(String path) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        try (InputStream in = new FileInputStream(path)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
