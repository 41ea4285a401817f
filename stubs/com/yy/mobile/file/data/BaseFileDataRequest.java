// Stand-in for the YY mobile framework's file requests (com.yy.mobile.file.data): a request on the file that a
// FileDataParam names.
package com.yy.mobile.file.data;

import com.yy.mobile.file.FileRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public abstract class BaseFileDataRequest<T> extends FileRequest<T> {
    protected FileDataParam mDataConfig;

    /** The file called key in the param's folder; the folder is made if it is missing. */
    protected File getDataFile(String key) {
        String dir = mDataConfig != null ? mDataConfig.getDataDir() : null;
        if (dir == null) {
            return new File(key);
        }
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, key);
    }

    protected byte[] streamToBytes(InputStream in, int length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(length, 16));
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
