package com.duowan.jswebview.lighten.sdk;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Small checks shared by the lighten web view, its SDK and its media server.
 */
public final class LightenUtils {
    private LightenUtils() {
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /** An http or https address. */
    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** The content type that the address's file name tells, or a plain byte stream. */
    public static String mimeOf(String url) {
        String mime = URLConnection.guessContentTypeFromName(Uri.parse(url).getPath());
        return mime == null ? "application/octet-stream" : mime;
    }

    /** Fetches url into file (written aside first, so a broken fetch leaves no file). */
    public static void download(String url, File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        File part = null;
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            file.getParentFile().mkdirs();
            part = File.createTempFile(file.getName() + ".dl", ".part", file.getParentFile());
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[16 * 1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            if (!part.renameTo(file)) {
                throw new IOException("can't keep " + file);
            }
        } finally {
            if (part != null) {
                part.delete();
            }
            conn.disconnect();
        }
    }

    /** The name under which the resource at url is kept on disk (its MD5). */
    public static String cacheName(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            return Integer.toHexString(s.hashCode());
        }
    }
}
