// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer, not served): loads an animation from the
// app's assets and hands it back on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps each file's raw bytes undecoded, so any readable input, even an empty one, completes; the
 * library parses the SVGA data and reports onError when parsing fails.
 */
public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context;
    }

    /** Reads an animation from a stream (closed by the caller unless closeInputStream is true). */
    public void decodeFromInputStream(InputStream in, String cacheKey, ParseCompletion callback, boolean closeInputStream) {
        // Reads on the caller's thread and ignores cacheKey, unlike the library, which decodes on
        // worker threads and caches by that key.
        SVGAVideoEntity entity;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            entity = new SVGAVideoEntity(out.toByteArray());
            if (closeInputStream) {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            entity = null;
        }
        final SVGAVideoEntity result = entity;
        main.post(() -> {
            if (result != null) callback.onComplete(result);
            else callback.onError();
        });
    }

    /** Loads an animation from a URL, off the main thread. */
    public void decodeFromURL(java.net.URL url, ParseCompletion callback) {
        new Thread(() -> {
            try (InputStream in = url.openStream()) {
                decodeFromInputStream(in, url.toString(), callback, false);
            } catch (IOException | RuntimeException e) {
                main.post(callback::onError);
            }
        }, "svga-download").start();
    }

    public void parse(String assetName, ParseCompletion callback) {
        new Thread(() -> {
            SVGAVideoEntity entity = null;
            try (InputStream in = context.getAssets().open(assetName)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                entity = new SVGAVideoEntity(out.toByteArray());
            } catch (IOException | RuntimeException e) {
                entity = null;
            }
            final SVGAVideoEntity result = entity;
            main.post(() -> {
                if (result != null) callback.onComplete(result);
                else callback.onError();
            });
        }, "svga-parse").start();
    }
}
