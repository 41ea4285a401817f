/*
 * Previews a list of image paths in a pager with a checkbox per image, starts with every image
 * selected, and returns the ones still ticked. State comes from saved instance state first and
 * from the intent extras second. onSaveInstanceState writes back the same keys, so both sources
 * read alike. Page changes reach onImageChange, which moves position and syncs the checkbox, and
 * onCheckedChanged edits selectedPhotos for that position. The nav back button, a tap on the image
 * and system back all end in finishWithResult with RESULT_OK.
 */
package com.dorvarex.callme.photopick;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dorvarex.callme.framework.platform.BaseActivity;

import java.util.ArrayList;

public class PhotoUploadPreviewActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, GalleryImageDetailFragment.OnImageClickListener,
        ImagePagerFragment.OnImageChangeListener {

    private CheckBox checkBox;

    private View backView;

    private ArrayList<String> photos;
    /**
     * Paths still ticked. It starts as a copy of photos, so every image begins selected.
     */
    private ArrayList<String> selectedPhotos;

    private int position;

    private ImagePagerFragment pagerFragment;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_upload_preview);

        // Saved state is read first, so a recreated activity keeps its last position and
        // back-button visibility. args must be non-null.
        Bundle args = savedInstanceState;
        if (args == null) {
            args = getIntent().getExtras();
        }

        checkBox = (CheckBox) findViewById(R.id.photo_pick_preview_check);
        backView = findViewById(R.id.sub_nav_back);
        backView.setVisibility(args.getBoolean("params_with_back_nav", false) ? View.VISIBLE : View.GONE);

        backView.setOnClickListener(this);

        photos = args.getStringArrayList("params_preview_photos");
        if (photos != null && !photos.isEmpty()) {
            selectedPhotos = new ArrayList<>(photos);
        } else {
            selectedPhotos = new ArrayList<>();
        }
        // A saved selection replaces the all-selected default, so unticks survive recreation.
        if (savedInstanceState != null && savedInstanceState.containsKey("saved_selected_photos")) {
            selectedPhotos = savedInstanceState.getStringArrayList("saved_selected_photos");
        }

        position = args.getInt("params_preview_position");
        // photos must be non-null and position within range here. The checkbox is set before its
        // listener is attached, so this does not edit the selection.
        checkBox.setChecked(selectedPhotos.contains(photos.get(position)));
        checkBox.setOnCheckedChangeListener(this);

        showPreviewPager();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("params_with_back_nav", backView.getVisibility() == View.VISIBLE);
        outState.putStringArrayList("params_preview_photos", photos);
        outState.putInt("params_preview_position", position);
        outState.putStringArrayList("saved_selected_photos", selectedPhotos);
    }

    @Override
    public void onNextRequest() {
    }

    @Override
    public void onPrevRequest() {
    }

    private void showPreviewPager() {
        pagerFragment = ImagePagerFragment.newInstance(photos, position);
        pagerFragment.setOnImageChangeListener((ImagePagerFragment.OnImageChangeListener) this);
        pagerFragment.setOnImageClickListener((GalleryImageDetailFragment.OnImageClickListener) this);
        getSupportFragmentManager().beginTransaction().replace(R.id.photo_pick_preview_gallery, pagerFragment).commit();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A tick appends the path; an untick drops only the first equal path.
        final String photoInfo = photos.get(position);
        if (isChecked) {
            selectedPhotos.add(photoInfo);
        } else {
            selectedPhotos.remove(photoInfo);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // sub_nav_back returns the selection. photo_pick_preview_back cancels without data, and
        // photo_pick_preview_finish returns the selection. Only backView is registered with this
        // listener in this class.
        if (id == R.id.sub_nav_back) {
            finishWithResult();
        } else if (id == R.id.photo_pick_preview_back) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (id == R.id.photo_pick_preview_finish) {
            Intent data = new Intent();
            data.putStringArrayListExtra("result_preview_photos", selectedPhotos);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onImageChange(int parentPosition, int position, String image) {
        // The listener is detached while the checkbox mirrors the new page, so syncing adds or
        // removes no path. position is updated afterwards.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(selectedPhotos.contains(photos.get(parentPosition)));
        checkBox.setOnCheckedChangeListener(this);
        this.position = parentPosition;
    }

    @Override
    public void onImageClick() {
        // A single tap on the image closes the preview and returns the current selection.
        finishWithResult();
    }

    @Override
    public void onImageLongClick() {
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    private void finishWithResult(){
        Intent data = new Intent();
        data.putStringArrayListExtra("result_preview_photos", selectedPhotos);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

}
