/*
 * Reads image file paths from the media store into photos, then shows them in a grid whose cells
 * read the selected list at each draw. A tap toggles one path through toggle, which enforces the
 * size and count limits. A long press opens the preview screen with the current selection and
 * limits, and its result can replace the selection or finish picking. Both the done button and a
 * finished preview return selected as it stands at that moment.
 */
package com.dorvarex.callme.photopick;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorvarex.callme.framework.glide.GlideUtils;
import com.dorvarex.callme.framework.platform.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The album: the device's photos, newest first; the user ticks up to the allowed number (each no larger than
 * allowed), and the done button hands the ticked paths back ("result_params_selected_paths").
 */
public class AlbumPickActivity extends BaseActivity {

    private static final int REQUEST_PREVIEW = 1001;

    private final List<String> photos = new ArrayList<>();
    /**
     * Not final: a preview result replaces the whole list, and the grid adapter reads this field
     * anew at each draw.
     */
    private ArrayList<String> selected = new ArrayList<>();
    private int maxCount;
    private long maxSize;
    private boolean multiSelect;

    public static void startForResult(Activity activity, int requestCode, Bundle options) {
        activity.startActivityForResult(new Intent(activity, AlbumPickActivity.class).putExtras(options), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photopick_album);
        Bundle options = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        maxCount = options.getInt("max_count", 9);
        // The limit arrives as an int and is compared with File.length() in toggle; its default of
        // Integer.MAX_VALUE lets files up to about 2 GB pass.
        maxSize = options.getInt("max_size", Integer.MAX_VALUE);
        multiSelect = options.getBoolean("multi_select", false);
        // Paths ticked earlier start out ticked; they are copied, so later ticks do not change the
        // bundle's list.
        if (options.getStringArrayList("selected_paths") != null) {
            selected = new ArrayList<>(options.getStringArrayList("selected_paths"));
        }
        loadPhotos();

        Button done = findViewById(R.id.album_done);
        if (options.getString("done_text") != null) {
            done.setText(options.getString("done_text"));
        }
        done.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("result_params_selected_paths", selected));
            finish();
        });
        GridView grid = findViewById(R.id.album_grid);
        PhotoAdapter adapter = new PhotoAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            toggle(photos.get(position));
            adapter.notifyDataSetChanged();
        });
        // A long press previews the photos from that one on (PhotoPickPreviewActivity), where they are ticked in order.
        grid.setOnItemLongClickListener((parent, view, position, id) -> {
            startActivityForResult(new Intent(this, PhotoPickPreviewActivity.class)
                    .putExtra("params_touch_sort", true)
                    .putStringArrayListExtra("params_selected_paths", selected)
                    .putExtra("params_picture_amount", multiSelect ? maxCount : 1)
                    .putExtra("params_picture_max_size", (int) Math.min(maxSize, Integer.MAX_VALUE))
                    .putExtra("params_preview_position", position), REQUEST_PREVIEW);
            return true;
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PREVIEW || resultCode != RESULT_OK || data == null) {
            return;
        }
        // The preview's choice replaces the selection before the finish check below, so the done
        // click returns that choice.
        if (data.getStringArrayListExtra("params_preview_choice_photos") != null) {
            selected = data.getStringArrayListExtra("params_preview_choice_photos");
            ((BaseAdapter) ((GridView) findViewById(R.id.album_grid)).getAdapter()).notifyDataSetChanged();
        }
        if (data.getBooleanExtra("result_preview_finish_pick", false)) {
            // Finishing in the preview finishes here too, by running the done button's listener.
            findViewById(R.id.album_done).performClick();
        }
    }

    private void loadPhotos() {
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor adds no photos, and rows with no path are skipped.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null) {
                    photos.add(path);
                }
            }
        }
    }

    private void toggle(String path) {
        // Unticking comes first, so an already ticked path is removed whatever the limits.
        if (selected.remove(path)) {
            return;
        }
        // Size is checked before count: with maxCount 3 and three photos ticked, a too-large
        // fourth shows the size toast and a fitting one shows the limit toast.
        if (new File(path).length() > maxSize) {
            Toast.makeText(this, R.string.str_photos_too_large, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!multiSelect) {
            // In single pick, the new path replaces the old one, so at most one stays ticked.
            selected.clear();
        } else if (selected.size() >= maxCount) {
            Toast.makeText(this, getString(R.string.str_photos_selected_limit, maxCount), Toast.LENGTH_SHORT).show();
            return;
        }
        selected.add(path);
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled ImageView when one is given; the layout params, padding and
            // background are set on every call because a reused cell may still carry another
            // photo's tick.
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
            view.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    parent.getResources().getDimensionPixelSize(R.dimen.photopick_album_cell)));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String path = photos.get(position);
            GlideUtils.loadImageSimple(view, path);
            boolean ticked = selected.contains(path);
            // A ticked cell gets padding as wide as the tick dimension, so its selected background
            // shows as a frame around the image.
            int border = ticked ? parent.getResources().getDimensionPixelSize(R.dimen.photopick_album_tick) : 0;
            view.setPadding(border, border, border, border);
            view.setBackgroundResource(ticked ? R.drawable.photopick_album_selected : 0);
            return view;
        }
    }
}
