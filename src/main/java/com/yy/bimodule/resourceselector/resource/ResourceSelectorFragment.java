/*
 * Lets the user pick local images and videos from device folders, in single or multi-select mode,
 * optionally crop them or record a new one with the camera, and hands the picks back to the host
 * activity as the "select_result" extra. onViewCreated reads the config and builds the views, and
 * onActivityCreated creates the presenter, checks storage permission and starts loading. The
 * presenter then calls showData to fill the folder list and resource grid. A tap on a grid item
 * goes through onResourceItemClick, which either fills the slot strip (multi-select) or crops or
 * confirms at once (single-select). mSelectedResources and the mChooseItems slots must stay in
 * step, with currentChooseItem marking the slot the next pick fills. Crop and camera results
 * return through onActivityResult under request codes 88, 89 and 100.
 */
package com.yy.bimodule.resourceselector.resource;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bi.baseapi.media.EffectRecordData;
import com.bi.baseapi.media.IVECropService;
import com.bi.basesdk.login.LoginHelper;
import com.bi.basesdk.pojo.InputBean;
import com.bi.basesdk.util.BitmapSaveUtil;
import com.bi.baseui.imageview.XuanCornerImageView;
import com.bi.baseui.utils.RequestPermissionHelper;
import com.bi.baseui.utils.ToastUtil;
import com.bi.utils.PermissionUtils;
import com.bi.utils.HiidoReporter;
import com.bumptech.glide.Glide;
import com.duowan.bi.videocropper.CropIntentHelper;
import com.dralavo.commonutil.util.DisplayUtil;
import com.zalsaza.api.process.MediaInfo;
import com.zalsaza.api.process.MediaProbe;
import com.yy.bimodule.resourceselector.R;
import com.yy.bimodule.resourceselector.resource.adapter.ItemClickListener;
import com.yy.bimodule.resourceselector.resource.adapter.FolderAdapter;
import com.yy.bimodule.resourceselector.resource.adapter.ResourceAdapter;
import com.yy.bimodule.resourceselector.resource.util.ResourceFileUtils;
import com.yy.bimodule.resourceselector.resource.util.ResourceHelper;
import com.yy.bimodule.resourceselector.resource.imageloader.ImageLoaderFactory;
import com.yy.bimodule.resourceselector.resource.filter.SelectableFilter;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;
import com.yy.bimodule.resourceselector.resource.loader.LocalResourceFolder;
import com.yy.bimodule.resourceselector.resource.mvp.IResourceSelectorView;
import com.yy.bimodule.resourceselector.resource.mvp.ResourcePresenter;
import com.yy.bimodule.resourceselector.resource.widget.GridSpacingDecoration;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import tv.athena.core.axis.ServiceAxis;
import tv.athena.klog.api.KLog;
import tv.athena.util.common.ImageUtils;
import tv.athena.util.toast.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Implements IResourceSelectorView so the presenter can toggle the loading indicator and push
 * folder data through showLoadingView, hideLoadingView and showData.
 */
public class ResourceSelectorFragment extends Fragment implements IResourceSelectorView {
    /**
     * Picks in order. Each entry is a copy of an adapter item, so rewriting its path after a crop
     * leaves the grid untouched. It is saved under "selected" in onSaveInstanceState and is what
     * returnResult hands back.
     */
    private ArrayList<LocalResource> mSelectedResources = new ArrayList<>();
    /**
     * One slot per allowed pick (config max number), built only in multi-select mode, so the list
     * stays empty in single-select. Slot order is the order shown in the bottom strip.
     */
    private ArrayList<ChooseItem> mChooseItems = new ArrayList<>();
    private RecyclerView resRecyclerView;
    private TextView currFolderTv;
    private ImageView folderArrowView;
    private View folderBgView;
    private FrameLayout folderLayout;
    private RecyclerView folderRecyclerView;
    private View loadingView;
    private View bottomLayout;
    private TextView confirmTv;
    private ResourceAdapter resourceAdapter;
    private FolderAdapter folderAdapter;
    private TextView titleTv, tipsTv;
    /**
     * Destination of the most recent crop. onActivityResult reads it back, so it must be set
     * before any crop activity is launched.
     */
    private File cropOutputFile;
    /**
     * Set only by cropChooseItem. It points at the same copy held by a slot and by
     * mSelectedResources, so changing its path updates both.
     */
    private LocalResource cropSourceResource;
    /**
     * Taken from the fragment arguments. The value 7 hides the online button in initViews.
     */
    private int requestCode = 0;

    private ResourceConfig config;
    private View onlineButton;
    private ResourcePresenter presenter;
    /**
     * Both stay null until bottomLayout has been laid out, because they are created inside the
     * post() runnable in initViews.
     */
    private Animator hideAnimator, showAnimator;
    private LinearLayout selectFolderLayout;
    private RecyclerView chooseGridView;
    private TextView selectTipTv;
    private TextView chooseTipsTv;
    private MultiImageAdapter chooseAdapter;
    private View albumMaskView;
    /**
     * Read by onResourceItemClick. It is assigned late in initViews, after resourceAdapter has
     * been built.
     */
    private List<SelectableFilter> selectableFilters;
    //Multi
    private ChooseItem currentChooseItem;

