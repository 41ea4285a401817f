/*
 * Lets the user pick several images for one form input, shows them in a horizontal strip, and lets
 * them crop, replace or drag-reorder each one. Two lists hold the state: resources is the images
 * actually chosen, in strip order, and paddedResources is that list cycled up to the number of
 * slots the input bean defines, which is what callers read back. Tapping the root view opens the
 * picker; its result arrives in onActivityResult under the first request code, which rebuilds both
 * lists and the UI. Tapping an item records editIndex and opens a popup, and the crop (second
 * request code) or replace (1001) result then overwrites that entry. Every change that alters the
 * lists ends in handleInBackground.
 */
package com.yy.bi.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.basesdk.login.LoginHelper;
import com.bi.basesdk.pojo.InputBean;
import com.bi.basesdk.pojo.InputMultiBean;
import com.bi.baseui.common.ShadowLayout;
import com.bi.baseui.imageview.XuanCornerImageView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralavo.commonutil.util.DisplayUtil;
import com.dralavo.mediaprocessing.bean.MediaCropOption;
import com.dralavo.mediaprocessing.bean.UriResource;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.cropper.VEMaskImageCropperActivity;
import com.yy.bi.videoeditor.report.VESrvMgr;
import com.yy.bi.videoeditor.widget.ImagePopWindow;
import com.yy.bi.videoeditor.widget.ItemTouchCallback;
import com.yy.bi.videoeditor.widget.ItemTouchHelperAdapter;
import com.yy.bimodule.resourceselector.resource.ResourceImageCropActivity;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.util.pref.SharedPrefUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 图片替换的Input
 * tip: 从选择器中选择(多选)
 */
public class InputMultiImageComponent extends InputComponent {

    /**
     * One item's width in pixels, used as the per-item scroll step after a new selection.
     */
    private final int itemWidth = DisplayUtil.dpToPixels(64);
    private View rootView;
    private TextView titleView;
    private ImageView chooseView;
    private RecyclerView recyclerView;
    private View longPressTips;
    private MultiImageAdapter adapter;
    /**
     * resources repeated cyclically to the slot count; rebuilt with padList after every change to
     * resources, and returned by both getters.
     */
    private List<UriResource> paddedResources;
    /**
     * Images really chosen, in display order; the adapter binds and counts these, not the padded
     * list.
     */
    private List<UriResource> resources;
    /**
     * Index of the item last opened in the popup, -1 until one is tapped; crop and replace results
     * write into this slot.
     */
    private int editIndex = -1;
    /**
     * Crop output file chosen in onCropClick and read back when the crop result arrives; results
     * are ignored while it is empty.
     */
    private String tempCropPath;

    public InputMultiImageComponent(@NonNull Context context, @NonNull ViewGroup container, int index) {
        super(context, container, index);
    }

    public List<UriResource> getPaddedResources() {
        return paddedResources;
    }

