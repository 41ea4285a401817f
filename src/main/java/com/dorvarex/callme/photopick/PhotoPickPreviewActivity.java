/*
 * Shows a full-screen pager over a list of photos and lets the user tick or untick the photo on
 * screen, within a count limit and a per-file byte limit. The photo list comes from the launching
 * extras. When no list is passed, MediaLoader loads one bucket or all photos and reports back
 * through onPhotoInfos. Either way, showPreviewPager builds an ImagePagerFragment whose page
 * changes call onImageChange, which keeps position and the checkbox in step. In touch-sort mode
 * the selection is an ordered path list returned to the caller; otherwise it lives in each
 * PhotoInfo's selected flag, and the finish button follows getSelectedPhotos.
 */
package com.dorvarex.callme.photopick;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.Toast;

import com.dorvarex.callme.framework.log.Logger;
import com.dorvarex.callme.framework.platform.BaseActivity;
import com.duowan.minivideo.setting.photopick.AlbumInfo;
import com.duowan.minivideo.setting.photopick.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.athena.util.FP;
import tv.athena.util.toast.ToastUtil;

public class PhotoPickPreviewActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, IPhotoPickCallback, ImagePagerFragment.OnImageChangeListener {

    private static final String TAG = "PhotoPickPreviewActivity";

    private ImageView backView;
    private CheckBox checkBox;
    private Button finishButton;

    private ArrayList<PhotoInfo> photos;

    /**
     * Index into photos of the image on screen. It is -1 until read from the extras, and
     * onCheckedChanged ignores ticks while it is outside the list.
     */
    private int position = -1;

    private ImagePagerFragment pagerFragment;


    /**
     * Maximum number of ticked photos. It is 0 when the extra is absent, and then both modes
     * refuse every tick.
     */
    private int amount;
    /**
     * Per-file limit in bytes, compared against File.length() of the ticked image.
     */
    private int maxSize = Integer.MAX_VALUE;

    /**
     * Paths ticked in touch-sort mode, in the order they were ticked. After loading, they also
     * decide which loaded photos start selected.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();

    /**
     * 传入时已经选中的图片数量
     */
    private int initialSelectedCount;