    /**
     * Packs the config and request code into the arguments under "config" and "request_code", the
     * keys onViewCreated reads back, so the values survive fragment re-creation. ResourceConfig
     * must therefore be Serializable.
     */
    static ResourceSelectorFragment newInstance(@NonNull ResourceConfig config, int requestCode) {
        Bundle args = new Bundle();
        args.putSerializable("config", config);
        args.putInt("request_code", requestCode);
        ResourceSelectorFragment instance = new ResourceSelectorFragment();
        instance.setArguments(args);
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.brs_fragment_selector, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // A missing config shows a toast and returns before initViews and bindListeners, so no
        // view field or adapter gets set.
        config = args == null ? null : (ResourceConfig) args.getSerializable("config");
        if (config == null) {
            ToastUtil.show("ResourceConfig " + getString(R.string.rs_select_param_error), Toast.LENGTH_SHORT);
            return;
        }
        requestCode = args != null ? args.getInt("request_code") : 0;
        // On re-creation, the saved picks replace the contents of the config's selected list. This
        // must happen before initViews, which copies that list into mSelectedResources and uses it
        // to pre-fill the slots.
        if (savedInstanceState != null && savedInstanceState.getSerializable("selected") != null) {
            config.getSelectedList().clear();
            config.getSelectedList().addAll((ArrayList<LocalResource>) savedInstanceState.getSerializable("selected"));
        }
        initViews(view);
        bindListeners(view);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves mSelectedResources rather than the config list, so picks made during this session
        // are the ones restored.
        outState.putSerializable("selected", mSelectedResources);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here rather than in onViewCreated because it needs the loader manager. The config
        // type is mapped to a loader type, and the display filters decide which files appear.
        presenter = new ResourcePresenter(getContext(), getLoaderManager(),
                ResourceFileUtils.getLoaderType(config.getType()),
                config.getDisplayFilters());
        presenter.attachView(this);
        // Below Android M, storage access is granted at install, so data loads directly. Otherwise
        // loading waits for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasStoragePermission()) {
            requestStoragePermission();
        } else {
            loadResources();
        }
    }

    private void loadResources() {
        presenter.loadData();
    }

    private boolean hasStoragePermission() {
        int permission = PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return permission == PermissionChecker.PERMISSION_GRANTED;
    }

    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permStorage = {Manifest.permission.READ_EXTERNAL_STORAGE};
            // Request code 1 is never checked in the callback, which matches on the permission
            // name instead.
            requestPermissions(permStorage, 1);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a request for exactly the single storage permission is handled here. The permission
        // is re-checked directly instead of reading grantResults; a denial shows the settings
        // prompt.
        if (permissions.length == 1 && permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (hasStoragePermission()) {
                loadResources();
            } else {
                showPermissionDeniedDialog();
            }
        }
    }

    /**
     * 用户权限不足的提示框
     */
    private void showPermissionDeniedDialog() {
        // The dialog has only a positive button that leads to app settings. Dismissing it leaves
        // the grid empty.
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.rs_no_permission_to_access_external_storage)
                .setPositiveButton(R.string.rs_go_and_set, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                })
                .show();
    }

    /**
     * 跳转到设置权限页面
     */
    public void openAppSettings() {
        // Opens the system app-details page for this package. Any exception, for example when no
        // activity can handle the intent, is printed and swallowed.
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters here. resourceAdapter must exist before it is attached, mSelectedResources
     * must be filled before initMultiSelectItems pre-fills the slots, and updateConfirmState needs
     * confirmTv and albumMaskView already found.
     */
    private void initViews(View root) {

        titleTv = (TextView) root.findViewById(R.id.title_tv);
        tipsTv = (TextView) root.findViewById(R.id.tips_tv);

        currFolderTv = root.findViewById(R.id.curr_folder_tv);
        folderArrowView = root.findViewById(R.id.triangle);
        folderBgView = root.findViewById(R.id.folder_bg_view);
        folderLayout = root.findViewById(R.id.folder_layout);
        loadingView = root.findViewById(R.id.loading_pb);
        folderRecyclerView = root.findViewById(R.id.folder_recycler_view);
        onlineButton = root.findViewById(R.id.btn_Online);
        selectFolderLayout = root.findViewById(R.id.select_folder_layout);
        // The tips line appears only when the config has non-empty tips text.
        if (!TextUtils.isEmpty(config.getTips())) {
            tipsTv.setText(config.getTips());
            tipsTv.setVisibility(View.VISIBLE);
        }
        bottomLayout = root.findViewById(R.id.bottom_layout_multi_image_layout);
        chooseTipsTv = (TextView) root.findViewById(R.id.choose_tips);
        chooseGridView = root.findViewById(R.id.choose_gridview);
        confirmTv = (TextView) root.findViewById(R.id.confirm_tv);
        resRecyclerView = root.findViewById(R.id.res_recycler_iew);
        albumMaskView = root.findViewById(R.id.album_mask);
        selectTipTv = (TextView) root.findViewById(R.id.rs_select_tip);
        if (config.getSelectTip() != null) {
            selectTipTv.setVisibility(View.VISIBLE);
            selectTipTv.setText(config.getSelectTip());
        }
        // In fixed-number mode the slot strip is shown even before the multi-select setup below.
        if (config.getFixedNumber()) {
            chooseGridView.setVisibility(View.VISIBLE);
        }


        // The loader is created from a class name in the config. A null result throws at once
        // instead of failing later during image binding.
        ImageLoader imageLoader = ImageLoaderFactory.create(config.getImageLoader());
        if (imageLoader == null) {
            throw new RuntimeException("Unable to instantiate ImageLoader " + config.getImageLoader()
                    + ": make sure class name exists, is public, and has an empty constructor that is public");
        }
        // The adapter gets the config's selected list to mark already-picked items, plus the
        // multi-select and camera-cell flags.
        resourceAdapter = new ResourceAdapter(root.getContext(), imageLoader, config.getSelectedList(), selectableFilters, config.isMultiSelect(), config.getIsNeedCamera());

        // Pre-selected items count toward the min/max limits and fill the first slots.
        if (config.getSelectedList() != null) {
            mSelectedResources.addAll(config.getSelectedList());
        }
        updateConfirmState();

        resourceAdapter.setRecyclerView(resRecyclerView);
        resRecyclerView.setLayoutManager(new GridLayoutManager(root.getContext(), config.getSpanCount()));
        // 2dp gaps between cells with no outer edge spacing, so the grid runs flush to the screen
        // sides.
        GridSpacingDecoration itemDecoration = new GridSpacingDecoration(DisplayUtil.dpToPx(2f), 0);
        itemDecoration.setIncludeHorizontalEdge(false);
        itemDecoration.setIncludeVerticalEdge(false);
        resRecyclerView.addItemDecoration(itemDecoration);
        resRecyclerView.setAdapter(resourceAdapter);

        // Being clickable, the bottom bar absorbs taps so they don't reach the grid cells
        // underneath it.
        bottomLayout.setClickable(true);

        if (config.isMultiSelect()) {
            onlineButton.setVisibility(View.GONE);
            initMultiSelectItems();
            bottomLayout.setVisibility(View.VISIBLE);
            // Builds the count shown in the tips. Fixed mode shows just the maximum, e.g. "3";
            // otherwise it shows a range, e.g. min 1 and max 9 give "1-9".
            String limit = "";
            if (config.getFixedNumber()) {
                limit = "" + config.getMaxNumber();
            } else {
                limit = config.getMinNumber() + "-" + config.getMaxNumber();
            }
            List<CropOption> cropOptions = config.getCropOptions();
            // Chooses the tip by type bits (bit 2 is what openCamera treats as video) and by
            // whether crop options exist. Both bits give the mixed tip; the photo-only tips take
            // an extra "1" argument before the limit.
            if ((config.getType() & 1) > 0 && (config.getType() & 2) > 0) {
                if (cropOptions != null && cropOptions.size() > 0) {
                    chooseTipsTv.setText(String.format(Locale.US, getString(R.string.select_multi_resource_and_crop_tips), limit));
                } else {
                    chooseTipsTv.setText(String.format(Locale.US, getString(R.string.select_multi_resource_tips), limit));
                }
            } else if ((config.getType() & 1) > 0) {
                if (cropOptions != null && cropOptions.size() > 0) {
                    chooseTipsTv.setText(
                            String.format(Locale.US, getString(R.string.select_multi_photo_and_crop_tips), "1", limit));
                } else {
                    chooseTipsTv.setText(
                            String.format(Locale.US, getString(R.string.select_multi_photo_range_tips), "1", limit));
                }

            } else if ((config.getType() & 2) > 0) {
                if (cropOptions != null && cropOptions.size() > 0) {
                    chooseTipsTv.setText(String.format(Locale.US, getString(R.string.select_multi_video_and_crop_tips), limit));
                } else {
                    chooseTipsTv.setText(String.format(Locale.US, getString(R.string.select_multi_video_tips), limit));
                }

            }
            // The strip adapter is created only here, so chooseAdapter stays null in single-select
            // mode; onResourceItemClick and onActivityResult test for that.
            initChooseList();
        }
        // Request code 7 hides the online button whatever the selection mode.
        if (requestCode == 7) {
            onlineButton.setVisibility(View.GONE);
        }
        selectableFilters = config.getSelectableFilters();

        folderAdapter = new FolderAdapter(root.getContext(), imageLoader);
        folderRecyclerView.setLayoutManager(new LinearLayoutManager(root.getContext(), LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration itemDecoration1 = new DividerItemDecoration(root.getContext(), DividerItemDecoration.VERTICAL);
        Drawable divider = ContextCompat.getDrawable(root.getContext(), R.drawable.mp_folder_item_divider);
        if (divider != null) {
            // The divider spans the full screen width and is 1px tall.
            divider.setBounds(0, 0, getResources().getDisplayMetrics().widthPixels, 1);
            itemDecoration1.setDrawable(divider);
        }
        folderRecyclerView.addItemDecoration(itemDecoration1);
        folderRecyclerView.setAdapter(folderAdapter);

        // Deferred with post() so getHeight() returns the measured bar height; read straight away,
        // before layout, it would be 0.
        bottomLayout.post(new Runnable() {
            @Override
            public void run() {
                final int tmpHeight = bottomLayout.getHeight();
                if (bottomLayout.getVisibility() == View.VISIBLE) {
                    // Pads the grid by the bar height so the last row can scroll clear of the bar
                    // that overlays it.
                    resRecyclerView.setPadding(0, 0, 0, tmpHeight);
                }
                // Slides the bar down by its own height, off its resting place, and drops the grid
                // padding as the slide starts.
                showAnimator = ObjectAnimator.ofFloat(bottomLayout, "translationY", 0, tmpHeight);
                showAnimator.setDuration(300);
                showAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        resRecyclerView.setPadding(0, 0, 0, 0);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                // Slides the bar back from its own height to rest. On start it makes the bar
                // visible and restores the padding.
                hideAnimator = ObjectAnimator.ofFloat(bottomLayout, "translationY", tmpHeight, 0);
                hideAnimator.setDuration(300);
                hideAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        bottomLayout.setVisibility(View.VISIBLE);
                        resRecyclerView.setPadding(0, 0, 0, tmpHeight);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        });
    }

    /**
     * Creates maxNumber empty slots, then fills the first ones from pre-selected picks. The
     * pre-selected count must not exceed maxNumber, or get(i) throws.
     */
    private void initMultiSelectItems() {
        for (int i = 0; i < config.getMaxNumber(); i++) {
            ChooseItem tmp = new ChooseItem();
            mChooseItems.add(tmp);
        }
        for (int i = 0; i < mSelectedResources.size(); i++) {
            ChooseItem tmp = mChooseItems.get(i);
            tmp.resource = mSelectedResources.get(i);
        }
        // Gives slots their default media type, cut to the slot count; e.g. 5 types with 3 slots
        // set only the first 3. Type 2 makes bindItemView show the video placeholder.
        if (config.getDefaultInputType() != null) {
            int length = Math.min(config.getDefaultInputType().length, mChooseItems.size());
            for (int i = 0; i < length; i++) {
                ChooseItem tmp = mChooseItems.get(i);
                tmp.mediaType = config.getDefaultInputType()[i];
            }
        }
        // Marks the first empty slot as current, so the first tap fills it.
        selectNextEmptySlot();
    }

    private void initChooseList() {
        chooseAdapter = new MultiImageAdapter();
        // A horizontal list, so the slots scroll sideways in the bottom bar.
        chooseGridView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        chooseGridView.setAdapter(chooseAdapter);
    }

    /**
     * Crops the pick in a tapped slot. Crop options are indexed by slot position, so slot 2 uses
     * option 2. Null or empty options, a null option or an empty slot make the tap a no-op.
     */
    private void cropChooseItem(int pos) {

        List<CropOption> cropOptions = config.getCropOptions();

        if (cropOptions == null || cropOptions.size() == 0) {
            return;
        }
        CropOption cropOptionn = cropOptions.get(pos);
        if (cropOptionn == null) {
            return;
        }
        if (mChooseItems.get(pos).resource == null) {
            return;
        }
        LocalResource localResource = mChooseItems.get(pos).resource;
        // Starts with an output file of kind 1; the mp4 branch replaces it with kind 4, the kind
        // onActivityResult uses for video.
        cropOutputFile = ResourceFileUtils.createOutputFile(titleTv.getContext(), 1);
        cropSourceResource = localResource;
        // A readable mask file sends the pick to the mask crop service with a default rect of the
        // aspect values, e.g. aspect 9x16 gives Rect(0,0,9,16). The result returns under request
        // code 88.
        if (isMaskFileValid(cropOptionn)) {
            Rect defaultCropRect = new Rect(0,
                    0,
                    cropOptionn.aspectX,
                    cropOptionn.aspectY);
            File maskFile = new File(cropOptionn.maskFilePath);
            ServiceAxis.AxisServices.getService(IVECropService.class).startMaskCrop(this, Uri.fromFile(new File(localResource.path)), Uri.fromFile(maskFile), defaultCropRect, cropOutputFile.getAbsolutePath(), 88);
        } else {
            ResourceImageCropActivity.CropOption cropOption = new ResourceImageCropActivity.CropOption();
            // Paths ending in .mp4 go to the video cropper, trimmed from 0 up to the option's
            // maxLength, with the result under request code 89. Everything else goes to the image
            // crop activity under 88.
            if (isMp4Path(localResource.path)) {
                cropOutputFile = ResourceFileUtils.createOutputFile(titleTv.getContext(), 4);
                CropIntentHelper.newBuilder(this).setCropType(cropOptionn.aspectRatioType)
                        .setInputVideoPath(localResource.path)
                        .setOutputVideoPath(cropOutputFile.getAbsolutePath())
                        .setMinOutputVideoDurationMs(0L)
                        .setMaxOutputVideoDurationMs((long) cropOptionn.maxLength)
                        .setOutputVideoSize(cropOptionn.outputX, cropOptionn.outputY)
                        .setRequestCode(89)
                        .start();
            } else {
                cropOption.aspectX = cropOptionn.aspectX;
                cropOption.aspectY = cropOptionn.aspectY;
                cropOption.outputX = cropOptionn.outputX;
                cropOption.outputY = cropOptionn.outputY;
                cropOption.outputFormat = ResourceFileUtils.toOutputFormat(config.getCropOutputFormat());
                if (config.isFreeCrop()) {
                    // Decoding bounds only reads the image dimensions without allocating pixels,
                    // so the free-crop screen knows the full image size.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(localResource.path, options);
                    cropOption.imgWidth = options.outWidth;
                    cropOption.imgHeight = options.outHeight;
                }
                ResourceImageCropActivity.start(this, Uri.fromFile(new File(localResource.path)), Uri.fromFile(cropOutputFile), cropOption, 88);
            }
        }
        // An analytics event is reported after whichever crop was launched.
        final Property property = new Property();
        property.putString("key1", "0");
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13602", "0004", property);
    }

    /**
     * A mask counts as valid only when its path is non-empty and the file both exists and is
     * readable.
     */
    private boolean isMaskFileValid(CropOption option) {
        if (option.maskFilePath == null || option.maskFilePath.isEmpty()) {
            return false;
        }
        File maskFile = new File(option.maskFilePath);
        if (!maskFile.exists() || !maskFile.canRead()) {
            return false;
        }
        return true;
    }

    private void bindListeners(View root) {
        // Back finishes the host without setting a result and reports an analytics event.
        root.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
                final Property property = new Property();
                property.putString("key1", "0");
                HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13601", "0011", property);
            }
        });

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });

        // The folder header toggles the folder list, using its visibility as the state.
        selectFolderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFolderListVisible()) {
                    hideFolderList();
                } else {
                    showFolderList();
                }
            }
        });

        // A tap on the dimmed area around the folder list closes it.
        folderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFolderList();
            }
        });

        resourceAdapter.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, SparseArray<String> extra) {
                // With the camera enabled, position 0 is the camera cell rather than a resource.
                if (position == 0 && config.getIsNeedCamera()) {
                    openCamera();
                } else {
                    // A file deleted since loading is dropped from the grid and the tap is
                    // ignored. This check reads getItem before the bounds check below.
                    if (!BitmapSaveUtil.fileExists(resourceAdapter.getItem(position).path)) {
                        resourceAdapter.removeItem(position);
                        return;
                    }
                    if (position >= 0 && position < resourceAdapter.getItemCount()) {
                        LocalResource resource = resourceAdapter.getItem(position);
                        // extra may hold a per-position suffix. A missing or empty value becomes
                        // "", which turns off the suffix check in onResourceItemClick.
                        onResourceItemClick(resource, position, TextUtils.isEmpty(extra.get(position)) ? "" : extra.get(position));
                    }
                }

            }
        });

        folderAdapter.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, SparseArray<String> extra) {
                // Switching folders updates the adapter's selected folder, the grid contents and
                // the header title, then closes the list.
                if (position >= 0 && position < folderAdapter.getItemCount()) {
                    LocalResourceFolder folder = folderAdapter.getItem(position);
                    folderAdapter.setSelectedFolder(folder);
                    resourceAdapter.setResources(folder.getResourceList());
                    currFolderTv.setText(folder.getName());
                    hideFolderList();
                }
            }
        });

        onlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.dralavo.commonutil.util.ToastUtil.show("该功能待未实现");
                ResourceHelper.openOnlineResource();
            }
        });
    }

    /**
     * Builds the camera input for the record route: front camera, switching allowed, 544x960
     * output, normal speed.
     */
    private void openCamera() {
        InputBean.CameraInfo cameraInfo = new InputBean.CameraInfo();
        cameraInfo.front_camera = true;
        cameraInfo.switch_camera = true;
        cameraInfo.enable_shadow = false;
        cameraInfo.output_width = 544;//摄像头输出宽度
        cameraInfo.output_height = 960;//摄像头输出高度
        cameraInfo.speed = 1.0f;
        cameraInfo.effect_path = "NORMAL_EFFECT";
        String sourceFrom = "1";
        // Recording is video whenever type bit 2 is set, even if the image bit is set as well.
        boolean isVideo = (config.getType() & 2) > 0;
        if (isVideo) {
            cameraInfo.output_path = "temp.mp4";
            List<CropOption> cropOptions = config.getCropOptions();
            // Clip length comes from the crop option for the next slot, index = picks so far; e.g.
            // 2 picks and 4 options use options[2].maxLength. Otherwise targetDuration rounded to
            // whole seconds is used (12400 gives round(12.4)=12, so 12000). Failing both, it is
            // 10000.
            if (cropOptions != null && cropOptions.size() > mSelectedResources.size()) {
                cameraInfo.record_duration = cropOptions.get(mSelectedResources.size()).maxLength;
            } else {
                if (this.config.getTargetDuration() != 0) {
                    cameraInfo.record_duration = Math.round(this.config.getTargetDuration() / 1000f) * 1000;
                } else {
                    cameraInfo.record_duration = 10000;
                }
            }
            sourceFrom = "2";
        } else {//图片拍照
            cameraInfo.output_path = "temp.jpg";
        }
        final InputBean inputBean = new InputBean();
        inputBean.type = "open_camera";//打开摄像头
        inputBean.multiCameraInfo = new ArrayList<>();   //相机参数
        inputBean.multiCameraInfo.add(cameraInfo);
        // Camera and storage permissions are always asked for, and audio recording is added for
        // video.
        final List<String> permissions = new ArrayList<>(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE));
        if (isVideo) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }

        String[] mPermissions = new String[permissions.size()];
        for (int i = 0; i < permissions.size(); i++) {
            mPermissions[i] = permissions.get(i);
        }
        // An effectively final copy is needed because the anonymous callback captures it.
        String finalSourceFrom = sourceFrom;
        PermissionUtils.permission(true, mPermissions).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                // Navigates only when every requested permission was granted. A partial grant
                // shows the manual-settings dialog instead. The record screen is started with
                // request code 100, which onActivityResult handles.
                if (permissionsGranted.size() == permissions.size()) {
                    ARouter.getInstance()
                            .build("/MaterialCamera/record")
                            .withSerializable("input_bean", inputBean)
                            .withString("source_from", finalSourceFrom)
                            .navigation(getActivity(), 100);
                } else {
                    new RequestPermissionHelper(ResourceSelectorFragment.this).showManualSettingsDialog();
                }
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                // The denial dialog is shown only when the host is an AppCompatActivity that is
                // still alive.
                final Activity activity = getActivity();
                if (activity instanceof AppCompatActivity) {
                    if (activity.isDestroyed() || activity.isFinishing()) return;
                    new RequestPermissionHelper(activity).showManualSettingsDialog();
                }
            }
        }).request();
    }

    private void updateFolder(String folderName, List<LocalResource> list) {
        // A null folder name is shown as empty text.
        currFolderTv.setText(folderName == null ? "" : folderName);
        resourceAdapter.setResources(list);
    }

    private void onResourceItemClick(@NonNull LocalResource resource, int position, String suffix) {

        // If the file has vanished, the item is removed from the grid and a toast is shown. Any
        // slot holding the same path is also cleared, scanning backwards through the slots. In
        // single-select there is no strip, so this is only logged.
        if (!BitmapSaveUtil.fileExists(resource.path)) {
            resourceAdapter.removeItem(position);
            ToastUtil.showRes(R.string.ssdk_share_file_not_exist);
            if (chooseAdapter != null) {
                for (int i = chooseAdapter.getItemCount() - 1; i >= 0; i--) {
                    ChooseItem item = chooseAdapter.getChooseItem(i);
                    if (item != null && item.resource != null && item.resource.path.equals(resource.path)) {
                        chooseAdapter.removeChooseItem(i);
                    }
                }
            } else {
                KLog.e("ResourceSelector", "onResourceItemClick->mChooseListAdapter == null");
            }
            return;
        }

        // Multi-select checks run in order: filters (which reject silently), video cap, total cap,
        // suffix, file size, mp4 compatibility and image size. The first failure stops the pick.
        if (config.isMultiSelect()) {
            if (selectableFilters != null && selectableFilters.size() > 0) {
                for (SelectableFilter filter : selectableFilters) {
                    if (!filter.selectable(titleTv.getContext(), mSelectedResources, resource)) {
                        return;
                    }
                }
            }

            // The video cap applies only when limiting is enabled and the tapped item has type 2.
            if (config.isLimitVideoCount() && isVideoLimitReached() && resource.type == 2) {
                ToastHelper.show(
                        getString(R.string.rs_select_max_video_limit, config.getMaxVideoNumber()));
                return;
            }

            if (mSelectedResources.size() >= config.getMaxNumber()) {
                ToastHelper.show(
                        getString(R.string.rs_select_max_select_num, config.getMaxNumber()));
                return;
            }
            if (!TextUtils.isEmpty(suffix) && resource.path.contains(suffix)) {
                ToastHelper.showRes(R.string.resource_not_valid);
                return;
            }
            // Rejects files above 1,024,000,000 bytes, about 976 MiB.
            if (resource.fileLength > 1024000000L) {
                ToastHelper.showRes(R.string.resource_not_valid);
                return;
            }

            KLog.d("ResourceSelector", "support = " + resource.path);
            // Only .mp4 paths are probed; anything else passes here and goes on to the image size
            // check.
            boolean support = isMp4Path(resource.path) ? isVideoCompatible(resource.path) : true;
            if (!support) {
                ToastHelper.showRes(R.string.resource_not_valid);
                return;
            }

            if (!isMp4Path(resource.path)) {
                int[] imgSize = ImageUtils.getImageSize(resource.path);
                // Since && binds tighter than ||, an image is rejected when both sides exceed 5000
                // (6000x6000 fails, 6000x4000 passes) or when either side reads 0, i.e. the size
                // could not be read.
                if (imgSize[0] > 5000 && imgSize[1] > 5000 ||
                        imgSize[0] == 0 || imgSize[1] == 0) {
                    ToastHelper.showRes(R.string.resource_not_valid);
                    return;
                }
            }
            // Stores a copy so that later path rewrites from cropping leave the adapter's item
            // untouched.
            LocalResource resourceCpy = resource.copy();
            if (currentChooseItem != null) {
                // Inserting at the slot index keeps the list in slot order. E.g. slots [A, empty,
                // C] with slot 1 current and picks [A, C]: add(1, X) gives [A, X, C].
                int index = mChooseItems.indexOf(currentChooseItem);
                mSelectedResources.add(index, resourceCpy);
                currentChooseItem.resource = resourceCpy;
                currentChooseItem.selected = false;
                // If no slot is empty, currentChooseItem keeps pointing at the slot just filled.
                // The max-count check above then blocks further inserts.
                selectNextEmptySlot();
            } else {
                mSelectedResources.add(resourceCpy);
                // Without a current slot, the pick is appended and fills the slot at its new
                // index, then the next slot, if any, becomes current.
                ChooseItem item = mChooseItems.get(mSelectedResources.size() - 1);
                item.resource = resourceCpy;
                item.selected = false;
                if (mSelectedResources.size() < mChooseItems.size()) {
                    currentChooseItem = mChooseItems.get(mSelectedResources.size());
                    currentChooseItem.selected = true;
                }
            }
            // Scrolls the strip to the current slot so the next target stays in view.
            chooseGridView.smoothScrollToPosition(mChooseItems.indexOf(currentChooseItem));
            updateConfirmState();
            chooseAdapter.notifyDataSetChanged();
        } else {
            // Single-select checks only the suffix and the filters, then either crops or returns
            // the pick at once.
            if (!TextUtils.isEmpty(suffix) && resource.path.contains(suffix)) {
                ToastHelper.showRes(R.string.resource_not_valid);
                return;
            }
            if (selectableFilters != null && selectableFilters.size() > 0) {
                for (SelectableFilter filter : selectableFilters) {
                    if (!filter.selectable(titleTv.getContext(), mSelectedResources, resource)) {
                        return;
                    }
                }
            }
            // In single-select the pick is either cropped, with the cropped file returned from
            // onActivityResult, or recorded and returned at once.
            if (shouldCropResource(resource)) {
                cropResource(resource);
            } else {
                mSelectedResources.add(resource.copy());
                confirmSelection();
            }
        }
    }

    /**
     * A video passes only if probing succeeds, it has a video codec, neither side exceeds 3000,
     * the duration does not exceed 60*60, and the codec starts with h264 or mpeg. If it has audio,
     * the codec name must contain aac or mp3; no audio is accepted.
     */
    private boolean isVideoCompatible(String path) {
        MediaInfo mediaInfo = MediaProbe.getMediaInfo(path, false);
        if (mediaInfo == null) {
            return false;
        }

        String videoCodec = mediaInfo.videoCodec;
        String audioCodec = mediaInfo.audioCodec;
        if (TextUtils.isEmpty(videoCodec)) return false;
        if (mediaInfo.width > 3000 || mediaInfo.height > 3000) return false;
        if (mediaInfo.duration > 60 * 60) return false;

        if (!(videoCodec.startsWith("h264") || videoCodec.startsWith("mpeg"))) {
            return false;
        }

        if (audioCodec == null) {
            return true;
        }

        return audioCodec.contains("aac")
                || audioCodec.contains("mp3");
    }

    /**
     * Counts type-2 picks; the limit counts as reached only when the count equals the configured
     * video maximum.
     */
    private boolean isVideoLimitReached() {
        int size = 0;
        for (LocalResource res : mSelectedResources) {
            if (res.type == 2) {
                size++;
            }
        }
        return size == config.getMaxVideoNumber();
    }

    /**
     * Matches a case-insensitive .mp4 suffix, so "CLIP.MP4" counts. Other containers take the
     * image path in onResourceItemClick.
     */
    private boolean isMp4Path(String path) {
        if (path == null) {
            return false;
        }
        String lowPath = path.toLowerCase();
        return lowPath.endsWith(".mp4");
    }

    private void updateConfirmState() {
        // Confirm is active only while min ≤ picks ≤ max; e.g. with min 2 and max 5, one pick
        // leaves it inactive.
        confirmTv.setActivated(mSelectedResources.size() <= config.getMaxNumber() && mSelectedResources.size() >= config.getMinNumber());
        if (mSelectedResources.size() >= config.getMinNumber()) {
            confirmTv.setTextColor(0xffffffff);
        } else {
            confirmTv.setTextColor(0xffffffff);
        }
        // When every slot is full, the mask is shown over the album.
        if (mSelectedResources.size() == config.getMaxNumber()) {
            albumMaskView.setVisibility(View.VISIBLE);
        } else {
            albumMaskView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Makes the first empty slot current and selected. Other slots' flags are left as they are, so
     * callers clear them first if needed. If no slot is empty, the current slot is not changed.
     */
    private void selectNextEmptySlot() {
        for (ChooseItem tmp : mChooseItems) {
            if (tmp.resource == null) {
                currentChooseItem = tmp;
                currentChooseItem.selected = true;
                return;
            }
        }
    }


    /**
     * Only type-1 resources are cropped. Auto-aspect mode or positive aspect settings turn
     * cropping on.
     */
    private boolean shouldCropResource(LocalResource resource) {
        if (resource.type != 1) return false;
        if (config.isAutoAspect() ||
                (config.getCropAspectX() > 0 && config.getCropAspectY() > 0) ||
                (config.getCropOutputX() > 0 && config.getCropAspectY() > 0)) {
            return true;
        }
        return false;
    }

    private void cropResource(@NonNull LocalResource resource) {
        startCrop(resource.path);
    }

    /**
     * 开始裁剪
     */
    private void startCrop(@NonNull String path) {
        ResourceImageCropActivity.CropOption cropOption = new ResourceImageCropActivity.CropOption();
        // Fixed aspect values are passed only outside auto-aspect mode, and only when at least one
        // of them is positive.
        if (!config.isAutoAspect() && (config.getCropAspectX() > 0 ||
                config.getCropAspectY() > 0)) {
            //传递裁剪宽高
            cropOption.aspectX = config.getCropAspectX();
            cropOption.aspectY = config.getCropAspectY();
        }
        if (config.isFreeCrop()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            cropOption.imgWidth = options.outWidth;
            cropOption.imgHeight = options.outHeight;
        }

        cropOption.outputX = config.getCropOutputX();
        cropOption.outputY = config.getCropOutputY();
        cropOption.outputFormat = ResourceFileUtils.toOutputFormat(config.getCropOutputFormat());
        // The output file is created to match the chosen output format.
        cropOutputFile = ResourceFileUtils.createOutputFile(titleTv.getContext(), cropOption.outputFormat);

        // The result arrives under request code 88. In single-select mode onActivityResult turns
        // the cropped file into the returned pick.
        ResourceImageCropActivity.start(this, Uri.fromFile(new File(path)), Uri.fromFile(cropOutputFile), cropOption, 88);
    }

    /**
     * 确认选择完成
     */
    private void confirmSelection() {
        // The selection count is reported to analytics before any check, so aborted confirmations
        // are counted too.
        final Property property = new Property();
        property.putString("key1", "0");
        property.putString("key2", "" + mSelectedResources.size());
        HiidoReporter.INSTANCE.reportPropertyEvent("13302", "0001", property);

        // If any picked file has since been deleted, the whole confirmation is aborted with a
        // link-error toast.
        for (LocalResource res : mSelectedResources) {
            if (!BitmapSaveUtil.fileExists(res.path)) {
                //文件不存在，提示链接出错
                ToastHelper.showRes(R.string.file_loader_url_error);
                return;
            }
        }

        if (mSelectedResources.size() < config.getMinNumber()) {
            // Below the minimum, the tips text built in initViews is repeated as a toast.
            ToastHelper.show(chooseTipsTv.getText().toString());
        } else {
            returnResult(mSelectedResources);
        }

    }

    /**
     * Logs each returned path, then sets RESULT_OK with the list under "select_result" and
     * finishes. If the fragment is no longer attached, nothing is returned.
     */
    private void returnResult(@NonNull ArrayList<LocalResource> paths) {
        for (LocalResource r : paths) {
            KLog.info("multi", "return result path %s", r.path);
        }
        Activity act = getActivity();
        if (act != null) {
            Intent i = new Intent();
            i.putExtra("select_result", paths);
            act.setResult(Activity.RESULT_OK, i);
            act.finish();
        }
    }

    private void showFolderList() {

        // The layout must be visible before the fade and slide-in start; the rotated arrow marks
        // the list as open.
        folderLayout.setVisibility(View.VISIBLE);
        Animation animAlphaIn = AnimationUtils.loadAnimation(getActivity(), R.anim.rs_alpha_in);
        folderBgView.startAnimation(animAlphaIn);

        Animation animSlideLeftIn = AnimationUtils.loadAnimation(getActivity(), R.anim.rs_slide_in_from_top);
        folderRecyclerView.startAnimation(animSlideLeftIn);

        folderArrowView.setRotation(180f);
    }

    private void hideFolderList() {

        // The same listener is set on both animations, so GONE is applied when either one ends.
        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                folderLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };

        Animation animAlphaIn = AnimationUtils.loadAnimation(getActivity(), R.anim.rs_alpha_out);
        animAlphaIn.setAnimationListener(listener);
        folderBgView.startAnimation(animAlphaIn);

        Animation animSlideLeftIn = AnimationUtils.loadAnimation(getActivity(), R.anim.rs_slide_out_to_top);
        animSlideLeftIn.setAnimationListener(listener);
        folderRecyclerView.startAnimation(animSlideLeftIn);

        folderArrowView.setRotation(0);
    }

    private boolean isFolderListVisible() {
        return folderLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Keeps the folder the user picked across reloads, and falls back to the first folder on the
     * first load. With no folders, the grid is cleared.
     */
    @Override
    public void showData(List<LocalResourceFolder> folders) {
        LocalResourceFolder currFolder = folderAdapter.getSelectedFolder();
        if (currFolder == null && folders != null && folders.size() > 0) {
            currFolder = folders.get(0);
        }
        if (currFolder == null) {
            updateFolder("", new ArrayList<>());
        } else {
            updateFolder(currFolder.getName(), currFolder.getResourceList());
        }

        folderAdapter.setFolders(folders, currFolder);
    }

    @Override
    public boolean isDestroy() {
        // Reports isDetached() as the view's destroyed state, which the presenter can check before
        // delivering data.
        return isDetached();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful crop (88 image or mask, 89 video) is used only if its output file exists.
        // The slot's pick gets the new path and the strip is refreshed. In single-select the
        // cropped file comes back as a new image resource.
        if ((requestCode == 88 || requestCode == 89) && Activity.RESULT_OK == resultCode) {
            //裁剪完成
            if (BitmapSaveUtil.fileExists(cropOutputFile.getAbsolutePath())) {
                if (cropSourceResource != null) {
                    cropSourceResource.path = cropOutputFile.getAbsolutePath();
                }
                if (chooseAdapter != null) {
                    chooseAdapter.notifyDataSetChanged();
                } else if (!config.isMultiSelect()) {
                    ArrayList<LocalResource> arrayList = new ArrayList<>();
                    arrayList.add(LocalResource.createImageTypeLocalResource(cropOutputFile));
                    returnResult(arrayList);
                }
            }
        } else if (requestCode == 100) {
            // A camera result has no resultCode check, and no data means nothing happens. The
            // first recorded file is copied to a new output file of kind 4 for video or 1
            // otherwise.
            if (data == null) return;
            Bundle bundle = data.getExtras();
            EffectRecordData effectRecordData = (EffectRecordData) bundle.getSerializable("recode_data");
            if (effectRecordData.getVideoList() != null && effectRecordData.getVideoList().size() != 0) {
                String filepath = (String) effectRecordData.getVideoList().get(0);
                String destPath = "";
                boolean isVideo = (config.getType() & 2) != 0;
                if (isVideo) {
                    destPath = ResourceFileUtils.createOutputFile(titleTv.getContext(), 4).getAbsolutePath();
                } else {
                    destPath = ResourceFileUtils.createOutputFile(titleTv.getContext(), 1).getAbsolutePath();
                }
                BitmapSaveUtil.copyFile(filepath, destPath);
                // The copy is written into the adapter's item at position 0, which is then fed
                // through the normal tap handling as if the user had picked it.
                LocalResource localResource = resourceAdapter.getItem(0);
                if (localResource != null) {
                    localResource.path = destPath;
                    onResourceItemClick(localResource, 0, "");
                }
            } else {
                KLog.e("ResourceSelector", "EffectRecordActivity没有拍摄文件路径");
                ToastUtil.showRes(R.string.file_loader_url_error);
            }
        }
    }

    /**
     * Returns true when the back press was used to close the folder list; the host handles the
     * back press otherwise.
     */
    public boolean handleBackPress() {
        if (isFolderListVisible()) {
            hideFolderList();
            return true;
        }
        return false;
    }

    /**
     * A slot in the bottom strip: its pick, whether it is the current target, and the media type
     * that picks its placeholder.
     */
    class ChooseItem {
        public LocalResource resource;
        public boolean selected;
        public int mediaType;
    }

    class MultiImageViewHolder extends RecyclerView.ViewHolder {
        public XuanCornerImageView imageView;
        public ImageView placeholderView;
        public View itemContainer;
        public View deleteView;
        public TextView orderTv;


        public MultiImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);
            itemContainer = itemView.findViewById(R.id.item_container);
            orderTv = itemView.findViewById(R.id.order);
            placeholderView = itemView.findViewById(R.id.placeholder);
            deleteView = itemView.findViewById(R.id.del);
        }
    }

    /**
     * Shows the mChooseItems slots. Taps crop a slot's pick and delete buttons empty the slot.
     */
    class MultiImageAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItemView((MultiImageViewHolder) holder, position);
        }

        @NonNull
        public MultiImageViewHolder createItemViewHolder(@NonNull final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.brs_item_multi_image, parent, false);
            return new MultiImageViewHolder(view);
        }

        public void bindItemView(@NonNull final MultiImageViewHolder holder, int position) {
            // The bound position is stored as a tag and read back on click to choose the slot to
            // crop.
            holder.itemContainer.setTag(Integer.valueOf(position));
            holder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    cropChooseItem(pos);
                }
            });
            holder.deleteView.setTag(Integer.valueOf(position));
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete uses the holder's layout position at click time rather than the
                    // position captured when binding.
                    removeChooseItem(holder.getLayoutPosition());
                }
            });

            // The current slot is highlighted along with its order number.
            boolean selected = mChooseItems.get(position).selected;
            holder.itemContainer.setSelected(selected);
            holder.orderTv.setSelected(selected);
            if (mChooseItems.get(position).resource != null) {
                holder.placeholderView.setVisibility(View.INVISIBLE);
                holder.deleteView.setVisibility(View.VISIBLE);

                Glide.with(holder.imageView).
                        load(mChooseItems.get(position).resource.path)
                        .centerCrop()
                        .into(holder.imageView);
            } else {
                holder.placeholderView.setVisibility(View.VISIBLE);
                Drawable drawable;
                // Empty slots show a video placeholder for media type 2 and an image placeholder
                // otherwise; the old thumbnail is cleared.
                if (mChooseItems.get(position).mediaType == 2) {
                    drawable = getContext().getResources().getDrawable(R.drawable.input_multi_video_item_placeholder);
                } else {
                    drawable = getContext().getResources().getDrawable(R.drawable.input_multi_image_item_placeholder);
                }
                holder.placeholderView.setImageDrawable(drawable);

                holder.deleteView.setVisibility(View.INVISIBLE);
                holder.imageView.setImageDrawable(null);
            }
            holder.orderTv.setTextColor(0xFFFFFFFF);
            // Order numbers are 1-based, so slot 0 shows "1".
            holder.orderTv.setText(String.valueOf(position + 1));
        }

        @Override
        public int getItemCount() {
            return mChooseItems.size();
        }

        /**
         * Empties a slot and removes its pick from the list with List.remove(Object), which
         * matches by equals. All highlights are cleared, then the first empty slot becomes
         * current; e.g. deleting B from full slots [A, B, C] makes slot 1 current.
         */
        public void removeChooseItem(int layoutPosition) {
            ChooseItem removeItem = mChooseItems.get(layoutPosition);
            mSelectedResources.remove(removeItem.resource);
            removeItem.resource = null;

            for (ChooseItem tmp : mChooseItems) {
                tmp.selected = false;
            }

            selectNextEmptySlot();

            updateConfirmState();
            chooseAdapter.notifyDataSetChanged();
            if (config.isMultiSelect()) {
                if (mSelectedResources.isEmpty()) {
                }
            }
        }

        public ChooseItem getChooseItem(int position) {
            return mChooseItems.get(position);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the view before destroying the presenter. Setting the field to null makes
        // refreshOnRestart skip the reload.
        if (presenter != null) {
            presenter.detachView();
            presenter.destroy();
            presenter = null;
        }
    }

    /**
     * Rebinds the grid so deleted files show, then asks the presenter to reload folder data, which
     * arrives again through showData.
     */
    public void refreshOnRestart() {
        KLog.info("ResourceSelector", "onRestart");
        if (resourceAdapter != null) {
            resourceAdapter.notifyDataSetChanged();
        }
        if (presenter != null) {
            presenter.reload();
        }
    }
}
