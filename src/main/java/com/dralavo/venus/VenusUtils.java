package com.dralavo.venus;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Model files of the engine: copied from the app's assets into its files folder before use.
 */
public class VenusUtils {
    /** The face models load into the Venus engine, which this build does not hold. */
    public static boolean initModels() {
        return false;
    }

    public static String getFilePath(Context context, String name) {
        return new File(context.getFilesDir(), name).getAbsolutePath();
    }

    /** Copies the asset folder assetDir into folder, keeping files already there. */
    public static void copyAssetsDir(Context context, String assetDir, String folder) throws IOException {
        AssetManager assets = context.getAssets();
        String[] names = assets.list(assetDir);
        if (names == null) {
            return;
        }
        File dir = new File(folder);
        dir.mkdirs();
        for (String name : names) {
            File target = new File(dir, name);
            if (target.exists()) {
                continue;
            }
            try (InputStream in = assets.open(assetDir + "/" + name); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
        }
    }
}
