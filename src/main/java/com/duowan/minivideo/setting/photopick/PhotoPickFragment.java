/*
 * Shows the photos of one album as a grid and lets the user pick photos, returning the choice to
 * the calling activity. The fragment reads its options from its arguments, builds a
 * PhotoPickAdapter and asks AlbumLoader for photos; loaded photos come back through onPhotosLoaded
 * or the loader's cache. The adapter owns all selection state. Check boxes and taps change that
 * state and report back through SelectionListener, which refreshes the "n/max" counter. Finishing
 * with RESULT_OK sends the selected paths and PhotoInfo objects, and result code 2 sends only the
 * paths. onActivityResult merges what the preview, camera and album-picker screens return.
 */
package com.duowan.minivideo.setting.photopick;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.baseui.basecomponent.BaseFragment;
import com.duowan.baseui.utils.ToastUtils;
import com.duowan.minivideo.main.R;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.YYFileUtils;
import com.yy.mobile.util.YYImageUtils;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotoPickFragment extends BaseFragment implements AlbumLoadCallback {

    private ListView listView;
    private PhotoPickAdapter adapter;
    private View albumsView;
    private TextView countText;
    private TextView completeButton;


    private List<PhotoInfo> data = new ArrayList<PhotoInfo>();

    private String bucketId;
    private String folderName;

    private boolean sortByTouch; //多选标识符，为true时是按选择先后排序
    /**
     * Turns on the camera-cell mode: a blank PhotoInfo is put first, check boxes and the confirm
     * bar are hidden, and all photos load when no bucket is given.
     */
    private boolean previewCover;
    private boolean qrCodeScan; //是否是二维码扫描
    /**
     * Chooses six columns per row instead of three, and is passed on to the album picker.
     */
    private boolean requestLandscape;

    private int checkboxStyle = 0;
    /**
     * Most photos that may be selected at once; defaults to 1 when the argument is missing.
     */
    private int pictureAmount = 0;
    private RelativeLayout confirmLayout;
    private SparseArray<String> stringCache = new SparseArray<>();

    /**
     * Static so that the static nested adapter can read it; it is the extra key used when a photo
     * is tapped in QR-scan mode.
     */
    private static String qrCodePicPath;

    public static PhotoPickFragment newInstance(Bundle bundle) {
        PhotoPickFragment fragment = new PhotoPickFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_sharp_girl_pick_photos, container, false);
        // After re-creation the saved bundle holds a copy of the arguments (see
        // onSaveInstanceState), so both sources have the same keys.
        Bundle arg = savedInstanceState != null ? savedInstanceState : getArguments();

        pictureAmount = arg.getInt("params_picture_amount", 1);
        checkboxStyle = arg.getInt("params_item_checkbox_style", 0);
        bucketId = arg.getString("params_bucket_id");
        previewCover = arg.getBoolean("params_preview_cover", false);
        qrCodeScan = arg.getBoolean("params_qrcode_scan", false);
        sortByTouch = arg.getBoolean("params_touch_sort", false);
        ArrayList<String> selectedPaths = arg.getStringArrayList("params_selected_paths");
        requestLandscape = arg.getBoolean("params_request_landscape", false);

        qrCodePicPath = arg.getString("params_qrcode_pic_path", "");

        listView = (ListView) v.findViewById(R.id.listview);
        confirmLayout = (RelativeLayout) v.findViewById(R.id.albums_confirm);
        // With no max-size argument the limit is Integer.MAX_VALUE, so the file-size check never
        // rejects a photo.
        adapter = new PhotoPickAdapter(this, pictureAmount, checkboxStyle, bucketId, selectedPaths, sortByTouch, arg.getInt("params_picture_max_size", Integer.MAX_VALUE));
        adapter.setSelectionListener(selectionListener);
        adapter.setShowTakePhoto(previewCover);
        adapter.setQrCodeScan(qrCodeScan);
        // The adapter packs this many photos into each list row. For example, 10 photos need 4
        // rows at 3 columns but 2 rows at 6.
        adapter.setLineCount(requestLandscape ? 6 : 3);

        listView.setOnScrollListener(new PauseOnScrollListener(true, true));
        listView.setAdapter(adapter);

        adapter.setData(data);

        albumsView = v.findViewById(R.id.albums);
        countText = (TextView) v.findViewById(R.id.count);
        completeButton = (TextView) v.findViewById(R.id.complete);
        // In camera-cell and QR-scan modes a single tap ends the pick, so the count and complete
        // bar are not needed.
        if (previewCover || qrCodeScan) {
            confirmLayout.setVisibility(View.GONE);
        }

        // Gives the counter its first value before any photos load, e.g. "2/9" for two preselected
        // paths and a limit of nine. dataChanged later replaces it.
        final int selectedSize = selectedPaths != null ? selectedPaths.size() : 0;
        countText.setText(selectedSize + "/" + pictureAmount);

        albumsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAlbumsClicked();
            }
        });

        // The button styling always comes from the original arguments and not from the saved
        // state, with -1 meaning "keep the layout default".
        Bundle arguments = getArguments();

        int buttonBackgroundResId = arguments.getInt("params_complete_button_background_res_id", -1);
        int textColorResId = arguments.getInt("params_complete_button_text_res_id", -1);
        String textContent = arguments.getString("params_complete_button_text");


        if (!TextUtils.isEmpty(textContent)) {
            completeButton.setText(textContent);
        }

        if (textColorResId != -1) {
            completeButton.setTextColor(getResources().getColorStateList(textColorResId));
        }

        if (buttonBackgroundResId != -1) {
            completeButton.setBackgroundResource(buttonBackgroundResId);
        }
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCompleteClicked();
            }
        });

        // When there is a bucket id, only that bucket loads. Without one, all photos load only in
        // camera-cell or QR mode; otherwise the grid waits for onViewCreated's cached photos.
        if (!FP.empty(bucketId)) {
            AlbumLoader.getInstance().loadBucketPhotos(getActivity(), bucketId, PhotoPickFragment.this);
        } else if (previewCover || qrCodeScan) { // load all photos
            AlbumLoader.getInstance().loadAllPhotos(getActivity(), PhotoPickFragment.this);
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Falls back to the photos AlbumLoader already holds, but only while the adapter has no
        // rows, so it never replaces a list that is already shown.
        List<PhotoInfo> photos = AlbumLoader.getInstance().getPhotos();
        if (adapter != null && adapter.getCount() == 0 && photos != null && photos.size() > 0) {
            if (previewCover) {
                // The blank entry at index 0 becomes the camera cell that getView draws when
                // showTakePhoto is set.
                photos.add(0, new PhotoInfo());
            }
            adapter.setData(photos);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the arguments, not the live selection, so a re-created view starts from the
        // original preselected paths.
        outState.putAll(getArguments());
    }

    @Override
    public void onAlbumsLoaded(List<AlbumInfo> albums) {

    }

    @Override
    public void onPhotosLoaded(List<PhotoInfo> photos) {
        // Handles only the first delivery into an empty adapter; later results for the same screen
        // are ignored here. updatePhotos also refreshes the counter.
        if (adapter != null && photos != null && adapter.getCount() == 0) {
            if (previewCover) {
                photos.add(0, new PhotoInfo());
            }
            adapter.updatePhotos(photos);
        }
    }


    /**
     * Picked paths (preselected paths outside the loaded photos) come first, then checked photos
     * in grid order. Sort mode replaces both with the tap-ordered list.
     */
    public void onCompleteClicked() {
        ArrayList<String> selectedPaths = collectSelectedPaths();
        ArrayList<PhotoInfo> photos = adapter.getSelectedPhotos();

        // 按选择先后排序
        if (sortByTouch) {
            selectedPaths = adapter.getPreviewSelectedPaths();
        }

        // Adds the result to the extras the activity was started with, so the caller gets its own
        // options back as well as the same path list under two keys.
        Bundle extras = getActivity().getIntent().getExtras();
        extras.putStringArrayList("params_selected_paths", selectedPaths);
        extras.putStringArrayList("result_params_selected_paths", selectedPaths);
        extras.putParcelableArrayList("result_params_photos", photos);

        Intent intent = new Intent();
        intent.putExtras(extras);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Returns the current selection with custom result code 2 instead of RESULT_OK. In sort mode
     * the list keeps tap order.
     */
    public void onAlbumsClicked() {
        Bundle arg = getActivity().getIntent().getExtras();
        ArrayList<String> selectedPaths = sortByTouch ? adapter.getPreviewSelectedPaths() : collectSelectedPaths();
        arg.putStringArrayList("params_selected_paths", selectedPaths);
        Intent intent = new Intent();
        intent.putExtras(arg);
        getActivity().setResult(2, intent);
        getActivity().finish();
    }

    /** The back key: back to the album list, which keeps the current selection (result code 2). */
    public void handleBackPressed() {
        onAlbumsClicked();
    }

    /** The title bar's back button, as the back key. */
    public void handleTitleBack() {
        handleBackPressed();
    }

    private SelectionListener selectionListener = new SelectionListener() {
        @Override
        public void dataChanged() {
            // In normal mode the count is the checked photos in this album plus picked paths from
            // elsewhere, e.g. 2 + 1 shown as "3/9". Sort mode counts the tap-ordered list.
            int selectedCntBySort = adapter.getSelectedPhotos().size() + adapter.getPickedPaths().size();
            if (sortByTouch) {
                selectedCntBySort = adapter.getPreviewSelectedPaths().size();
            }

            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("PhotoPickFragment", "jdoe, count = " + selectedCntBySort);
            }

            countText.setText(selectedCntBySort + "/" + pictureAmount);
            // Complete stays disabled until at least one photo is chosen.
            completeButton.setEnabled(selectedCntBySort > 0);
        }

        // Both callbacks cast the host to PhotoPickActivity, so this fragment only works inside
        // that activity. A grid tap passes false as the second argument, and the camera result
        // passes true.
        @Override
        public void onPhotoSelected(String path) {
            ((PhotoPickActivity) getActivity()).onMediaUpdated(path, false);
        }

        @Override
        public void onPickFinished() {
            ((PhotoPickActivity) getActivity()).onPickFinished();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MLog.info("PhotoPickFragment", "onActivityResult requestCode = " + requestCode + "resultCode = " + resultCode);
        // Result from the preview screen (request 1001). It may return a new tap order and an
        // updated photo list.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            /**
             * 按选择先后排序的数据
             */
            if (sortByTouch) {
                // Writes straight into the adapter's private list (reachable because the adapter
                // is nested), so the next syncSelection rebuilds the tap order from the preview's
                // choice.
                adapter.selectedPaths.clear();
                if (data.getStringArrayListExtra("params_preview_choice_photos") != null) {
                    adapter.selectedPaths.addAll(data.getStringArrayListExtra("params_preview_choice_photos"));
                }
            }

            /**
             * 所有的照片
             */
            adapter.updatePhotos(data.<PhotoInfo>getParcelableArrayListExtra("result_preview_photos"));
            // The preview can ask to finish at once; performClick reuses onCompleteClicked so the
            // result is built the same way.
            if (data.getBooleanExtra("result_preview_finish_pick", false)) {
                completeButton.performClick();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            // Request 0 is the camera. The file path comes from the host activity, and a file that
            // is not an image hides the nav and shows a retry toast.
            File file = YYFileUtils.getTempFile(getActivity(), ((PhotoPickActivity) getActivity()).getTakePhotoFilePath());
            MLog.info("PhotoPickFragment", "onActivityResult, file = " + file);
            if (YYImageUtils.isImage(file)) {
                ((PhotoPickActivity) getActivity()).onMediaUpdated(file.getPath(), true);
            } else {
                MLog.error("PhotoPickFragment", "onActivityResult fail! file is not image.");
                ((PhotoPickActivity) getActivity()).setNavVisible(false);
                ToastUtils.showToast("拍摄图片失败，请重新拍照!");
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1 && data != null) {
            // Request 1 is the album picker. A non-empty id clears the grid and loads that bucket,
            // or every photo for the special "REQUEST_ALL_PHOTOS" id.
            String id = data.getStringExtra("params_bucket_id");
            if (!FP.empty(id)) {
                adapter.clearData();
                if ("REQUEST_ALL_PHOTOS".equals(id)) {
                    adapter.clearData();
                    AlbumLoader.getInstance().loadAllPhotos(getActivity(), PhotoPickFragment.this);
                } else {
                    AlbumLoader.getInstance().loadBucketPhotos(getActivity(), id, PhotoPickFragment.this);
                }

                folderName = data.getStringExtra("params_folder_name");
                // The title only changes in camera-cell mode and only for a non-empty folder name.
                if (previewCover && folderName != null && folderName.length() > 0) {
                    (((SimpleTitleBar) getActivity().findViewById(R.id.title_photo_pick))).setTitlte(folderName);
                }
            }
        } else {
            // Any other combination, including a cancelled preview, camera or album picker, ends
            // this screen with RESULT_OK and no data.
            MLog.error("PhotoPickFragment", "onActivityResult unknown fail!");
            getActivity().setResult(Activity.RESULT_OK, null);
            getActivity().finish();
        }
    }

    /**
     * Opens the album picker in camera-cell mode with the same column setting. The activity starts
     * it with request code 1, which onActivityResult handles.
     */
    public void openAlbumPicker() {
        Intent intent = new Intent(getActivity(), AlbumPickActivity.class);
        Bundle data = new Bundle();
        data.putBoolean("params_preview_cover", true);
        data.putBoolean("params_request_landscape", requestLandscape);
        intent.putExtras(data);
        getActivity().startActivityForResult(intent, 1);
    }

    /**
     * Builds a new list on each call, so callers may change it without touching the adapter's
     * state.
     */
    public ArrayList<String> collectSelectedPaths() {
        ArrayList<String> selectedPaths = new ArrayList<String>();
        selectedPaths.addAll(adapter.getPickedPaths());
        for (PhotoInfo photo : adapter.getSelectedPhotos()) {
            selectedPaths.add(photo.image);
        }
        return selectedPaths;
    }


    /**
     * Backs a ListView where each row holds columnCount photo cells, so it turns row positions
     * into photo indexes itself. It tracks selection in one of two modes. In sort mode
     * previewSelectedPaths keeps tap order. Otherwise PhotoInfo.selected marks loaded photos and
     * pickedPaths keeps preselected paths that are not among them.
     */
    public static class PhotoPickAdapter extends BaseAdapter {

        /**
         * Flat list of all loaded photos; row r shows indexes r*columnCount up to
         * r*columnCount+columnCount-1.
         */
        private ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
        private int pictureAmount = 0;
        private int maxSize = Integer.MAX_VALUE;
        /**
         * Paths known to be selected across albums. syncSelection uses it to mark newly loaded
         * photos, and the check-box listeners add and remove paths as the user taps.
         */
        private ArrayList<String> selectedPaths = new ArrayList<String>();
        /**
         * Selected paths with no matching photo in the current list. They still count toward the
         * limit and come first in the result.
         */
        private ArrayList<String> pickedPaths = new ArrayList<String>();

        private Fragment fragment;
        private int checkboxStyle = 0;
        private String bucketId;
        private SelectionListener listener;
        private LayoutInflater mInflater;
        private boolean sortByTouch = false;
        private boolean showTakePhoto = false;
        private boolean qrCodeScan = false;
        /**
         * 3 or 6 in practice; getView only has six cells per row.
         */
        private int columnCount = 3;

        /**
         * Exists only in sort mode and is null otherwise, so callers read it only when sortByTouch
         * is set.
         */
        private ArrayList<String> previewSelectedPaths;

        /**
         * Copies the incoming paths into the adapter's own list, so later changes do not reach the
         * caller's list.
         */
        public PhotoPickAdapter(Fragment fragment, int pictureAmount, int checkboxStyle, String bucketId, ArrayList<String> selectedPaths, boolean sortByTouch, int maxSize) {
            this.fragment = fragment;
            mInflater = LayoutInflater.from(fragment.getActivity());
            this.pictureAmount = pictureAmount;
            this.maxSize = maxSize;
            this.checkboxStyle = checkboxStyle;
            this.bucketId = bucketId;
            if (selectedPaths != null && !selectedPaths.isEmpty()) {
                this.selectedPaths.addAll(selectedPaths);
            }

            this.sortByTouch = sortByTouch;
            if (this.sortByTouch) {
                previewSelectedPaths = new ArrayList<String>();
            }
        }

        /**
         * Appends photos without clearing and without calling the listener. An empty or null list
         * is ignored.
         */
        public void setData(List<PhotoInfo> data) {
            if (data != null && data.size() > 0) {
                syncSelection(selectedPaths, data);
                photos.addAll(data);
                this.notifyDataSetChanged();
            }
        }

        /**
         * Only notifies when something was removed.
         */
        public void clearData() {
            if (photos != null && photos.size() > 0) {
                photos.clear();
                this.notifyDataSetChanged();
            }
        }

        public void setShowTakePhoto(boolean showTakePhoto) {
            this.showTakePhoto = showTakePhoto;
        }

        public void setQrCodeScan(boolean qrCodeScan) {
            this.qrCodeScan = qrCodeScan;
        }

        public void setLineCount(int lineCount) {
            this.columnCount = lineCount;
        }

        /**
         * Replaces the whole list when given photos. With null or empty input it keeps the current
         * photos and only re-applies the selection. Either way the counter is refreshed through
         * the listener, so setSelectionListener must be called first.
         */
        public void updatePhotos(List<PhotoInfo> data) {
            if (data != null && data.size() > 0) {
                photos.clear();
                syncSelection(selectedPaths, data);
                photos.addAll(data);
            } else {
                syncSelection(selectedPaths, photos);
            }
            listener.dataChanged();
            this.notifyDataSetChanged();
        }

        /**
         * Marks each photo whose image path is in the selected list. For example, with selected
         * [a, b, x] and photos a, b, c: a and b become selected. In normal mode pickedPaths ends
         * as [x].
         */
        private void syncSelection(List<String> selected, List<PhotoInfo> data) {
            if (sortByTouch) {
                previewSelectedPaths.clear();
                previewSelectedPaths.addAll(selected);

                // Sort mode resets every flag first, so a photo that was dropped in the preview
                // comes back unchecked.
                for (PhotoInfo photo : data) {
                    photo.selected = false;
                    for (String path : selected) {
                        if (path.equals(photo.image)) {
                            photo.selected = true;
                        }
                    }
                }
            } else {
                pickedPaths.clear();
                pickedPaths.addAll(selected);
                for (PhotoInfo photo : data) {
                    for (String path : selected) {
                        if (path.equals(photo.image)) {
                            photo.selected = true;
                            // Whatever is matched here leaves pickedPaths, so pickedPaths ends
                            // with only the paths that are absent from this list.
                            pickedPaths.remove(path);
                        }
                    }
                }
            }
        }

        @Override
        public int getCount() {
            // Rounds up: 7 photos at 3 columns give 7/3 + 1 = 3 rows, while 6 photos give exactly
            // 2.
            if (photos.size() % columnCount == 0) {
                return photos.size() / columnCount;
            }
            return photos.size() / columnCount + 1;
        }

        @Override
        public Object getItem(int pos) {
            return getPhoto(pos);
        }


        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row inflates all six cells and sets up their listeners, visibility and size
            // once, then stores them in a ViewHolder. Each call then binds the photos for this
            // row, and a cell past the end of the list becomes INVISIBLE.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_photo_pick, parent, false);
                holder = new ViewHolder();
                holder.container1 = convertView.findViewById(R.id.container1);
                holder.container1.setOnClickListener(itemClickListener);
                holder.check1 = (CheckBox) (holder.container1.findViewById(R.id.selected));
                holder.check1.setOnCheckedChangeListener(selectChangeListener);
                holder.thumb1 = (RecycleImageView) convertView.findViewById(R.id.thumb1);

                holder.container2 = convertView.findViewById(R.id.container2);
                holder.container2.setOnClickListener(itemClickListener);
                holder.check2 = (CheckBox) (holder.container2.findViewById(R.id.selected));
                holder.check2.setOnCheckedChangeListener(selectChangeListener);
                holder.thumb2 = (RecycleImageView) convertView.findViewById(R.id.thumb2);

                holder.container3 = convertView.findViewById(R.id.container3);
                holder.container3.setOnClickListener(itemClickListener);
                holder.check3 = (CheckBox) (holder.container3.findViewById(R.id.selected));
                holder.check3.setOnCheckedChangeListener(selectChangeListener);
                holder.thumb3 = (RecycleImageView) convertView.findViewById(R.id.thumb3);

                holder.container4 = convertView.findViewById(R.id.container4);
                holder.container4.setOnClickListener(itemClickListener);
                holder.check4 = (CheckBox) (holder.container4.findViewById(R.id.selected));
                holder.check4.setOnCheckedChangeListener(selectChangeListener);
                holder.thumb4 = (RecycleImageView) convertView.findViewById(R.id.thumb4);

                holder.container5 = convertView.findViewById(R.id.container5);
                holder.container5.setOnClickListener(itemClickListener);
                holder.check5 = (CheckBox) (holder.container5.findViewById(R.id.selected));
                holder.check5.setOnCheckedChangeListener(selectChangeListener);
                holder.thumb5 = (RecycleImageView) convertView.findViewById(R.id.thumb5);

                holder.container6 = convertView.findViewById(R.id.container6);
                holder.container6.setOnClickListener(itemClickListener);
                holder.check6 = (CheckBox) (holder.container6.findViewById(R.id.selected));
                holder.check6.setOnCheckedChangeListener(selectChangeListener);
                holder.thumb6 = (RecycleImageView) convertView.findViewById(R.id.thumb6);

                // In tap-to-finish modes the boxes are hidden and detached, so tapping the cell
                // only runs itemClickListener.
                if (showTakePhoto || qrCodeScan) {
                    holder.check1.setVisibility(View.GONE);
                    holder.check2.setVisibility(View.GONE);
                    holder.check3.setVisibility(View.GONE);
                    holder.check4.setVisibility(View.GONE);
                    holder.check5.setVisibility(View.GONE);
                    holder.check6.setVisibility(View.GONE);
                    holder.check1.setOnCheckedChangeListener(null);
                    holder.check2.setOnCheckedChangeListener(null);
                    holder.check3.setOnCheckedChangeListener(null);
                    holder.check4.setOnCheckedChangeListener(null);
                    holder.check5.setOnCheckedChangeListener(null);
                    holder.check6.setOnCheckedChangeListener(null);
                }

                // Cell height equals column width. For example, a 1080 px screen minus 10 dp at
                // density 3 (30 px) over 3 columns gives (1080 - 30) / 3 = 350 px.
                float p = 10.0F;
                int with = (int) ((ResolutionUtils.getScreenWidth(fragment.getActivity()) - ResolutionUtils.convertDpToPixel(p,
                        fragment.getActivity())) / columnCount);
                holder.thumb1.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, with));
                holder.thumb2.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, with));
                holder.thumb3.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, with));
                holder.thumb4.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, with));
                holder.thumb5.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, with));
                holder.thumb6.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, with));

                // Set after the null step above, so sort mode still gets its listener even when
                // the boxes are hidden.
                if (sortByTouch) {
                    holder.check1.setOnCheckedChangeListener(sortSelectListener);
                    holder.check2.setOnCheckedChangeListener(sortSelectListener);
                    holder.check3.setOnCheckedChangeListener(sortSelectListener);
                    holder.check4.setOnCheckedChangeListener(sortSelectListener);
                    holder.check5.setOnCheckedChangeListener(sortSelectListener);
                    holder.check6.setOnCheckedChangeListener(sortSelectListener);
                }

                // 0 means keep the layout's own check-box drawable; any other value is used as a
                // drawable resource id.
                if (checkboxStyle != 0) {
                    holder.check1.setButtonDrawable(checkboxStyle);
                    holder.check2.setButtonDrawable(checkboxStyle);
                    holder.check3.setButtonDrawable(checkboxStyle);
                    holder.check4.setButtonDrawable(checkboxStyle);
                    holder.check5.setButtonDrawable(checkboxStyle);
                    holder.check6.setButtonDrawable(checkboxStyle);
                }
                convertView.setTag(holder);
            } else {
                holder = ((ViewHolder) convertView.getTag());
            }
            // Index of this row's first photo, e.g. row 2 at 3 columns starts at photo 6.
            int start = position * columnCount;
            // The first cell of the grid is the camera cell. Its blank PhotoInfo goes on the
            // container, so a tap reaches itemClickListener with an empty image path.
            if (showTakePhoto && start == 0) {
                holder.container1.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                ImageView takePhotoImg = new ImageView(fragment.getActivity());
                takePhotoImg.setImageResource(R.drawable.bg_mobilelive_cover_image);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                takePhotoImg.setLayoutParams(lp);
                // The id 0 marks the added camera image; the check below stops a recycled row from
                // getting a second copy.
                takePhotoImg.setId(0);
                if (holder.container1.findViewById(0) == null) {
                    ((RelativeLayout) holder.container1).addView(takePhotoImg);
                }
                holder.container1.setBackgroundResource(R.drawable.bg_mobilelive_cover_take_pic);
                // 图片不显示
                holder.thumb1.setVisibility(View.INVISIBLE);
                PhotoInfo photo0 = photos.get(start);
                holder.container1.setTag(photo0);
            } else if (start < photos.size()) {
                // A recycled row that once held the camera cell still has the id-0 image, which is
                // removed here before a normal photo is shown.
                int count = ((RelativeLayout) holder.container1).getChildCount();
                for (int i = 0; i < count; i++) {
                    if (((RelativeLayout) holder.container1).getChildAt(i) != null) {
                        if (((RelativeLayout) holder.container1).getChildAt(i).getId() == 0) {
                            ((RelativeLayout) holder.container1).removeViewAt(i);
                        }
                    }
                }
                if (holder.thumb1.getVisibility() == View.INVISIBLE) {
                    holder.thumb1.setVisibility(View.VISIBLE);
                }
                holder.container1.setVisibility(View.VISIBLE);
                PhotoInfo photo0 = photos.get(start);
                holder.container1.setTag(photo0);
                holder.check1.setTag(photo0);
                // setChecked fires the box's listener when the state changes, so binding a
                // recycled row runs the selection listeners too; the sort listener's duplicate
                // check handles this.
                holder.check1.setChecked(photo0.selected);

                // Uses the full image path when no thumbnail path is known.
                String item0 = photo0.thumb;
                if (FP.empty(item0)) {
                    item0 = photo0.image;
                }

                ImageLoader.loadImage(holder.thumb1, item0, R.drawable.icon_default_live);

            } else {
                holder.container1.setVisibility(View.INVISIBLE);
            }

            int index = start + 1;
            if (index < photos.size()) {
                holder.container2.setVisibility(View.VISIBLE);
                PhotoInfo photo1 = photos.get(index);
                holder.container2.setTag(photo1);
                holder.check2.setTag(photo1);
                holder.check2.setChecked(photo1.selected);
                String item1 = photo1.thumb;
                if (FP.empty(item1)) {
                    item1 = photo1.image;
                }
                ImageLoader.loadImage(holder.thumb2, item1, R.drawable.icon_default_live);
            } else {
                holder.container2.setVisibility(View.INVISIBLE);
            }


            index = start + 2;
            if (index < photos.size()) {
                holder.container3.setVisibility(View.VISIBLE);
                PhotoInfo photo0 = photos.get(index);
                holder.container3.setTag(photo0);
                holder.check3.setTag(photo0);
                holder.check3.setChecked(photo0.selected);
                String item0 = photo0.thumb;
                if (FP.empty(item0)) {
                    item0 = photo0.image;
                }

                ImageLoader.loadImage(holder.thumb3, item0, R.drawable.icon_default_live);
            } else {
                holder.container3.setVisibility(View.INVISIBLE);
            }

            index = start + 3;
            if (index < photos.size()) {
                holder.container4.setVisibility(View.VISIBLE);
                PhotoInfo photo0 = photos.get(index);
                holder.container4.setTag(photo0);
                holder.check4.setTag(photo0);
                holder.check4.setChecked(photo0.selected);
                String item0 = photo0.thumb;
                if (FP.empty(item0)) {
                    item0 = photo0.image;
                }

                ImageLoader.loadImage(holder.thumb4, item0, R.drawable.icon_default_live);
            } else {
                holder.container4.setVisibility(View.INVISIBLE);
            }

            index = start + 4;
            if (index < photos.size()) {
                holder.container5.setVisibility(View.VISIBLE);
                PhotoInfo photo0 = photos.get(index);
                holder.container5.setTag(photo0);
                holder.check5.setTag(photo0);
                holder.check5.setChecked(photo0.selected);
                String item0 = photo0.thumb;
                if (FP.empty(item0)) {
                    item0 = photo0.image;
                }

                ImageLoader.loadImage(holder.thumb5, item0, R.drawable.icon_default_live);
            } else {
                holder.container5.setVisibility(View.INVISIBLE);
            }

            index = start + 5;
            if (index < photos.size()) {
                holder.container6.setVisibility(View.VISIBLE);
                PhotoInfo photo0 = photos.get(index);
                holder.container6.setTag(photo0);
                holder.check6.setTag(photo0);
                holder.check6.setChecked(photo0.selected);
                String item0 = photo0.thumb;
                if (FP.empty(item0)) {
                    item0 = photo0.image;
                }

                ImageLoader.loadImage(holder.thumb6, item0, R.drawable.icon_default_live);
            } else {
                holder.container6.setVisibility(View.INVISIBLE);
            }

            // At three columns, cells 4 to 6 are bound above but then removed from layout, so only
            // the first three show.
            if (columnCount < 6) {
                holder.container4.setVisibility(View.GONE);
                holder.container5.setVisibility(View.GONE);
                holder.container6.setVisibility(View.GONE);
            }
            return convertView;
        }

        public void setSelectionListener(SelectionListener listener) {
            this.listener = listener;
        }


        public PhotoInfo getPhoto(int position) {
            return null;
        }

        /**
         * Only counts photos in the loaded list; picked paths from other albums are kept
         * separately.
         */
        public ArrayList<PhotoInfo> getSelectedPhotos() {
            ArrayList<PhotoInfo> list = new ArrayList<PhotoInfo>();
            for (PhotoInfo photo : photos) {
                if (photo.selected) {
                    list.add(photo);
                }
            }
            return list;
        }

        public ArrayList<String> getPickedPaths() {
            return pickedPaths;
        }

        public ArrayList<String> getPreviewSelectedPaths() {
            return previewSelectedPaths;
        }

        /**
         * One listener for every cell; the cell's tag holds its PhotoInfo. Camera-cell mode and QR
         * mode end the pick, and in any other mode the tap opens the preview at that photo.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoInfo photo = (PhotoInfo) v.getTag();
                if (showTakePhoto) {
                    if (photo != null) {
                        try {
                            // Marked before dataChanged so the counter includes the tapped photo.
                            // The blank camera entry is then unmarked again.
                            photo.selected = true;
                            if (listener != null) {
                                listener.dataChanged();
                                // An empty image path means the camera cell, so the host is told
                                // the pick is finished. A real photo sends its path instead.
                                if (StringUtils.isEmpty(photo.image)) {
                                    photo.selected = false;
                                    listener.onPickFinished();
                                } else {
                                    listener.onPhotoSelected(photo.image);
                                }
                            }
                        } catch (Exception e) {
                            MLog.error("PhotoPickFragment", "jdoe, exception occurs, e = " + e);
                        }
                    }
                } else if (qrCodeScan) {
                    Intent intent = new Intent();
                    // Uses the caller's key when one was given, otherwise the default key, and
                    // sends "" rather than a null path.
                    intent.putExtra(StringUtils.isEmpty(qrCodePicPath) ? "params_qrcode_pic_path" : qrCodePicPath, photo.image == null ? "" : photo.image);
                    fragment.getActivity().setResult(Activity.RESULT_OK, intent);
                    fragment.getActivity().finish();
                } else {
                    // In sort mode the tap-ordered list replaces selectedPaths under the same key.
                    // The position is the photo's index in the flat list, not the row.
                    Intent intent = new Intent(v.getContext(), PhotoPickPreviewActivity.class);
                    intent.putExtra("params_bucket_id", bucketId);
                    intent.putStringArrayListExtra("params_selected_paths", selectedPaths);
                    if (sortByTouch) {
                        intent.putStringArrayListExtra("params_selected_paths", previewSelectedPaths);
                        intent.putExtra("params_touch_sort", sortByTouch);
                    }
                    intent.putExtra("params_picture_amount", pictureAmount);
                    intent.putExtra("params_picture_max_size", maxSize);
                    intent.putExtra("params_preview_position", photos.indexOf(photo));
                    fragment.getActivity().startActivityForResult(intent, 1001);
                }
            }
        };

        // 自动排序， 按勾选顺序
        private CompoundButton.OnCheckedChangeListener sortSelectListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton ck, boolean isChecked) {
                // Keeps previewSelectedPaths in tap order. Rejected checks are undone by
                // setChecked(false), which runs this listener again with isChecked false.
                try {
                    PhotoInfo photo = (PhotoInfo) ck.getTag();
                    if (photo != null) {
                        FragmentActivity activity = fragment.getActivity();
                        // A check only counts while the list is at or below the limit; otherwise
                        // only the uncheck branch can run.
                        if (isChecked && previewSelectedPaths.size() <= pictureAmount) {
                            // A path already listed, for example from getView re-checking a
                            // selected photo, returns here so it is not added twice.
                            for (String item : previewSelectedPaths) {
                                if (item.equals(photo.image)) {
                                    return;
                                }
                            }
                            if (!FP.empty(photo.image)) {
                                File file = new File(photo.image);
                                // Files larger than maxSize bytes are unchecked and a dialog shows
                                // the limit formatted by FP.formatSize.
                                if (file.length() > maxSize) {
                                    ck.setChecked(false);
                                    photo.selected = !isChecked;
                                    selectedPaths.remove(photo.image);
                                    if (listener != null) {
                                        listener.dataChanged();
                                    }
                                    ((PhotoPickActivity) activity).showTipDialog(fragment.getString(R.string.str_photos_dialog_limit_title), String.format(fragment.getString(R.string.str_photos_selected_size_limit), FP.formatSize(maxSize)), true);
                                    return;
                                }
                            }
                            // With a limit of 3 and three paths listed, 3 + 1 > 3 rejects the
                            // fourth tap and shows the count-limit dialog.
                            if (previewSelectedPaths.size() + 1 > pictureAmount) {
                                ck.setChecked(false);
                                photo.selected = !isChecked;
                                selectedPaths.remove(photo.image);
                                ((PhotoPickActivity) activity).showTipDialog(fragment.getString(R.string.str_photos_dialog_limit_title), String.format(fragment.getString(R.string.str_photos_selected_limit), pictureAmount), true);
                            } else {
                                photo.selected = isChecked;
                                previewSelectedPaths.add(photo.image);
                            }
                        } else if (!isChecked) {
                            // Every copy of the path is removed, so the tap order closes up around
                            // it.
                            photo.selected = false;
                            Iterator<String> iterator = previewSelectedPaths.iterator();
                            while (iterator.hasNext()) {
                                if (iterator.next().equals(photo.image)) {
                                    iterator.remove();
                                }
                            }
                        }
                    }
                    if (listener != null) {
                        listener.dataChanged();
                    }
                } catch (Exception e) {
                    MLog.error("PhotoPickFragment", "jdoe, exception occurs, e = " + e);
                }
            }
        };

        /**
         * Normal-mode listener. It marks the photo first so the count includes it, then undoes the
         * check if the file is too big or the limit is passed. The undoing setChecked(false) runs
         * this listener again with isChecked false, which drops the path.
         */
        private CompoundButton.OnCheckedChangeListener selectChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton ck, boolean isChecked) {
                try {
                    PhotoInfo photo = (PhotoInfo) ck.getTag();
                    if (photo != null) {
                        // Set before the checks so getSelectedPhotos below already counts this
                        // photo.
                        photo.selected = isChecked;
                        if (listener != null) {
                            listener.dataChanged();
                        }
                        FragmentActivity activity = fragment.getActivity();
                        if (isChecked && !FP.empty(photo.image)) {
                            File file = new File(photo.image);
                            if (file.length() > maxSize) {
                                // The size is read from disk; a missing file gives length 0 and
                                // passes.
                                ck.setChecked(false);
                                selectedPaths.remove(photo.image);
                                photo.selected = false;
                                if (listener != null) {
                                    listener.dataChanged();
                                }
                                ((PhotoPickActivity) activity).showTipDialog(fragment.getString(R.string.str_photos_dialog_limit_title), String.format(fragment.getString(R.string.str_photos_selected_size_limit), FP.formatSize(maxSize)), true);
                                return;
                            }
                        }

                        // With a limit of 9 and 9 already chosen, the tenth photo makes the sum 10
                        // > 9, so the check is undone.
                        if (isChecked && getSelectedPhotos().size() + getPickedPaths().size() > pictureAmount) {
                            ck.setChecked(false);
                            selectedPaths.remove(photo.image);
                            photo.selected = false;
                            if (listener != null) {
                                listener.dataChanged();
                            }
                            ((PhotoPickActivity) activity).showTipDialog(fragment.getString(R.string.str_photos_dialog_limit_title), String.format(fragment.getString(R.string.str_photos_selected_limit), pictureAmount), true);
                            return;
                        }
                        // Keeps selectedPaths in step with the flag so later syncSelection calls,
                        // after reloads or album changes, mark the same photos.
                        if (photo.selected) {
                            selectedPaths.add(photo.image);
                        } else {
                            selectedPaths.remove(photo.image);
                        }
                    }
                } catch (Exception e) {
                    MLog.error("PhotoPickFragment", "jdoe, exception occurs, e = " + e);
                }
            }
        };

        /**
         * Holds the six cells of one row, each a container, a thumbnail and a check box;
         * three-column rows use only the first three.
         */
        private class ViewHolder {
            public View container1;
            public RecycleImageView thumb1;
            public CheckBox check1;

            public View container2;
            public RecycleImageView thumb2;
            public CheckBox check2;

            public View container3;
            public RecycleImageView thumb3;
            public CheckBox check3;

            public View container4;
            public RecycleImageView thumb4;
            public CheckBox check4;

            public View container5;
            public RecycleImageView thumb5;
            public CheckBox check5;

            public View container6;
            public RecycleImageView thumb6;
            public CheckBox check6;
        }
    }

    /**
     * Callbacks from the adapter: dataChanged after any change to the selection, onPhotoSelected
     * for a real photo tapped in camera-cell mode, and onPickFinished when the camera cell is
     * tapped.
     */
    public static interface SelectionListener {
        void dataChanged();

        void onPhotoSelected(String path);

        void onPickFinished();
    }

}
