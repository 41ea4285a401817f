package com.dralavo.commonutil.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex strings.
 */
public class HashUtil {

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The MD5 of a file's bytes; null when the file cannot be read.
     */
    public static String md5(java.io.File file) {
        try (java.io.InputStream in = new java.io.FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder(32);
            for (byte b : md.digest()) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (java.io.IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * A stable name-safe key for a string such as a url or path.
     */
    public static String hash(String text) {
        return md5(text);
    }

    /**
     * The signature of a request's content.
     */
    public static String sign(String content) {
        return md5(content);
    }
}
