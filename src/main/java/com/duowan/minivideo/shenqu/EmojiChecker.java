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

    /** Whether the text holds an emoji: a pictograph, a symbol or dingbat, or an emoji presentation mark. */
    public static boolean containsEmoji(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if ((cp >= 0x1F000 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF) || cp == 0xFE0F || cp == 0x200D) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }
}
