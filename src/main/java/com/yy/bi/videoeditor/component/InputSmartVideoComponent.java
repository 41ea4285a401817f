/*
 * A form input that lets the user pick several mp4 clips, shows them as thumbnails in a horizontal
 * list, and lets them crop, replace or drag-reorder each one. Tapping the root first reads the
 * allowed clip durations from a segments JSON file, then opens the multi-select picker. The picker
 * result replaces the whole `resources` list. Tapping a thumbnail records `editIndex` and opens a
 * popup. Its crop or replace path returns through `onActivityResult`, which overwrites the entry
 * at that index. `resources`, `editIndex`, `tempCropPath` and the duration bounds are shared by
 * the click handlers and the result handler, so each launch must set them before its result
 * arrives.
 */
package com.yy.bi.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.bi.basesdk.util.BitmapSaveUtil;
import com.bi.baseui.imageview.XuanCornerImageView;
import com.bi.baseui.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralavo.commonutil.util.DisplayUtil;
import com.dralavo.mediaprocessing.bean.MediaCropOption;
import com.dralavo.mediaprocessing.bean.UriResource;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.cropper.VEImageCropperActivity;
import com.yy.bi.videoeditor.report.VESrvMgr;
import com.yy.bi.videoeditor.widget.ImagePopWindow;
import com.yy.bi.videoeditor.widget.ItemTouchCallback;
import com.yy.bi.videoeditor.widget.ItemTouchHelperAdapter;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.athena.util.common.FileUtils;

public class InputSmartVideoComponent extends InputComponent<String> {

    private View rootView;

    private TextView titleView;

    private ImageView chooseIconView;

    private RecyclerView resourceRecycler;

    /**
     * Selected clips in display order. A multi-pick result replaces the list wholesale, crop and
     * replace results overwrite one entry, and drags reorder it in place.
     */
    private List<UriResource> resources;

    private ResourceAdapter adapter;

    /**
     * Thumbnail width of 64dp converted to pixels, used only to scroll the list towards its end
     * after a new selection.
     */
    private int itemWidth = DisplayUtil.dpToPixels(64.0F);

    /**
     * Output file of the crop in progress; it is set before the cropper starts and read back when
     * the crop result returns.
     */
    private String tempCropPath;

    /**
     * Index of the thumbnail last tapped, -1 until the first tap; crop and replace results are
     * written into this slot.
     */
    private int editIndex = -1;

    /**
     * Bounds in milliseconds handed to the multi-select picker; they are refreshed from the
     * segments file on each root click.
     */
    protected int minDuration;

    protected int maxDuration;

    public InputSmartVideoComponent(@NonNull Context mContext, @NonNull ViewGroup parentView, int position) {
        super(mContext, parentView, position);
    }

    @Override
    void initViews(@NonNull Context mContext, @NonNull ViewGroup parentView) {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.ve_input_resource, parentView, false);
        titleView = rootView.findViewById(R.id.title_tv);
        chooseIconView = rootView.findViewById(R.id.choose_tv);
        resourceRecycler = rootView.findViewById(R.id.choose_gridview);

