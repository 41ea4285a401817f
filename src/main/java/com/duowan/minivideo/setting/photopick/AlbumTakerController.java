/*
 * Shows the result of a picture take, or returns it. showPictures runs on a shared background
 * thread. When reencode is on, each path is turned into a smaller copy in the cache. onReady then
 * runs on the UI thread and stores the paths. For fromCode 1 it returns the first path and for 3
 * all of them, under "portrait_clip_key". Any other code decodes the first picture into the
 * preview and makes the view visible; done then returns the first path and cancel returns
 * RESULT_CANCELED. getContentView must run before the set-text methods, because it finds the views
 * they use.
 */
package com.duowan.minivideo.setting.photopick;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.minivideo.main.R;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The picture taker's album styles. The pictures are first made ready on a background thread (in the
 * single-picture style 1 each is re-encoded into the cache, smaller for upload; a GIF is kept), then a
 * camera shot goes back alone and an album pick goes back whole ("portrait_clip_key"); a picture
 * from the system picker or given for editing is shown first, with a done and a cancel button.
 */
public class AlbumTakerController implements PictureTakerActivity.TakerController {
    /**
     * Static, so every instance shares one thread and batches are handled in the order they were
     * submitted.
     */
    private static final Executor WORKER = Executors.newSingleThreadExecutor();

    private final PictureTakerActivity activity;
    private final boolean reencode;
    private View contentView;
    private ImageView photoView;
    private TextView titleView;
    private TextView doneButton;
    /**
     * Null until onReady runs, so a tap on done before the pictures are ready does nothing.
     */
    private String[] resultPaths;

    public AlbumTakerController(PictureTakerActivity activity, boolean isSingleCorped) {
        this.activity = activity;
        this.reencode = isSingleCorped;
    }

    @Override
    public View getContentView() {
        // Kept invisible until onReady shows a preview, so nothing shows for the codes that finish
        // at once.
        contentView = LayoutInflater.from(activity).inflate(R.layout.feedback_mn_im_take_photo, null);
        contentView.setVisibility(View.INVISIBLE);
        photoView = contentView.findViewById(R.id.iv_photo);
        titleView = contentView.findViewById(R.id.title);
        doneButton = contentView.findViewById(R.id.btn_ok);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultPaths != null && resultPaths.length > 0) {
                    finishWith(new String[]{resultPaths[0]});
                }
            }
        });
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
                activity.finish();
            }
        });
        return contentView;
    }

    public void setDoneText(String text) {
        doneButton.setText(text);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    @Override
    public void onCancel() {
        activity.setResult(Activity.RESULT_CANCELED);
    }

    @Override
    public void showPictures(final String[] paths, final int fromCode) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                final String[] ready = new String[paths.length];
                for (int i = 0; i < paths.length; i++) {
                    // The index goes into the copy's file name, which keeps names apart within one
                    // batch.
                    ready[i] = reencode ? reencode(paths[i], i) : paths[i];
                }
                // onReady touches views and finishes the activity, so it has to run on the UI
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onReady(ready, fromCode);
                    }
                });
            }
        });
    }

    private void onReady(String[] paths, int fromCode) {
        resultPaths = paths;
        if (fromCode == 1) {
            finishWith(new String[]{paths[0]});
        } else if (fromCode == 3) {
            finishWith(paths);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at half the width and height, a quarter of the pixels; a 4000x3000 picture
            // is shown as 2000x1500.
            options.inSampleSize = 2;
            photoView.setImageBitmap(BitmapFactory.decodeFile(paths[0], options));
            contentView.setVisibility(View.VISIBLE);
        }
    }

    private void finishWith(String[] paths) {
        // The extra is a String array, even when it holds a single path.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("portrait_clip_key", paths));
        activity.finish();
    }

    /** A copy in the cache, re-encoded at quality 60 when a side is over 800 pixels, else 85; the source on failure. */
    private String reencode(String path, int index) {
        String lower = path.toLowerCase();
        // A GIF is returned as it is, since decoding it to a Bitmap and compressing it again would
        // keep only one frame.
        if (lower.endsWith(".gif")) {
            return path;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        boolean png = lower.endsWith(".png");
        // Either side over 800 selects 60: 1080x720 gets 60, while 800x600 gets 85 because the
        // test is strictly greater.
        int quality = bitmap.getWidth() > 800 || bitmap.getHeight() > 800 ? 60 : 85;
        // A PNG stays PNG, where the quality value has no effect because PNG compression is
        // lossless; everything else is written as JPEG.
        File out = new File(activity.getCacheDir(), "resize_" + System.currentTimeMillis() + "_" + index + (png ? ".png" : ".jpg"));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, stream);
            return out.getPath();
        } catch (IOException e) {
            MLog.error("AlbumTakerController", "re-encode of %s failed: %s", path, e.getMessage());
            // On a write failure the caller still gets a usable path: the source picture.
            return path;
        }
    }
}
