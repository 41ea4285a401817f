package com.duowan.minivideo.shenqu;

/**
 * Reads a video's size text ("720x1280", "720*1280" or "720:1280") as height over width; 0 when
 * it can't be read.
 */
public final class EmojiChecker {
    private EmojiChecker() {
    }

    public static float parseDpi(String dpi) {
        if (dpi == null) {
            return 0;
        }
        String[] parts = dpi.trim().split("[x*:X]");
        if (parts.length != 2) {
            return 0;
        }
        try {
            float w = Float.parseFloat(parts[0].trim());
            float h = Float.parseFloat(parts[1].trim());
            return w == 0 ? 0 : h / w;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The same reading as parseDpi: height over width. */
    public static float parseHeightRatio(String dpi) {
        return parseDpi(dpi);
    }
}