    /**
     * 触控排序模式标识
     */
    private boolean touchSort;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_pick_preview);

        // Intent extras take precedence, and saved state is used only when the activity was
        // started without extras. One of the two must be non-null, because args is read below
        // without a check.
        Bundle args = getIntent().getExtras();
        if (args == null) {
            args = savedInstanceState;
        }

        checkBox = findViewById(R.id.photo_pick_preview_check);
        backView = findViewById(R.id.photo_pick_preview_back);
        finishButton = findViewById(R.id.photo_pick_preview_finish);

        touchSort = args.getBoolean("params_touch_sort", false);

        // Without the extra, position is 0.
        position = args.getInt("params_preview_position");
        photos = args.getParcelableArrayList("params_preview_photos");
        // The initial state is set before the listener is attached, so it does not run the
        // selection checks.
        if (photos != null && !photos.isEmpty() && position >= 0 && position < photos.size()) {
            checkBox.setChecked(photos.get(position).selected);
        }

        checkBox.setOnCheckedChangeListener(this);
        backView.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        // getSelectedPhotos returns an empty list while photos is null, so the button stays
        // disabled until a list is present.
        finishButton.setEnabled(getSelectedPhotos().size() > 0);

        amount = args.getInt("params_picture_amount", 0);
        maxSize = args.getInt("params_picture_max_size", Integer.MAX_VALUE);

        ArrayList<String> selected = args.getStringArrayList("params_selected_paths");
        if (!FP.empty(selected)) {
            // Every incoming path counts toward the limit here; onPhotoInfos later recomputes this
            // count for a loaded list.
            initialSelectedCount = selected.size();
            selectedPaths.addAll(selected);
        }

        // Without a list, the pager is built only once the asynchronous load calls onPhotoInfos. A
        // non-empty bucket id narrows the load to that bucket.
        if (photos == null || photos.isEmpty()) {
            final String bucketId = args.getString("params_bucket_id");
            if (!TextUtils.isEmpty(bucketId)) {
                MediaLoader.getInstance().loadBucketPhotos(this, bucketId, this);
            } else {
                MediaLoader.getInstance().loadAllPhotos(this, this);
            }
        } else {
            showPreviewPager();
        }
    }

    @Override
    public void onNextRequest() {
    }

    @Override
    public void onPrevRequest() {
    }

    @Override
    public void onAlbumInfos(List<AlbumInfo> albumInfos) {
    }

    @Override
    public void onPhotoInfos(List<PhotoInfo> photoInfos) {
        // The loaded list is copied, and each flag is reset from path membership in selectedPaths.
        this.photos = new ArrayList<>(photoInfos);

        for (PhotoInfo pi : photos) {
            pi.selected = selectedPaths.contains(pi.image);
        }

        if (touchSort) {
            finishButton.setEnabled(selectedPaths.size() > 0);
        } else {
            int matched = getSelectedPhotos().size();
            // Incoming paths that match no loaded photo still count against the limit. Example: 5
            // incoming paths, 3 of them in this bucket, gives initialSelectedCount 2 and leaves
            // room for amount minus 2 ticks here.
            initialSelectedCount = Math.max(0, selectedPaths.size() - matched);
            finishButton.setEnabled(matched > 0);
        }

        showPreviewPager();
    }

    private void showPreviewPager() {
        // The pager gets only path strings in list order, so its page indexes map straight onto
        // photos.
        ArrayList<String> photoStrs = new ArrayList<>(photos.size());
        for (PhotoInfo info : photos) {
            photoStrs.add(info.image);
        }

        pagerFragment = ImagePagerFragment.newInstance(photoStrs, position);
        pagerFragment.setOnImageChangeListener(this);
        // replace, not add, so a second call swaps out the previous pager fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.photo_pick_preview_gallery, pagerFragment).commit();
    }

    @Override
    public void onImageChange(int parentPosition, int position, String image) {
        // parentPosition is the index into photos; the inner position argument is not used here.
        this.position = parentPosition;

        // The listener is detached while the checkbox mirrors the new page. Otherwise setChecked
        // would run onCheckedChanged and toggle the selection of the photo just shown.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(photos.get(parentPosition).selected);
        checkBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (photos == null || photos.isEmpty()) {
            return;
        }

        if (position < 0 || position >= photos.size()) {
            Logger.warn(TAG, "onCheckedChanged IndexOutOfBounds size=" + photos.size() + "mCurrentPosition=" + position);
            return;
        }

        final PhotoInfo info = photos.get(position);

        if (touchSort) {
            if (isChecked) {
                // The touch-sort limit counts only selectedPaths. With amount 9 and 9 paths, 9 + 1
                // > 9 refuses a tenth tick.
                if (selectedPaths.size() + 1 > amount) {
                    // Unticking calls this listener again with isChecked false. That call finds no
                    // path to remove and leaves the photo unselected.
                    buttonView.setChecked(false);
                    ToastUtil.show(getString(R.string.str_photos_selected_limit, amount), Toast.LENGTH_SHORT);
                    return;
                } else {
                    // Size is checked only for a non-empty path. File.length() is 0 for a file
                    // that does not exist, so such a path passes.
                    if (!FP.empty(info.image) && new File(info.image).length() > maxSize) {
                        buttonView.setChecked(false);
                        ToastUtil.show(getString(R.string.str_photos_selected_size_limit,
                                FP.formatSize(maxSize)), Toast.LENGTH_SHORT);
                        return;
                    }
                    selectedPaths.add(photos.get(position).image);
                }
            } else {
                // remove
                String rem = null;
                // Looks for an entry equal to the current path. remove(Object) then drops the
                // first equal entry, so one untick removes one copy.
                for (String str : selectedPaths) {
                    if (str.equals(photos.get(position).image)) {
                        rem = str;
                    }
                }
                selectedPaths.remove(rem);
            }
            photos.get(position).selected = isChecked;
            finishButton.setEnabled(selectedPaths.size() > 0);
        } else {
            // The other mode adds the initial count. Example: amount 9, initialSelectedCount 2 and
            // 7 ticked gives 9 >= 9, so an eighth tick is refused with a dialog rather than a
            // toast.
            if (isChecked && initialSelectedCount + getSelectedPhotos().size() >= amount) {
                // The re-entrant call with false reaches the last else and sets the flag to false,
                // which it already is.
                buttonView.setChecked(false);
                showLimitDialog(getString(R.string.str_photos_dialog_limit_title),
                        String.format(getString(R.string.str_photos_selected_limit), amount), true);
            } else {
                if (isChecked && !FP.empty(info.image) && new File(info.image).length() > maxSize) {
                    buttonView.setChecked(false);
                    showLimitDialog(getString(R.string.str_photos_dialog_limit_title),
                            String.format(getString(R.string.str_photos_selected_size_limit), FP.formatSize(maxSize)), true);
                } else {
                    photos.get(position).selected = isChecked;
                }
            }
            // In this mode the button follows the flags, not selectedPaths.
            finishButton.setEnabled(getSelectedPhotos().size() > 0);
        }
    }

    /**
     * Builds a new list on each call by scanning the flags in list order; the list is empty when
     * photos is null.
     */
    public ArrayList<PhotoInfo> getSelectedPhotos() {
        ArrayList<PhotoInfo> selectedPhotos = new ArrayList<PhotoInfo>();
        if (photos == null) {
            return selectedPhotos;
        }
        for (PhotoInfo photoInfo : photos) {
            if (photoInfo.selected) {
                selectedPhotos.add(photoInfo);
            }
        }
        return selectedPhotos;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button and system back both return RESULT_OK. Only the finish button adds
        // result_preview_finish_pick, which is how the caller tells them apart. In touch-sort mode
        // all three exits return the current path list.
        if (id == R.id.photo_pick_preview_back) {
            Intent intent = new Intent();
            if (touchSort) {
                intent.putStringArrayListExtra("params_preview_choice_photos", selectedPaths);
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (id == R.id.photo_pick_preview_finish) {
            Intent data = new Intent();
            if (touchSort) {
                data.putStringArrayListExtra("params_preview_choice_photos", selectedPaths);
            }
            data.putExtra("result_preview_finish_pick", true);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Gives the same result as the back button and ends through finish() instead of
        // super.onBackPressed().
        Intent intent = new Intent();
        if (touchSort) {
            intent.putStringArrayListExtra("params_preview_choice_photos", selectedPaths);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
        }

    public void showLimitDialog(String title, String msg, boolean cancelable) {
        final AlertDialog mDialog = new AlertDialog.Builder(this).create();
        // The window content is set only after show(), so the custom layout replaces what the
        // AlertDialog installed while showing.
        mDialog.show();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_known_dialog_big_tip);
        TextView message = (TextView) window.findViewById(R.id.message);
        // An empty title or message keeps the layout's own text. The one variable is reused for
        // all three views.
        if (!TextUtils.isEmpty(title)) {
            message.setText(title);
        }
        message = (TextView) window.findViewById(R.id.message_content);
        if (!TextUtils.isEmpty(msg)) {
            message.setText(msg);
        }
        message = (TextView) window.findViewById(R.id.btn_ok);
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OK button only dismisses; cancelable controls back presses and outside taps.
                mDialog.dismiss();
            }
        });
    }

}
