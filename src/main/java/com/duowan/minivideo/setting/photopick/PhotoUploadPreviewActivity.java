/*
 * Previews a list of photo paths in a pager with one checkbox per page and returns the paths still
 * selected. Every photo starts selected. The paths, position, selection and back-nav visibility
 * are written on save, and on recreation they are read in preference to the launch extras. The
 * back key, the sub-nav back and onPagerExit return RESULT_OK with the selection. The preview back
 * id returns RESULT_CANCELED.
 */
package com.duowan.minivideo.setting.photopick;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.minivideo.main.R;

import java.util.ArrayList;

public class PhotoUploadPreviewActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, GalleryImageDetailFragment.GalleryImageListener,
        ImagePagerFragment.ImagePagerListener {

    private CheckBox checkBox;
    private View backNavView;

    private int currentPosition;
    private ArrayList<String> photos;
    private ArrayList<String> selectedPaths;

    private ImagePagerFragment imagePagerFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_upload_preview);

        Bundle savedIn = savedInstanceState;
        if (savedInstanceState == null) {
            savedIn = getIntent().getExtras();
        }

        checkBox = (CheckBox) findViewById(R.id.photo_pick_preview_check);

        backNavView = findViewById(R.id.sub_nav_back);
        // The sub-nav back view is shown only when the caller asks for it; the saved value keeps
        // that choice across recreation.
        backNavView.setVisibility(savedIn.getBoolean("params_with_back_nav", false) ? View.VISIBLE : View.GONE);
        backNavView.setOnClickListener(this);


        photos = savedIn.getStringArrayList("params_preview_photos");
        // The selection starts as a copy of every path and is replaced by the saved selection when
        // one exists.
        selectedPaths = new ArrayList<>(photos);
        if (savedInstanceState != null && savedInstanceState.containsKey("saved_selected_photos")) {
            selectedPaths = savedInstanceState.getStringArrayList("saved_selected_photos");
        }

        currentPosition = savedIn.getInt("params_preview_position");
        // currentPosition must be a valid index into photos, since get() is not bounds-checked
        // here.
        checkBox.setChecked(selectedPaths.contains(photos.get(currentPosition)));

        checkBox.setOnCheckedChangeListener(this);

        setupPagerFragment();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("params_with_back_nav", backNavView.getVisibility() == View.VISIBLE);
        outState.putStringArrayList("params_preview_photos", photos);
        outState.putInt("params_preview_position", currentPosition);
        outState.putStringArrayList("saved_selected_photos", selectedPaths);
    }

    private void setupPagerFragment() {
        imagePagerFragment = ImagePagerFragment.newInstance(photos, currentPosition);
        imagePagerFragment.setPageListener((ImagePagerFragment.ImagePagerListener)this);
        imagePagerFragment.setDetailListener((GalleryImageDetailFragment.GalleryImageListener)this);
        getSupportFragmentManager().beginTransaction().replace(R.id.photo_pick_preview_gallery, imagePagerFragment).commitAllowingStateLoss();
    }

    @Override
    public void onImageTap() {
    }

    @Override
    public void onImageLongPress() {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // remove(Object) drops only the first equal path. add appends at the end, so unticking and
        // reticking moves a photo to the end of the result.
        final String path = photos.get(currentPosition);
        if (isChecked) {
            selectedPaths.add(path);
        } else {
            selectedPaths.remove(path);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.sub_nav_back) {
            exit();
        } else if (id == R.id.photo_pick_preview_back) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.photo_pick_preview_finish) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("result_preview_photos", selectedPaths);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onNearStart() {

    }

    @Override
    public void onNearEnd() {

    }

    @Override
    public void onPageChanged(int position, int total, String thumb) {
        // The listener is detached so syncing the box to the new page neither adds nor removes a
        // path.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(selectedPaths.contains(photos.get(position)));
        checkBox.setOnCheckedChangeListener(this);

        currentPosition = position;
    }

    public void onPagerExit() {
        exit();
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * Whatever is ticked at this moment is the result, even if nothing is.
     */
    private void exit() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("result_preview_photos", selectedPaths);
        setResult(RESULT_OK, intent);
        finish();
    }
}
