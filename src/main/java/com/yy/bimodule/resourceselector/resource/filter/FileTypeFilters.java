/*
 * Matches a path against a list of extensions, ignoring case, and turns the result into acceptance
 * by mode: mode 1 accepts matches and any other mode accepts non-matches.
 */
package com.yy.bimodule.resourceselector.resource.filter;

import java.io.Serializable;
import java.util.Locale;

/** File-extension rule of the file-type filters: mode 1 takes only these types, mode 2 all but these. */
class FileTypeFilters implements Serializable {
    static final int MODE_ONLY = 1;
    static final int MODE_EXCEPT = 2;
    private final int mode;
    private final String[] suffixes;

    FileTypeFilters(int mode, String... suffixes) {
        this.mode = mode;
        this.suffixes = suffixes;
    }

    boolean accepts(String path) {
        boolean matches = false;
        // A null path counts as empty and matches no suffix. "/a/B.JPG" matches "jpg" because both
        // sides are lowercased and the dot is added.
        String lower = path == null ? "" : path.toLowerCase(Locale.ROOT);
        for (String s : suffixes) {
            if (lower.endsWith("." + s.toLowerCase(Locale.ROOT))) {
                matches = true;
                break;
            }
        }
        return mode == MODE_ONLY ? matches : !matches;
    }
}
