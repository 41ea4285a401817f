package com.duowan.jswebview.lighten.service;

import android.net.Uri;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Tells the audio and video addresses apart (by the file type of their path): the web view does not
 * serve them from its page bundle; a page's media go through the local media server instead.
 */
public final class MediaUrlFilter {
    private static final Set<String> MEDIA_TYPES = new HashSet<>(Arrays.asList(
            "mp4", "m4v", "mov", "webm", "3gp", "m3u8", "ts", "flv", "mkv", "mp3", "m4a", "aac", "wav", "ogg"));

    private MediaUrlFilter() {
    }

    public static boolean shouldFilter(String url) {
        String path = url == null ? null : Uri.parse(url).getPath();
        if (path == null) return false;
        int dot = path.lastIndexOf('.');
        return dot >= 0 && dot > path.lastIndexOf('/') && MEDIA_TYPES.contains(path.substring(dot + 1).toLowerCase(Locale.US));
    }
}
