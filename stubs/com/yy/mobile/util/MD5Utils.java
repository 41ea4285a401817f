// Stand-in for the YY framework's MD5 helpers (com.yy.mobile.util.MD5Utils).
package com.yy.mobile.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5Utils {
    private MD5Utils() {
    }

    /** The file's MD5 in lower-case hex, or null when it can't be read. */
    public static String fileMd5(File file) {
        byte[] digest = fileDigest(file);
        return digest == null ? null : hex(digest);
    }

    public static String getFileMD5String(File file) {
        return fileMd5(file);
    }

    /** The MD5 of the string's UTF-8 bytes in lower-case hex. */
    public static String getMD5String(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** The file's MD5 in Base64 (the form of a Content-MD5 header), or null when it can't be read. */
    public static String getFileMD5Base64String(File file) {
        byte[] digest = fileDigest(file);
        return digest == null ? null : java.util.Base64.getEncoder().encodeToString(digest);
    }

    private static byte[] fileDigest(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            return md.digest();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static String hex(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
