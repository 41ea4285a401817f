package com.duowan.utils;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Picks frames out of a folder listing.
 */
public final class FileArrayUtils {
    private FileArrayUtils() {
    }

    /**
     * The first count files in frame order: names compare by length first, so "1_10.jpg" comes
     * after "1_9.jpg".
     */
    public static File[] pick(File[] files, int count) {
        File[] sorted = files.clone();
        Arrays.sort(sorted, Comparator.comparingInt((File f) -> f.getName().length()).thenComparing(File::getName));
        return Arrays.copyOf(sorted, Math.min(Math.max(count, 0), sorted.length));
    }
}
