// Stand-in for the ymr video SDK (com.zalsaza, not served): the audio file decoder. The stand-in has
// no codec; it reads 16-bit PCM from a WAV file and decodes nothing from other files.
package com.zalsaza.audio;

import java.io.IOException;
import java.io.RandomAccessFile;

public class d {
    private final int maxBytes;
    private RandomAccessFile file;
    private long dataStart;

    public d(int maxBytes) {
        this.maxBytes = maxBytes;
    }

    /** Opens a file; false when it can't be read as WAV. */
    public boolean a(String path, long startMs, long endMs, boolean loop) {
        a();
        try {
            RandomAccessFile f = new RandomAccessFile(path, "r");
            byte[] header = new byte[12];
            if (f.read(header) != 12 || header[0] != 'R' || header[8] != 'W') {
                f.close();
                return false;
            }
            file = f;
            dataStart = 44;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Seeks to a byte offset of the PCM data. */
    public void a(long offset) {
        try {
            if (file != null) file.seek(dataStart + offset);
        } catch (IOException ignored) {
            // stays where it was
        }
    }

    /** Reads PCM bytes; returns the count read, or 0 when nothing is left. */
    public int a(byte[] buffer, int length, int frameOffset) {
        if (file == null) return 0;
        try {
            int n = file.read(buffer, 0, Math.min(Math.min(length, buffer.length), maxBytes));
            return Math.max(n, 0);
        } catch (IOException e) {
            return 0;
        }
    }

    public void a() {
        try {
            if (file != null) file.close();
        } catch (IOException ignored) {
            // already closed
        }
        file = null;
    }
}
