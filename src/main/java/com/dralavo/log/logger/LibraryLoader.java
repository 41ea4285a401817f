/*
 * Loads a fixed list of native libraries at most once per instance and remembers whether all of
 * them loaded.
 */
package com.dralavo.log.logger;

import com.dralavo.log.Logs;

import java.util.Arrays;

/**
 * 尝试加载c so库
 */
@SuppressWarnings("WeakerAccess")
final class LibraryLoader {

    private String[] libraryNames;

    private boolean loadAttempted;

    private boolean loaded;

    public LibraryLoader(String... libraryNames) {
        this.libraryNames = libraryNames;
    }

    /**
     * This is synchronized so concurrent callers share one attempt. A failure is logged once, and
     * every later call returns false without retrying.
     */
    public synchronized boolean loadLibraries() {

        if (loadAttempted) {
            return this.loaded;
        }

        loadAttempted = true;

        try {
            for (String libraryName : libraryNames) {
                System.loadLibrary(libraryName);
            }

            loaded = true;
        } catch (UnsatisfiedLinkError error) {
            Logs.tag("LibraryLoader").w("Failed to load " + Arrays.toString(libraryNames));
        }

        return loaded;
    }

}
