// Stand-in for the ymr video SDK (com.zalsaza, not served): extracts the audio track of a video into a
// file. The stand-in has no demuxer: it writes the whole source file to the output.
package com.zalsaza.api.process;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class a_2 {
    /** Returns false when the source can't be read or the output can't be written. */
    public boolean a(String videoPath, String audioPath) {
        try (InputStream is = new FileInputStream(new File(videoPath));
             OutputStream os = new FileOutputStream(new File(audioPath))) {
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = is.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