        initRecyclerView();
    }

    private void initRecyclerView() {
        // The list starts empty, so the adapter shows no items until a picker result arrives.
        resources = new ArrayList<>();
        adapter = new ResourceAdapter();

        LinearLayoutManager layoutManger = new LinearLayoutManager(getAppContext());
        layoutManger.setOrientation(LinearLayoutManager.HORIZONTAL);
        resourceRecycler.setLayoutManager(layoutManger);
        resourceRecycler.setAdapter(adapter);
    }

    /**
     * Chooses a cropper by file extension: mp4 inputs go to the video cropper with the length
     * limit, and anything else goes to the image cropper. Both report back under the second
     * request code, which `onActivityResult` handles by reading `tempCropPath`.
     */
    private void startImageCrop(int w, int h, int maxLength, @NonNull Uri inputUri, @NonNull String outputPath) {

        // A missing input file shows a toast and starts no cropper, so no crop result will follow.
        if (!FileUtils.isFileExists(inputUri.getPath())) {
            ToastUtil.showToast(R.string.str_error_for_file_no_exist);
            return;
        }

        if (isVideoPath(inputUri.getPath())) {
            getMediaPicker().startVideoCropperForResult(getFragment(), inputUri.getPath(), outputPath, maxLength, w, h, 3, 0, getSecondRequestCode());
        } else {
            // For images, aspect ratio and output size are both w by h; for example, 720 and 1280
            // give a 9:16 crop saved at 720x1280.
            VEImageCropperActivity.CropOption cropOption = new VEImageCropperActivity.CropOption();
            cropOption.aspectX = w;
            cropOption.aspectY = h;
            cropOption.outputX = w;
            cropOption.outputY = h;
            // The extension check ignores case, and only ".jpg" selects format 2; ".jpeg" and
            // every other extension take format 1.
            if (inputUri.getPath().toLowerCase().endsWith(".jpg")) {
                cropOption.outputFormat = 2;
            } else {
                cropOption.outputFormat = 1;
            }
            VEImageCropperActivity.start(getFragment(), inputUri, Uri.fromFile(new File(outputPath)), cropOption, getSecondRequestCode());
        }
    }

    private boolean isVideoPath(String path) {
        // Only an ".mp4" suffix, in any case, counts as video; a null path does not.
        return path != null && path.toLowerCase().endsWith(".mp4");
    }


    /**
     * Opens a picker for one replacement clip under request code 1009; `onActivityResult` puts its
     * first result into the slot at `editIndex`.
     */
    private void openReplacePicker() {

        Bundle bundle = new Bundle();
        // Tags the picker request with this component's position in the form, as every picker
        // launch here does before starting.
        bundle.putInt("position_in_form_list", getPosition());
        getMediaPicker().setExtras(bundle);

        getMediaPicker().startMediaPickerForResult(getFragment(), 0, new String[]{"mp4"},
                3, 1009, false);
    }

    @Override
    void initListeners(@NonNull Context mContext) {
        rootView.setOnClickListener(this::onRootClick);
    }

    private void onRootClick(View v) {
        // The range is parsed before the picker opens, so the picker receives the current min and
        // max durations.
        parseSegmentRange();
        openMultiPicker();
    }

    /**
     * Reads the segment lengths file and derives the min and max duration in milliseconds.
     */
    private void parseSegmentRange() {
        // The segments file path is resolved against the content directory using the bean's
        // relative path.
        String jsonFile = VideoEditOptions.getResAbsolutePath(getContent(), getInputBean().segmentRelativePath);
        // Make sure the segment file exists
        if (BitmapSaveUtil.isFileExists(jsonFile)){
            JSONObject jsonObject = readJsonFile(jsonFile);
            // The file is expected to be an object with a "segments" array of numbers. For
            // example, [1.5, 3, 2.25] yields a minimum of 1500 and a maximum of 3000 milliseconds.
            JSONArray jsonArray = jsonObject == null ? null : jsonObject.optJSONArray("segments");
            // A missing file, unreadable JSON or an absent array returns early and leaves the
            // previous bounds untouched.
            if (jsonArray == null) {
                return;
            }
            // With an empty array, minValue stays Double.MAX_VALUE, and the int cast turns it into
            // Integer.MAX_VALUE, while the maximum stays 0.
            double minValue = Double.MAX_VALUE;
            double maxValue = 0.0;
            for (int ii = 0; ii < jsonArray.length(); ii++){
                // A non-numeric entry reads as NaN; every comparison with NaN is false, so the
                // entry changes neither bound.
                double length = jsonArray.optDouble(ii);
                if (length < minValue){
                    minValue = length;
                }
                if (length > maxValue){
                    maxValue = length;
                }
            }
            this.minDuration = (int)(minValue * 1000);
            this.maxDuration = (int)(maxValue * 1000);
        }
    }

    /**
     * Reads the whole file in 1024-char chunks and parses it as one JSON object. Any read or parse
     * error is only printed, and the method returns null.
     */
    private JSONObject readJsonFile(String jsonFile){
        FileReader fileReader= null;
        JSONObject jsonObject = null;
        try {
            fileReader = new FileReader(jsonFile);

            StringBuilder stringBuilder = new StringBuilder();
            char[] buf = new char[1024];
            int len = 0;
            // `read` returns -1 at end of file, which ends the loop.
            while ((len = fileReader.read(buf)) > 0){
                stringBuilder.append(buf, 0, len);
            }
            String json = stringBuilder.toString();
            fileReader.close();
            // Clearing the reference after a successful close keeps the finally block from closing
            // the reader a second time.
            fileReader = null;
            jsonObject = new JSONObject(json);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }catch (JSONException e){
            e.printStackTrace();
        }finally {
            if (null != fileReader){
                try {
                    fileReader.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
        return jsonObject;
    }

    /**
     * Opens the multi-select picker preloaded with the current selection's paths. It passes one
     * crop option per configured slot, and the result returns under the first request code.
     */
    private void openMultiPicker() {
        Bundle bundle = new Bundle();
        bundle.putInt("position_in_form_list", getPosition());
        getMediaPicker().setExtras(bundle);

        ArrayList<String> selectedImages = new ArrayList<>();
        for (UriResource resource : resources) {
            selectedImages.add(resource.getUri().getPath());
        }
        ArrayList<MediaCropOption> multiSelectRatios = new ArrayList<>();
        for (InputMultiBean multiPath : getInputBean().getMultiPath()) {
            MediaCropOption mediaCropOption = new MediaCropOption();
            // Each slot value of 0 falls back to the bean-level value. For example, a slot width
            // of 0 with a bean width of 720 gives aspectX and outputX of 720.
            mediaCropOption.aspectX = multiPath.width == 0 ? getInputBean().width : multiPath.width;
            mediaCropOption.aspectY = multiPath.height == 0 ? getInputBean().height : multiPath.height;
            mediaCropOption.outputX = multiPath.width == 0 ? getInputBean().width : multiPath.width;
            mediaCropOption.outputY = multiPath.height == 0 ? getInputBean().height : multiPath.height;

            // A mask path is attached only when the slot names a non-empty mask.
            if (null != multiPath.mask && !multiPath.mask.isEmpty()){
                mediaCropOption.maskFilePath = VideoEditOptions.getResAbsolutePath(getContent(), multiPath.mask);
            }

            mediaCropOption.maxLength = multiPath.maxLength == 0 ? getInputBean().maxLength : multiPath.maxLength;
            mediaCropOption.aspectRatioType = multiPath.aspectRatioType;
            multiSelectRatios.add(mediaCropOption);
        }
        getMediaPicker().startMediaPickerForResult(
                getFragment(),
                minDuration,
                maxDuration,
                new String[]{"mp4"},
                3,
                getFirstRequestCode(),
                true,
                false,
                1,
                10, selectedImages, multiSelectRatios
        );
        // Reports a picker-opened event tagged with the material id.
        Property property = new Property();
        property.putString("key1", materialId);
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13602", "0001", property);
    }

    @Override
    void bindData(@NonNull InputBean inputBean) {
        if (inputBean.title.contains("%d")) {
            titleView.setText(String.format(inputBean.title, inputBean.getMultiPath().size()));
        } else {
            titleView.setText(inputBean.title);
        }
        // A single slot pins the list to the end of the row and enables no dragging.
        if (inputBean.getMultiPath().size() == 1) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) resourceRecycler.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = -DisplayUtil.dpToPx(12.0F);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            // With several slots, the touch helper drives the adapter's `onItemMove`,
            // `onItemDismiss` and `onItemMoveEnded` callbacks.
            ItemTouchHelper.Callback callback = new ItemTouchCallback(adapter);
            ItemTouchHelper helper = new ItemTouchHelper(callback);
            helper.attachToRecyclerView(resourceRecycler);
        }
        minDuration = inputBean.maxLength;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Touches are consumed only once at least one clip is selected.
        return resources.size() > 0;
    }

    @Override
    public View getView() {
        return rootView;
    }

    public List<UriResource> getResources() {
        return resources;
    }

    @Override
    public boolean onBackPressed(boolean showTip) {

        if (resources == null || resources.size() == 0) {
            // 没有通过必填项校验
            if (getInputBean().ignoreValid) {
                return true;
            }
            if (getInputBean() != null && showTip) {
                VESrvMgr.getInstance().getToastSrv().error(getAppContext(), getInputBean().tips);
            }
            return false;
        }
        // 通过校验
        return true;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled or failed result is ignored and returns false.
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }
        if (requestCode == getFirstRequestCode()) {
            // 多选接口
            Bundle bundle = new Bundle();
            bundle.putInt("position_in_form_list", getPosition());
            getMediaPicker().setExtras(bundle);
            // A null parse returns before touching the list, so the current selection survives.
            List<UriResource> uriResources = getMediaPicker().parseVideoResults(requestCode, resultCode, data);
            if (uriResources == null) {
                return false;
            }
            // The new list replaces the old one outright, so earlier crops or reordering persist
            // only if the picker returned them.
            resources = uriResources;
            if (resources.size() > 0) {
                chooseIconView.setVisibility(View.GONE);
                resourceRecycler.setVisibility(View.VISIBLE);
            } else {
                chooseIconView.setVisibility(View.VISIBLE);
                resourceRecycler.setVisibility(View.GONE);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                // The scroll is posted 100ms later so that it runs after the refresh. It scrolls
                // by count times item width, for example 5 clips times 64dp, enough to reach the
                // last thumbnail.
                resourceRecycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resourceRecycler.scrollBy(resources.size() * itemWidth, 0);
                    }
                }, 100);
            }
            if (getInputBean().getMultiPath().size() > 1) {
                titleView.setText(R.string.multi_video_title);
            }
            handleInBackground();
        } else if (requestCode == getSecondRequestCode()) {
            // 裁剪返回 结果保存在tempCropPath里
            Uri newUri = Uri.fromFile(new File(tempCropPath));
            UriResource resource = new UriResource(newUri, 10000);
            resources.set(editIndex, resource);
            adapter.notifyDataSetChanged();
            handleInBackground();

            Property property = new Property();
            property.putString("key1", materialId);
            property.putString("key2", "1");
            HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13602", "0007", property);
        } else if (requestCode == 1009) {
            Bundle bundle = new Bundle();
            bundle.putInt("position_in_form_list", getPosition());
            getMediaPicker().setExtras(bundle);

            List uriResources = getMediaPicker().parseImageResults(requestCode, resultCode, data);
            if (uriResources == null || uriResources.isEmpty()) {
                return false;
            }
            ((List) resources).set(editIndex, uriResources.get(0));
            adapter.notifyDataSetChanged();
            handleInBackground();

            Property property = new Property();
            property.putString("key1", materialId);
            property.putString("key2", "2");
            HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13602", "0007", property);

            return true;
        } else {
            return false;
        }
        return true;
    }

    private class MultiResourceViewHolder extends BaseViewHolder {
        /**
         * Thumbnail view, plus a corner icon marking the item as editable.
         */
        XuanCornerImageView mImageView;
        //编辑提示角标
        ImageView mImgEditTip;

        public MultiResourceViewHolder(View itemView) {
            super(itemView);
            mImageView = (XuanCornerImageView) itemView.findViewById(R.id.img);
            mImgEditTip = (ImageView)itemView.findViewById(R.id.image_edit_tip_iv);
        }
    }

    /**
     * Binds `resources` to thumbnails and applies drag moves to the same list. `dragStart` and
     * `dragEnd` span one drag gesture, so follow-up work runs only when the gesture ends somewhere
     * new.
     */
    private class ResourceAdapter extends RecyclerView.Adapter<MultiResourceViewHolder> implements ItemTouchHelperAdapter {

        private int dragStart = -1;
        private int dragEnd = -1;

        @NonNull
        @Override
        public MultiResourceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getAppContext()).inflate(R.layout.ve_simple_img_item, parent, false);
            return new MultiResourceViewHolder(view);
        }


        @Override
        public void onBindViewHolder(@NonNull MultiResourceViewHolder holder, int position) {
            // The listener captures the bound position. `notifyItemMoved` does not rebind, so the
            // `notifyDataSetChanged` in `onItemMoveEnded` refreshes these captured positions after
            // a drag.
            holder.mImageView.setOnClickListener(v -> onImageClick(position, holder, v));
            Glide.with(holder.mImageView).load(resources.get(position).getUri()).centerCrop().into(holder.mImageView);
        }

        private void onImageClick(int position, MultiResourceViewHolder holder, View view) {
            if (position == resources.size() && getInputBean().minPathCount == 1) {
                openMultiPicker();
            } else {
                // 弹出  替换图片/裁剪 视窗
                editIndex = position;
                new ImagePopWindow(getFragment().getContext(), holder.itemView).setListener(new ImagePopWindow.OnImgPopWindowClickListener() {
                    @Override
                    public void onCropClick() {
                        Uri uri = resources.get(position).getUri();
                        InputMultiBean inputMultiBean;
                        // Slot settings come from the matching configured entry. Positions beyond
                        // the configured slots get a blank bean with zero sizes, so the bean-level
                        // width, height and length apply.
                        if (getInputBean().getMultiPath().size() > position) {
                            inputMultiBean = getInputBean().getMultiPath().get(position);
                        } else {
                            inputMultiBean = new InputMultiBean(uri.getPath(), 0, 0, true, "", 0, 3);
                        }
                        // The temporary output name combines the uri hash and position, so
                        // different slots get different files.
                        tempCropPath = VideoEditOptions.getResAbsolutePath(getContent(), "/tmp_img_abc_ttt_" + uri.hashCode() + "_" + position + ".mp4");

                        startImageCrop(
                                inputMultiBean.width == 0 ? getInputBean().width : inputMultiBean.width,
                                inputMultiBean.height == 0 ? getInputBean().height : inputMultiBean.height,
                                inputMultiBean.maxLength == 0 ? getInputBean().maxLength : inputMultiBean.maxLength,
                                uri, tempCropPath);

                        Property property = new Property();
                        property.putString("key1", materialId);
                        property.putString("key2", "1");
                        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13602", "0006", property);


                    }

                    @Override
                    public void onReplaceClick() {
                        openReplacePicker();

                        Property property = new Property();
                        property.putString("key1", materialId);
                        property.putString("key2", "2");
                        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13602", "0006", property);

                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return resources.size();
        }


        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            if (dragStart == -1) {
                dragStart = fromPosition;
            }
            dragEnd = toPosition;
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(resources, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(resources, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onItemDismiss(int position) {
            // Removes the item from the shared list directly, so `getItemCount` shrinks with it.
            resources.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public void onItemSelected(int position, View itemView) {

        }

        @Override
        public void onItemMoveEnded(int position, View itemView) {
            // Equal ends mean no net move: either no drag happened and both are -1, or the item
            // returned to its start, for example 1 to 3 and back to 1. In that case nothing is
            // refreshed or reported.
            if (dragStart != dragEnd) {
                notifyDataSetChanged();
                handleInBackground();

                Property property = new Property();
                property.putString("key1", materialId);
                HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13602", "0008", property);

            }
            // Reset so the next gesture records its own start.
            dragStart = -1;
            dragEnd = -1;
        }
    }

}
