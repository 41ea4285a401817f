// Stand-in for the ymr video SDK (com.zalsaza, not served): the decoder that reads an audio file as
// 16-bit PCM. No decoder is rebuilt: an opened file yields no samples.
package com.zalsaza.audio;

public class AudioFileReader {
    private final int maxBufferSize;
    private String path;

    public AudioFileReader(int maxBufferSize) {
        this.maxBufferSize = maxBufferSize;
    }

    public boolean open(String path, long startMs, long endMs, boolean loop) {
        this.path = path;
        return false;
    }

    public void seek(long positionMs) {
    }

    /** Reads up to size bytes of PCM at positionMs into buffer; the count read, 0 at the end. */
    public int read(byte[] buffer, int size, int positionMs) {
        return 0;
    }

    public void release() {
        path = null;
    }
}
