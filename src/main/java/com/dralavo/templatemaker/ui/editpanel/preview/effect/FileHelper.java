/*
 * Resolves the image file a model folder points to and copies files byte for byte. getImagePath
 * looks only at the first input: with no inputs it falls back to default.png in the folder, with
 * an image-type input it resolves that input's path against the folder, and otherwise it returns
 * null.
 */
package com.dralavo.templatemaker.ui.editpanel.preview.effect;

import com.bi.basesdk.pojo.InputBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

public class FileHelper {
    public String getImagePath(String modelpath, List<InputBean> paths) {
        if (modelpath == null) {
            return null;
        }
        File dir = new File(modelpath);
        if (paths == null || paths.size() == 0) {
            return new File(dir, "default.png").getAbsolutePath();
        }
        InputBean bean = paths.get(0);
        if ("image".equals(bean.type)
                || "segmentimage".equals(bean.type)
                || "headsegmentimage".equals(bean.type)) {
            return new File(dir, bean.path).getAbsolutePath();
        } else {
            return null;
        }
    }

    /**
     * Returns false when the source is missing, not a regular file or unreadable, or when any
     * exception occurs during the copy.
     */
    public boolean copyFile(String src, String dst) {
        try {
            int byteread = 0;
            File oldfile = new File(src);
            if (!oldfile.exists()) {
                return false;
            } else if (!oldfile.isFile()) {
                return false;
            } else if (!oldfile.canRead()) {
                return false;
            }

            // An existing destination is deleted first, then the source is copied in 1024-byte
            // chunks.
            File newfile = new File(dst);
            if (newfile.exists()) {
                newfile.delete();
            }

            try (FileInputStream inStream = new FileInputStream(src);
                 FileOutputStream fs = new FileOutputStream(dst)) {
                byte[] buf = new byte[1024];
                while ((byteread = inStream.read(buf)) != -1) {
                    fs.write(buf, 0, byteread);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