    @Override
    void initViews(@NonNull Context context, @NonNull ViewGroup container) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_multi_img, container, false);
        titleView = rootView.findViewById(R.id.title_tv);
        chooseView = rootView.findViewById(R.id.choose_tv);
        recyclerView = rootView.findViewById(R.id.choose_gridview);
        longPressTips = rootView.findViewById(R.id.long_press_tips);
        // Needs recyclerView to be found first, because it installs the layout manager and adapter
        // on it.
        initData();
    }

    private void initData() {
        paddedResources = new ArrayList<>();
        resources = new ArrayList<>();
        adapter = new MultiImageAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getAppContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    void initListeners(@NonNull Context context) {
        final View.OnClickListener clickListener = view -> onChooseClick(view);
        // The whole row is the click target, so a tap anywhere on it opens the picker.
        rootView.setOnClickListener(clickListener);
    }

    private void onChooseClick(View view) {
        if (longPressTips.getVisibility() == View.VISIBLE) {
            longPressTips.setVisibility(View.GONE);
        }
        startMultiImagePicker();
    }

    @Override
    void bindData(@NonNull InputBean data) {
        String title = data.title;
        // A "%d" in the title is filled with the slot count, e.g. "Pick %d photos" with three
        // slots becomes "Pick 3 photos".
        if (title.contains("%d")) {
            title = String.format(data.title, data.getMultiPath().size());
            titleView.setText(title);
        } else {
            titleView.setText(data.title);
        }
        // With one slot the strip is pinned to the parent's end and gets no drag support; with
        // several slots an ItemTouchHelper wires the adapter's move callbacks so images can be
        // reordered.
        if (data.getMultiPath().size() == 1) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            params.topMargin = 0;
            params.leftMargin = 0;
            // Negative margin lets the strip extend 12dp past the parent's right edge.
            params.rightMargin = -DisplayUtil.dpToPx(12);
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            final ItemTouchCallback callback = new ItemTouchCallback(adapter);
            ItemTouchHelper helper = new ItemTouchHelper(callback);
            helper.attachToRecyclerView(recyclerView);
        }
    }

    /**
     * 启动裁剪页面
     */
    private void startCropActivity(int aspectX, int aspectY, Uri uri, String outputPath) {
        final ResourceImageCropActivity.CropOption option = new ResourceImageCropActivity.CropOption();
        option.aspectX = aspectX;
        option.aspectY = aspectY;
        // Output size equals the slot's width and height, so the crop comes back at the slot's
        // exact pixel size.
        option.outputX = option.aspectX;
        option.outputY = option.aspectY;
        option.outputFormat = 1; // 1 png
        // The result returns under the second request code, where tempCropPath is read.
        ResourceImageCropActivity.start(getFragment(), uri, Uri.fromFile(new File(outputPath)), option, getSecondRequestCode());
    }

    /***
     * 使用遮罩进行裁剪
     * @param maskPath 遮罩文件
     * @param aspectX
     * @param aspectY
     * @param srcImg
     * @param outputPath 裁剪的目标文件
     */
    private void startMaskCropActivity(String maskPath, int aspectX, int aspectY, Uri srcImg, String outputPath) {
        // Destination rectangle is the slot size anchored at the origin.
        final Rect dstRect = new Rect(0, 0, aspectX, aspectY);

        // The mask path is relative to the content's resources and is resolved to an absolute file
        // here.
        File maskFile = new File(VideoEditOptions.getResAbsolutePath(getContent(), maskPath));
        VEMaskImageCropperActivity.startCrop(getFragment(), srcImg, Uri.fromFile(maskFile), dstRect, outputPath, getSecondRequestCode());
    }

    private void startReplaceImagePicker() {
        final Bundle bundle = new Bundle();
        // Tags the picker request with this component's position in the form list.
        bundle.putInt("position_in_form_list", getPosition());
        getMediaPicker().setExtras(bundle);
        // Request code 1001 marks a single-image replacement; its result overwrites the entry at
        // editIndex.
        getMediaPicker().startImagePickerForResult(getFragment(), 3, 1001, false);
    }

    private void startMultiImagePicker() {
        final Bundle bundle = new Bundle();
        bundle.putInt("position_in_form_list", getPosition());
        getMediaPicker().setExtras(bundle);
        // With more than one slot the picker gets the current images' paths as a preselection and
        // one crop option per slot, plus a flag telling whether minPathCount equals the slot
        // count.
        if ((getInputBean().getMultiPath() != null) && (getInputBean().getMultiPath().size() > 1)) {
            final ArrayList<String> list = new ArrayList<>();
            for (final UriResource resource : resources) {
                // Uri.getPath yields the filesystem path for file URIs, so the preselection holds
                // plain paths.
                list.add(resource.getUri().getPath());
            }
            final ArrayList<MediaCropOption> opts = new ArrayList<>();
            for (InputMultiBean bean : getInputBean().getMultiPath()) {
                final MediaCropOption option = new MediaCropOption();
                option.aspectX = bean.width;
                option.aspectY = bean.height;
                option.outputX = option.aspectX;
                option.outputY = option.aspectY;
                // Only slots whose mask is set get a mask file path; the others get a plain
                // rectangular crop option.
                if (bean.mask != null && !bean.mask.isEmpty()) {
                    option.maskFilePath = VideoEditOptions.getResAbsolutePath(getContent(), bean.mask);
                }
                opts.add(option);
            }
            getMediaPicker().startImagePickerForResult(getFragment(), 3, getFirstRequestCode(), true,
                    getInputBean().minPathCount == getInputBean().getMultiPath().size(), 1, getInputBean().getMultiPath().size(), list, opts);
        } else {
            // One slot, or no slot list: a plain picker with no preselection or crop options.
            getMediaPicker().startImagePickerForResult(getFragment(), 3, getFirstRequestCode(), false);
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    public List<UriResource> getResultResources() {
        return paddedResources;
    }

    @Override
    public boolean onBackPressed(boolean isClickOnDone) {
        // Leaving is refused while nothing is chosen, unless the bean sets ignoreValid; the error
        // toast shows only when the user pressed done.
        if (paddedResources == null || paddedResources.size() == 0) {
            if (getInputBean().ignoreValid) {
                return true;
            }
            if (getInputBean() != null) {
                if (isClickOnDone) {
                    VESrvMgr.getInstance().getToastSrv().error(getAppContext(), getInputBean().tips);
                }
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes touches only once at least one image is chosen.
        return !paddedResources.isEmpty();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }
        if (requestCode == getFirstRequestCode()) {
            Bundle bundle = new Bundle();
            bundle.putInt("position_in_form_list", getPosition());
            getMediaPicker().setExtras(bundle);
            List<UriResource> srcList = getMediaPicker().parseImageResults(requestCode, resultCode, data);
            if (srcList == null) {
                return false;
            }
            // List.hashCode combines element hashes in order, so picking the same images in the
            // same order counts as no change and leaves the UI alone.
            if ((resources.hashCode() == srcList.hashCode())) {
                return false;
            }
            resources = srcList;
            // Example: two images a and b with five slots give [a, b, a, b, a].
            paddedResources = padList(resources, getInputBean().getMultiPath().size());

            if (srcList.size() > 0) {
                // A non-empty selection swaps the add icon for an arrow, shows the strip and pulls
                // the row's bottom margin up by 10dp; an empty one restores the add icon and hides
                // the strip.
                chooseView.setImageDrawable(getAppContext().getResources().getDrawable(R.drawable.ve_ic_input_right_arrow));
                recyclerView.setVisibility(View.VISIBLE);
                final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
                marginLayoutParams.bottomMargin = -DisplayUtil.dpToPx(10);
                rootView.setLayoutParams(marginLayoutParams);
            } else {
                chooseView.setImageDrawable(getAppContext().getResources().getDrawable(R.drawable.ve_add_image_bg));
                recyclerView.setVisibility(View.GONE);
            }

            // 更新 recyclerView
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                // Runs 100 ms later, after the refresh has been queued; scrolling by count ×
                // itemWidth moves the strip toward its last image.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollBy(resources.size() * itemWidth, 0);
                    }
                }, 100);
            }

            if (getInputBean().getMultiPath().size() > 1) {
                titleView.setText(R.string.multi_image_title);
            }
            // The reorder hint shows at most once, since the flag is persisted right away, and
            // only when there are several slots and more than one chosen image.
            if (!SharedPrefUtils.getBoolean("SHAREDPREF_SHOWED_REORDER_TIPS", false)
                    && getInputBean().getMultiPath().size() != 1 && resources.size() > 1) {
                longPressTips.setVisibility(View.VISIBLE);
                SharedPrefUtils.put("SHAREDPREF_SHOWED_REORDER_TIPS", true);
            }
            // 更新结果
            handleInBackground();
            return true;
        } else if (requestCode == getSecondRequestCode()) {
            // 裁剪完成
            if (TextUtils.isEmpty(tempCropPath)) {
                return false;
            }
            Uri uri = Uri.fromFile(new File(tempCropPath));
            // The cropped file replaces the image at editIndex, so the crop only applies once an
            // item has been tapped and the list is non-empty.
            if (uri != null && editIndex >= 0 && resources.size() > 0) {
                resources.set(editIndex, new UriResource(uri, 10000));
                paddedResources = padList(resources, getInputBean().getMultiPath().size());
                adapter.notifyDataSetChanged();
                // 更新结果
                handleInBackground();
                return true;
            }
            return false;
        } else if (requestCode == 1001) {
            Bundle bundle = new Bundle();
            bundle.putInt("position_in_form_list", getPosition());
            getMediaPicker().setExtras(bundle);
            List<UriResource> resultList = getMediaPicker().parseImageResults(requestCode, resultCode, data);
            // Only the first returned image is used, overwriting the entry at editIndex.
            if (resultList != null && editIndex >= 0 && resources.size() > 0) {
                resources.set(editIndex, resultList.get(0));
                paddedResources = padList(resources, getInputBean().getMultiPath().size());
                adapter.notifyDataSetChanged();
                // 更新结果
                handleInBackground();
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the bean names a mask and that file exists and is readable; otherwise the
     * plain cropper is used.
     */
    private boolean hasMaskFile(InputMultiBean bean) {
        boolean hasMask = false;
        if (bean.mask != null && bean.mask.length() > 0) {
            File file = new File(VideoEditOptions.getResAbsolutePath(getContent(), bean.mask));
            if (file.exists() && file.canRead()) {
                hasMask = true;
            } else {
                hasMask = false;
            }
        }
        return hasMask;
    }

    // 不足指定长度时，循环使用原列表中的元素补齐
    private <E> List<E> padList(List<E> source, int length) {
        // Returns source itself, not a copy, when it already fills the length or is empty.
        // Otherwise it appends items from the start in a cycle: [a, b, c] with length 7 has pivot
        // 3, appends a, b, c, a and yields [a, b, c, a, b, c, a].
        if (source.size() >= length || source.isEmpty()) {
            return source;
        }
        final List<E> paddedList = new ArrayList<>();
        paddedList.addAll(source);

        int sourcePos = 0;
        int pivot = source.size();
        for (int i = 0; i < length - pivot; ++i) {
            paddedList.add(source.get(sourcePos));
            sourcePos = (sourcePos + 1) % pivot;
        }
        return paddedList;
    }

    /**
     * Holds the thumbnail, its shadow wrapper and the edit badge for one strip item.
     */
    private class MultiImageViewHolder extends BaseViewHolder {
        XuanCornerImageView mImageView;
        ShadowLayout mShadowView;
        ImageView mImgEditTip;

        MultiImageViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.img);
            mShadowView = itemView.findViewById(R.id.shadow_view);
            mImgEditTip = itemView.findViewById(R.id.image_edit_tip_iv);
        }
    }

    /**
     * Binds resources, not the padded list, so each chosen image appears once; also receives the
     * drag callbacks from ItemTouchCallback.
     */
    private class MultiImageAdapter extends RecyclerView.Adapter implements ItemTouchHelperAdapter {

        /**
         * First source position of the current drag and its latest target; both return to -1 when
         * the drag ends.
         */
        private int dragFromPosition = -1;
        private int dragToPosition = -1;

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            bindItemView((MultiImageViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @NonNull
        public MultiImageViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(getAppContext()).inflate(
                    R.layout.ve_simple_img_item, parent, false);
            return new MultiImageViewHolder(view);
        }

        public void bindItemView(@NonNull final MultiImageViewHolder holder, final int position) {
            final XuanCornerImageView imageView = holder.mImageView;
            // The listener keeps the position from bind time; after a drag, notifyDataSetChanged
            // in onItemMoveEnded rebinds items so these positions follow the new order.
            imageView.setOnClickListener(view -> onItemClick(position, holder, view));

            Glide.with(imageView)
                    .load(resources.get(position).getUri())
                    .centerCrop()
                    .into(imageView);
            holder.mImgEditTip.setVisibility(View.VISIBLE);
        }

        private void onItemClick(final int position, MultiImageViewHolder holder, View view) {
            if (longPressTips.getVisibility() == View.VISIBLE) {
                longPressTips.setVisibility(View.GONE);
            }
            // Tapping an image records its index in editIndex and opens the crop/replace popup
            // anchored on the item.
            if (position == resources.size() && resources.size() < getInputBean().getMultiPath().size()) {
                startMultiImagePicker();
            } else {
                editIndex = position;
                final ImagePopWindow imagePopWindow = new ImagePopWindow(getFragment().getContext(), holder.itemView);
                imagePopWindow.setListener(new ImagePopWindow.OnImgPopWindowClickListener() {
                    @Override
                    public void onCropClick() {
                        // Slot settings at the same index supply the crop size and optional mask.
                        InputMultiBean inputMultiBean = getInputBean().getMultiPath().get(position);
                        Uri uri = resources.get(position).getUri();
                        // The file name carries the URI's hash and the position, so each image and
                        // slot crops into its own temp file.
                        tempCropPath = VideoEditOptions.getResAbsolutePath(getContent(), "/tmp_img_abc_ttt_" + uri.hashCode() + "_" + position + ".png");
                        if (hasMaskFile(inputMultiBean)) {
                            startMaskCropActivity(inputMultiBean.mask, inputMultiBean.width, inputMultiBean.height,
                                    uri, tempCropPath);
                        } else {
                            startCropActivity(inputMultiBean.width, inputMultiBean.height,
                                    uri, tempCropPath);
                        }
                        // Reports the crop action with the material id, before any crop result
                        // arrives.
                        Property property12 = new Property();
                        property12.putString("key1", materialId);
                        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13601", "0010", property12);

                        // 裁剪
                        Property property21 = new Property();
                        property21.putString("key1", materialId);
                        property21.putString("key2", "1");
                        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13601", "0017", property21);
                    }

                    @Override
                    public void onReplaceClick() {
                        // Reports the replace action right after the picker is launched.
                        startReplaceImagePicker();

                        // 替换换图
                        Property property = new Property();
                        property.putString("key1", materialId);
                        property.putString("key2", "2");
                        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13601", "0017", property);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Count of chosen images only; padded repeats get no strip item.
            return resources.size();
        }

        @Override
        public void onItemSelected(int position, View view) {
            // 需要修改影子
            final ShadowLayout shadowView = view.findViewById(R.id.shadow_view);
            // Gives the lifted item a drop shadow while it is dragged; onItemMoveEnded clears it.
            shadowView.setDy(DisplayUtil.dpToPx(4));
            shadowView.setCornerRadius(DisplayUtil.dpToPx(6));
            shadowView.setShadowRadius(DisplayUtil.dpToPx(6));
            shadowView.setShadowColor(0x80000000);
            shadowView.setInvalidateShadowOnSizeChanged(true);
            shadowView.invalidateShadow();
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {

            // 防止到空的地方去
            if (resources.size() < getInputBean().getMultiPath().size() && toPosition >= resources.size()) {
                toPosition--;
            }

            // Keeps the first source of the gesture, since this runs once per step of a drag.
            if (dragFromPosition == -1) {
                dragFromPosition = fromPosition;
            }
            dragToPosition = toPosition;

            // Adjacent swaps shift the item one place at a time: moving 0 to 2 in [a, b, c] gives
            // [b, a, c] and then [b, c, a].
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(resources, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(resources, i, i - 1);
                }
            }
            // Padded list is rebuilt on every step so it always follows the current order.
            paddedResources = padList(resources, getInputBean().getMultiPath().size());
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onItemDismiss(int position) {
            // Removes the chosen image itself and rebuilds the padded list from what is left.
            resources.remove(position);
            paddedResources = padList(resources, getInputBean().getMultiPath().size());
            notifyItemRemoved(position);
        }

        @Override
        public void onItemMoveEnded(int position, View view) {
            if (longPressTips.getVisibility() == View.VISIBLE) {
                longPressTips.setVisibility(View.GONE);
            }
            final ShadowLayout shadowView = view.findViewById(R.id.shadow_view);
            shadowView.setDy(0);
            shadowView.setCornerRadius(0);
            shadowView.setShadowRadius(0);
            shadowView.setShadowColor(0x00000000);
            shadowView.setInvalidateShadowOnSizeChanged(true);
            shadowView.invalidateShadow();
            // A drag that ends where it began neither refreshes the results nor sends the reorder
            // report.
            if (dragFromPosition != dragToPosition) {// 前后位置不一样，刷新 结果
                notifyDataSetChanged();
                handleInBackground();
                Property property = new Property();
                property.putString("key1", materialId);
                HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13601", "0015", property);
            }
            // Reset so the next drag records its own starting position.
            dragFromPosition = -1;
            dragToPosition = -1;
        }
    }
}
