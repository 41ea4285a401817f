// Stand-in for the ymr video SDK (com.zalsaza, not served): extracts a video's sound track to a WAV
// file. No decoder is rebuilt: nothing is written, so callers find no extracted file.
package com.zalsaza.api.process;

public class AudioExtractor {
    /** Writes the sound of videoPath to wavPath; false when nothing was written. */
    public boolean extract(String videoPath, String wavPath) {
        return false;
    }
}
