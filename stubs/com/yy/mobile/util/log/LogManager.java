// Stand-in for the YY framework's log manager (com.yy.mobile.util.log.LogManager): packs the newest files
// of the log folder (BasicConfig's log dir), up to the given number of megabytes, into one zip in the
// app's cache folder on a worker thread, and tells the listener where it is.
package com.yy.mobile.util.log;

import android.content.Context;

import com.yy.mobile.config.BasicConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogManager {
    public static final int ERR_NO_LOGS = 1;
    public static final int ERR_IO = 2;
    private static final LogManager INSTANCE = new LogManager();
    private static Context context;
    private volatile LogCompressListener listener;

    public static LogManager getInstance() {
        return INSTANCE;
    }

    public static void setContext(Context c) {
        context = c;
    }

    public void setCompressListener(LogCompressListener l) {
        listener = l;
    }

    /** Packs log files written up to time, newest first, while they fit in sizeMb; id names the pack. */
    public void collectLogBySize(long time, int sizeMb, long id) {
        new Thread(() -> {
            File dir = BasicConfig.getInstance().getLogDir();
            File[] files = dir == null ? null : dir.listFiles(f -> f.isFile() && f.lastModified() <= time);
            LogCompressListener l = listener;
            if (files == null || files.length == 0) {
                if (l != null) {
                    l.onCompressError(ERR_NO_LOGS);
                }
                return;
            }
            Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
            Context c = context != null ? context : BasicConfig.getInstance().getAppContext();
            File pack = new File(c.getCacheDir(), "log_" + id + ".zip");
            long budget = sizeMb * 1024L * 1024L;
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(pack))) {
                byte[] buf = new byte[8192];
                for (File f : files) {
                    if (f.length() > budget) {
                        break;
                    }
                    budget -= f.length();
                    out.putNextEntry(new ZipEntry(f.getName()));
                    try (InputStream in = new FileInputStream(f)) {
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                    }
                    out.closeEntry();
                }
            } catch (Exception e) {
                l = listener;
                if (l != null) {
                    l.onCompressError(ERR_IO);
                }
                return;
            }
            l = listener;
            if (l != null) {
                l.onCompressFinished(pack.getAbsolutePath());
            }
        }, "LogManager").start();
    }
}
