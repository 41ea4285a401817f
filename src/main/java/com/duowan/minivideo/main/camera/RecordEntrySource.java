package com.duowan.minivideo.main.camera;

/**
 * Where the current recording was opened from (the "from" of the jump command's bundle). The
 * record screen clears it when it closes.
 */
public final class RecordEntrySource {
    private static String from;

    private RecordEntrySource() {
    }

    public static void setFrom(String source) {
        from = source;
    }

    public static String getFrom() {
        return from;
    }

    public static void reset() {
        from = null;
    }
}
