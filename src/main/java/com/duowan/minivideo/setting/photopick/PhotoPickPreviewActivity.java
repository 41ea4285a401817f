/*
 * Shows photos full screen in a pager with a checkbox for each page, then returns the photo list
 * with its selection flags to the caller. Photos come as a parcelled list in the extras. When that
 * list is absent or empty they are loaded through AlbumLoader, and onPhotosLoaded marks each photo
 * whose path is already in selectedPaths. In touch-sort mode selectedPaths is the ordered record
 * of picks and is returned as well. Otherwise each PhotoInfo's selected flag holds the choice, and
 * preSelectedCount counts earlier picks outside the list. The back button, the back key and finish
 * all return RESULT_OK.
 */
package com.duowan.minivideo.setting.photopick;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.minivideo.main.R;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotoPickPreviewActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        ImagePagerFragment.ImagePagerListener, AlbumLoadCallback {

    private boolean sortByTouch; // 是否根据点击顺序选择图片，区分于只是点击选择

    private ImagePagerFragment imagePagerFragment;
    private CheckBox checkBox;
    private ImageView backButton;
    private Button finishButton;

    /**
     * Index into photos and into the pager's URL list; -1 until read from the extras.
     */
    private int currentPosition = -1;
    private ArrayList<PhotoInfo> photos;

    /**
     * Byte limit compared with File.length() of a photo before it may be ticked.
     */
    private int maxSize = Integer.MAX_VALUE;

    /**
     * Maximum number of picks, defaulting to 0 when the extra is missing; with 0 every tick is
     * refused in both modes.
     */
    private int pictureAmount;

    /**
     * Picks counted against pictureAmount in non-touch mode that are not represented by a ticked
     * photo in this list.
     */
    private int preSelectedCount;

    private ArrayList<String> selectedPaths = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_pick_preview);

        // Unlike the picker activity, launch extras win here and saved state is used only when
        // there are no extras.
        Bundle savedIn = getIntent().getExtras();
        if (savedIn == null) {
            savedIn = savedInstanceState;
        }

        checkBox = (CheckBox) findViewById(R.id.photo_pick_preview_check);
        backButton = (ImageView) findViewById(R.id.photo_pick_preview_back);
        finishButton = (Button) findViewById(R.id.photo_pick_preview_finish);

        sortByTouch = savedIn.getBoolean("params_touch_sort", false);

        // getInt returns 0 when the key is absent, so the preview opens on the first photo.
        currentPosition = savedIn.getInt("params_preview_position");
        photos = savedIn.getParcelableArrayList("params_preview_photos");
        if (photos != null && !photos.isEmpty() && currentPosition >= 0 && currentPosition < photos.size()) {
            checkBox.setChecked(photos.get(currentPosition).selected);
        }
        checkBox.setOnCheckedChangeListener(this);
        backButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        // Evaluated before any loading; with photos still null the selection is empty and finish
        // stays disabled until onPhotosLoaded.
        finishButton.setEnabled(getSelectedPhotos().size() > 0);

        pictureAmount = savedIn.getInt("params_picture_amount", 0);
        maxSize = savedIn.getInt("params_picture_max_size", Integer.MAX_VALUE);
        ArrayList<String> alreadySelected = savedIn.getStringArrayList("params_selected_paths");
        if (!FP.empty(alreadySelected)) {
            preSelectedCount = alreadySelected.size();
            this.selectedPaths.addAll(alreadySelected);
        }

        // Without a usable list the pager is only built in onPhotosLoaded, after AlbumLoader
        // reports back.
        if (photos == null || photos.isEmpty()) {
            String bucketId = savedIn.getString("params_bucket_id");
            if (!TextUtils.isEmpty(bucketId)) {
                // 指定相册
                AlbumLoader.getInstance().loadBucketPhotos(this, bucketId, this);
            } else {
                // 全部图片
                AlbumLoader.getInstance().loadAllPhotos(this, this);
            }
        } else {
            setupPagerFragment();
        }
    }

    @Override
    public void onPhotosLoaded(List<PhotoInfo> list) {
        // Selection is rebuilt purely from path membership, so any flags that came in through the
        // extras are not used for loaded photos.
        photos = new ArrayList<>(list);

        for (PhotoInfo photo : photos) {
            photo.selected = selectedPaths.contains(photo.image);
        }

        if (sortByTouch) {
            finishButton.setEnabled(selectedPaths.size() > 0);
        } else {
            // Picks not found in the loaded list still count toward the limit. For example, 5
            // preselected paths with 3 found gives matched 3 and preSelectedCount 2.
            int matched = getSelectedPhotos().size();
            preSelectedCount = Math.max(0, selectedPaths.size() - matched);
            finishButton.setEnabled(matched > 0);
        }

        setupPagerFragment();
    }

    @Override
    public void onAlbumsLoaded(List<AlbumInfo> list) {

    }

    private void setupPagerFragment() {
        // Paths are listed in the same order as photos, so a pager position indexes photos
        // directly.
        ArrayList<String> imageUrls = new ArrayList<>(photos.size());
        for (PhotoInfo photo : photos) {
            imageUrls.add(photo.image);
        }
        imagePagerFragment = ImagePagerFragment.newInstance(imageUrls, currentPosition);
        imagePagerFragment.setPageListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.photo_pick_preview_gallery, imagePagerFragment).commitAllowingStateLoss();
    }

    @Override
    public void onNearStart() {

    }

    @Override
    public void onNearEnd() {

    }

    @Override
    public void onPageChanged(int position, int total, String thumb) {
        currentPosition = position;
        // Detaching the listener keeps this programmatic sync from running the limit checks or
        // changing the selection.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(photos.get(currentPosition).selected);
        checkBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (photos == null || photos.isEmpty()) {
            return;
        }

        if (currentPosition < 0 || currentPosition >= photos.size()) {
            MLog.error("PhotoPickPreviewActivity", "onCheckedChanged IndexOutOfBounds size=" + photos.size() + "mCurrentPosition=" + currentPosition);
            return;
        }

        final PhotoInfo photoInfo = photos.get(currentPosition);
        if (sortByTouch) {
            // 是否选中某张图片
            if (isChecked) {
                // With pictureAmount 3 and 3 paths already picked, 3 + 1 > 3 refuses the tick.
                // Unchecking re-enters this method with false, which finds nothing to remove and
                // clears the flag.
                if (selectedPaths.size() + 1 > pictureAmount) {
                    buttonView.setChecked(false);

                    showTipDialog(getString(R.string.str_photos_dialog_limit_title), String.format(getString(R.string.str_photos_selected_limit), pictureAmount), true);
                    return;
                }

                // A photo with an empty path skips the size check. A missing file reads a length
                // of 0, so it passes.
                if (!FP.empty(photoInfo.image) && (new File(photoInfo.image)).length() > maxSize) {
                    buttonView.setChecked(false);

                    showTipDialog(getString(R.string.str_photos_dialog_limit_title),
                            String.format(getString(R.string.str_photos_selected_size_limit), FP.formatSize(maxSize)), true);
                    return;
                }
                selectedPaths.add(photos.get(currentPosition).image);
                photoInfo.selected = true;
            } else {
                // 取消某张图片的选择
                Iterator<String> iterator = selectedPaths.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().equals(photos.get(currentPosition).image)) {
                        iterator.remove();
                    }
                }
                photoInfo.selected = false;
            }
            finishButton.setEnabled(selectedPaths.size() > 0);
        } else {
            // The photo being ticked is not yet counted, hence >=. With pictureAmount 3,
            // preSelectedCount 1 and 2 ticked, 1 + 2 >= 3 refuses it.
            if (isChecked && preSelectedCount + getSelectedPhotos().size() >= pictureAmount) {
                buttonView.setChecked(false);
                showTipDialog(getString(R.string.str_photos_dialog_limit_title), String.format(getString(R.string.str_photos_selected_limit), pictureAmount), true);
            } else {
                if (isChecked && !FP.empty(photoInfo.image) && (new File(photoInfo.image)).length() > maxSize) {
                    buttonView.setChecked(false);
                    showTipDialog(getString(R.string.str_photos_dialog_limit_title),
                            String.format(getString(R.string.str_photos_selected_size_limit), FP.formatSize(maxSize)), true);
                } else {
                    photos.get(currentPosition).selected = isChecked;
                }
            }

            finishButton.setEnabled(getSelectedPhotos().size() > 0);
        }
    }

    /**
     * Builds a new list on each call by scanning every photo; it is empty while photos is null.
     */
    public ArrayList<PhotoInfo> getSelectedPhotos() {
        ArrayList<PhotoInfo> r = new ArrayList<>();
        if (photos == null) {
            return r;
        }
        for (PhotoInfo p : photos) {
            if (p.selected) {
                r.add(p);
            }
        }
        return r;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.photo_pick_preview_back) {
            Intent intent = new Intent().putParcelableArrayListExtra("result_preview_photos", photos);
            // The photos go back with their ticks (the picker's list takes them); touch mode also
            // returns the ordered paths.
            if (sortByTouch) {
                intent.putStringArrayListExtra("params_preview_choice_photos", selectedPaths);
            }
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.photo_pick_preview_finish) {
            // Same result as the back button, plus a flag telling the caller the user chose to
            // finish picking.
            Intent intent = new Intent().putParcelableArrayListExtra("result_preview_photos", photos);
            if (sortByTouch) {
                intent.putStringArrayListExtra("params_preview_choice_photos", selectedPaths);
            }
            intent.putExtra("result_preview_finish_pick", true);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
    @Override
    public void onBackPressed() {
        // Returns the same result as the back button before the default back handling finishes the
        // activity.
        Intent intent = new Intent().putParcelableArrayListExtra("result_preview_photos", photos);
        if (sortByTouch) {
            intent.putStringArrayListExtra("params_preview_choice_photos", selectedPaths);
        }
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    public void showTipDialog(String title, String content, boolean canCancel) {
        final Dialog d = new AlertDialog.Builder(this).create();
        d.show();
        d.setCancelable(canCancel);
        d.setCanceledOnTouchOutside(canCancel);

        final Window window = d.getWindow();
        window.setContentView(R.layout.layout_known_dialog_big_tip);
        TextView tvTitle = (TextView) window.findViewById(R.id.message);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        TextView message = (TextView) window.findViewById(R.id.message_content);
        if (!TextUtils.isEmpty(content)) {
            message.setText(content);
        }

        TextView okBtn = (TextView) window.findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
    }
}
