// Stand-in for Tencent Mars xlog's native appender (com.tencent.mars.xlog.Xlog): appends plain
// text lines to <logDir>/<prefix><yyyyMMdd>.xlog instead of the compressed, encrypted native
// format; entries below the opened level are dropped. The cache dir, mode, cache days and public
// key are accepted and not used.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {

    private static final String[] LEVEL_NAMES = {"V", "D", "I", "W", "E", "F"};

    private static int level = Log.LEVEL_VERBOSE;
    private static String logDir;
    private static String prefix = "";
    private static boolean consoleOpen;

    public static synchronized void appenderOpen(int level, int mode, String cacheDir, String logDir,
                                                 String namePrefix, int cacheDays, String pubKey) {
        Xlog.level = level;
        Xlog.logDir = logDir;
        Xlog.prefix = namePrefix == null ? "" : namePrefix;
        new File(logDir).mkdirs();
    }

    public static synchronized void appenderClose() {
        logDir = null;
    }

    public static void setConsoleLogOpen(boolean open) {
        consoleOpen = open;
    }

    @Override
    public void log(int entryLevel, String tag, String message) {
        if (entryLevel < level) {
            return;
        }
        String name = entryLevel < LEVEL_NAMES.length ? LEVEL_NAMES[entryLevel] : "?";
        Date now = new Date();
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
                + " " + name + "/" + tag + ": " + message + "\n";
        if (consoleOpen) {
            System.out.print(line);
        }
        synchronized (Xlog.class) {
            if (logDir == null) {
                return;
            }
            File file = new File(logDir, prefix + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".xlog");
            try (Writer writer = new FileWriter(file, true)) {
                writer.write(line);
            } catch (IOException ignored) {
                // A log line that can't be written is dropped.
            }
        }
    }
}
