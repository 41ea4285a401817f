/*
 * Lets the user fill a template's several video slots with mp4 clips, shows them as a horizontal
 * thumbnail strip, and lets each clip be cropped, replaced or dragged into a new order. A tap on
 * the root view opens the media picker under the first request code, and onActivityResult swaps in
 * the returned list, refreshes the strip and calls handleInBackground. A thumbnail tap records
 * selectedPosition and opens a pop window whose crop action returns under the second request code
 * and whose replace action returns under 1009. Both results write into the slot at
 * selectedPosition, so that field and tempPath must be set before those results arrive.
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
import com.bi.baseui.imageview.XuanCornerImageView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralavo.commonutil.util.DisplayUtil;
import com.dralavo.mediaprocessing.bean.MediaCropOption;
import com.dralavo.mediaprocessing.bean.UriResource;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.report.VESrvMgr;
import com.yy.bi.videoeditor.widget.ImagePopWindow;
import com.yy.bi.videoeditor.widget.ItemTouchCallback;
import com.yy.bi.videoeditor.widget.ItemTouchHelperAdapter;
import com.yy.bimodule.resourceselector.resource.ResourceImageCropActivity;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the picked clips in resources, which the adapter, the click handlers and onActivityResult
 * all read and replace.
 */
public class InputMultiVideoComponent extends InputComponent<ArrayList> {
    private MultiResourceAdapter adapter;
    private List<UriResource> resources;
    private View rootView;
    private TextView titleView;
    private ImageView chooseView;
    private RecyclerView recyclerView;
    /**
     * Index of the thumbnail last tapped, or -1 before any tap; the replace and crop results write
     * into this slot.
     */
    private int selectedPosition = -1;

    /**
     * Output file of the crop in progress, set in onCropClick and read back when the second
     * request code result arrives.
     */
    private String tempPath;
    protected int maxLength;
    protected int minLength;
    /**
     * Approximate width of one thumbnail cell, used to scroll the strip to its end after a pick;
     * with 3 clips it scrolls by 3 × 64dp in pixels, and the layout manager stops at the real end
     * if that overshoots.
     */
    private int itemScrollWidth = DisplayUtil.dpToPixels(64f);

    public InputMultiVideoComponent(@NonNull Context context, @NonNull ViewGroup parent, int position) {
        super(context, parent, position);
    }

    /**
     * Returns the live list rather than a copy, so callers see later picks and reorders.
     */
    public List<UriResource> getSelectedResources() {
        return resources;
    }

    @Override
    void initViews(@NonNull Context context, @NonNull ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_resource, parent, false);
        titleView = rootView.findViewById(R.id.title_tv);
        chooseView = rootView.findViewById(R.id.choose_tv);
        recyclerView = rootView.findViewById(R.id.choose_gridview);
        initResources();
    }

    private void initResources() {
        resources = new ArrayList<>();
        adapter = new MultiResourceAdapter();

        // A horizontal linear layout turns the clips into one scrollable row.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getAppContext());
        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sends the source path, output path, duration cap and target size to the cropper; the cropped
     * file is expected at tmpPath when getSecondRequestCode comes back.
     */
    private void startVideoCrop(int width, int height, int totalTime, Uri uri, String tmpPath) {
        getMediaPicker().startVideoCropperForResult(getFragment(), uri.getPath(), tmpPath, totalTime, width, height, 3, 0, getSecondRequestCode());
    }

    /**
     * Aspect and output are both set to width and height, so the crop comes out at exactly the
     * target pixel size.
     */
    private void startImageCrop(int width, int height, Uri uri, String tempPath1) {
        ResourceImageCropActivity.CropOption option = new ResourceImageCropActivity.CropOption();
        option.aspectX = width;
        option.aspectY = height;
        option.outputX = width;
        option.outputY = height;
        option.outputFormat = 1;
        ResourceImageCropActivity.start(getFragment(), uri, Uri.fromFile(new File(tempPath1)), option, getSecondRequestCode());
    }

    /**
     * Replaces only the slot at selectedPosition, capped at that clip's own max length, so
     * selectedPosition must already point at a valid entry; the fixed request code 1009 has its
     * own branch in onActivityResult.
     */
    private void startMediaReplace() {
        Bundle bundle = new Bundle();
        // Tags the picker with this component's place in the form before it opens.
        bundle.putInt("position_in_form_list", getPosition());
        getMediaPicker().setExtras(bundle);

        getMediaPicker().startMediaPickerForResult(getFragment(), (int) resources.get(selectedPosition).getMaxLength(), new String[]{"mp4"}, 3, 1009, false);
    }

    @Override
    void initListeners(@NonNull Context context) {
        rootView.setOnClickListener(v -> {
            onAddClick(v);
        });
    }

    private void onAddClick(View v) {
        // Subclass hook that runs before the picker opens; it does nothing here.
        onPreSelect();
        startMultiPicker();

    }

    protected void onPreSelect() {

    }

    private void startMultiPicker() {
        Bundle bundle = new Bundle();
        bundle.putInt("position_in_form_list", getPosition());
        getMediaPicker().setExtras(bundle);
        // With no slot list or one slot, a plain picker capped at maxLength is enough; with
        // several slots the picker gets the current paths and one crop option per slot.
        if (getInputBean().getMultiPath() == null || getInputBean().getMultiPath().size() <= 1) {
            getMediaPicker().startMediaPickerForResult(getFragment(), getInputBean().maxLength, new String[]{"mp4"}, 3, getFirstRequestCode(), false);
        } else {
            ArrayList<String> currentPathsList = new ArrayList<>();
            for (UriResource resource : resources) {
                currentPathsList.add(resource.getUri().getPath());
            }

            ArrayList<MediaCropOption> cropOptionList = new ArrayList<>();
            for (InputMultiBean multiBean : getInputBean().getMultiPath()) {
                MediaCropOption option = new MediaCropOption();
                // A zero width, height or max length on a slot means inherit the input's value;
                // for example a slot width of 0 with an input width of 720 gives aspectX and
                // outputX of 720.
                option.aspectX = multiBean.width == 0 ? getInputBean().width : multiBean.width;
                option.aspectY = multiBean.height == 0 ? getInputBean().height : multiBean.height;
                option.outputX = multiBean.width == 0 ? getInputBean().width : multiBean.width;
                option.outputY = multiBean.height == 0 ? getInputBean().height : multiBean.height;
                // A mask is attached only for a non-empty name, resolved against the content
                // directory.
                if (multiBean.mask != null && !multiBean.mask.isEmpty()) {
                    option.maskFilePath = VideoEditOptions.getResAbsolutePath(getContent(), multiBean.mask);
                }
                option.maxLength = multiBean.maxLength == 0 ? getInputBean().maxLength : multiBean.maxLength;
                option.aspectRatioType = multiBean.aspectRatioType;
                cropOptionList.add(option);
            }
            // The flag after the request code is true only when every slot is required, e.g.
            // minPathCount 3 with 3 slots; fewer required slots pass false.
            getMediaPicker().startMediaPickerForResult(getFragment(), maxLength, minLength, new String[]{"mp4"}, 3,
                    getFirstRequestCode(), true, getInputBean().minPathCount == getInputBean().getMultiPath().size(),
                    getInputBean().minPathCount, getInputBean().getMultiPath().size(), currentPathsList, cropOptionList);
        }
        Property property = new Property();
        property.putString("key1", materialId);
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13602", "0001", property);
    }

    @Override
    void bindData(@NonNull InputBean input) {
        // A title containing %d gets the slot count, so "Pick %d clips" with 3 slots shows "Pick 3
        // clips".
        if (input.title.contains("%d")) {
            titleView.setText(String.format(input.title, input.getMultiPath().size()));
        } else {
            titleView.setText(input.title);
        }
        // A single slot has nothing to reorder, so the strip is pinned to the parent's end at its
        // content width with a 12dp negative right margin; several slots get drag-to-reorder
        // instead.
        if(input.getMultiPath().size() == 1){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)recyclerView.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = -DisplayUtil.dpToPx(12f);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        }else {
            // The helper is created and attached on each bindData call that has several slots.
            ItemTouchHelper.Callback callback = new ItemTouchCallback(adapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }
        // The multi-slot picker reads this copy rather than the input bean.
        maxLength = input.maxLength;
    }

    @Override
    public View getView() {
        return rootView;
    }

    public List<UriResource> getResourceList() {
        return resources;
    }

    @Override
    public boolean onBackPressed(boolean showErrorTips) {
        // An empty selection fails validation unless the input allows it; the toast with the
        // input's tips appears only when showErrorTips is true.
        if (resources == null || resources.size() == 0) {
            if (getInputBean().ignoreValid) {
                return true;
            }
            if (getInputBean() != null && showErrorTips) {
                VESrvMgr.getInstance().getToastSrv().error(getAppContext(), getInputBean().tips);
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are not consumed, whatever the request code.
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }
        if (requestCode == getFirstRequestCode()) {
            Bundle bundle = new Bundle();
            bundle.putInt("position_in_form_list", getPosition());
            getMediaPicker().setExtras(bundle);
            // The picker returns the whole selection, so it replaces the list instead of being
            // merged into it.
            List<UriResource> tempList = getMediaPicker().parseVideoResults(requestCode, resultCode, data);
            // An unparsable result leaves the previous selection untouched.
            if (tempList == null) {
                return false;
            }
            resources = tempList;
            // The "choose" placeholder and the strip are mutually exclusive: the placeholder shows
            // only while no clip is picked.
            if (resources.size() > 0) {
                chooseView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                chooseView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                // The short delay gives the adapter time to lay out the new items before the strip
                // scrolls to the end.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollBy(resources.size() * itemScrollWidth, 0);
                    }
                }, 100);


            }
            // After the first multi-slot pick the formatted title gives way to a fixed string.
            if (getInputBean().getMultiPath().size() > 1) {
                titleView.setText(R.string.multi_video_title);
            }
            handleInBackground();
        } else if (requestCode == getSecondRequestCode()) {

            // The cropper wrote its output to tempPath, which now replaces the selected slot with
            // a fixed 10000 as its second argument.
            Uri uri = Uri.fromFile(new File(tempPath));
            resources.set(selectedPosition, new UriResource(uri, 10000));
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
            // The parsed list is raw, hence the raw casts; only its first entry replaces the
            // selected slot.
            List tempList = getMediaPicker().parseImageResults(requestCode, resultCode, data);
            if (tempList == null) {
                return false;
            }
            ((List) resources).set(selectedPosition, tempList.get(0));
            adapter.notifyDataSetChanged();
            handleInBackground();
            Property property = new Property();
            property.putString("key1", materialId);
            property.putString("key2", "2");
            HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13602", "0007", property);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are claimed only once at least one clip is picked.
        return resources.size() > 0;
    }

    /**
     * Shows one cell per picked clip plus a trailing add cell while slots remain, and applies drag
     * moves directly to resources.
     */
    private class MultiResourceAdapter extends RecyclerView.Adapter implements ItemTouchHelperAdapter {

        /**
         * First source and last target of the current drag, so the drag end can tell whether a net
         * move happened; -1 means no drag.
         */
        private int dragStartPosition = -1;
        private int dragEndPosition = -1;

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItemView((MultiResourceViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @NonNull
        public MultiResourceViewHolder createItemView(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getAppContext()).inflate(R.layout.ve_simple_img_item, parent, false);
            return new MultiResourceViewHolder(view);
        }

        public void bindItemView(@NonNull MultiResourceViewHolder holder, int position) {
            XuanCornerImageView imageView = holder.mImageView;
            // The listener keeps the position from bind time, so a full rebind is needed after
            // items move.
            imageView.setOnClickListener(v -> onItemClick(position, holder, v));
            // The cell past the last clip is the add cell; it is blanked when the slot count
            // equals the clip count and shows the add icon otherwise.
            if (position == resources.size()) {
                if (getInputBean() != null && getInputBean().getMultiPath().size() == resources.size()) {
                    imageView.setBackground(null);
                    imageView.setImageDrawable(null);
                } else {
                    imageView.setBackground(getAppContext().getResources().getDrawable(R.drawable.ve_add_image_normal));
                    Glide.with(imageView.getContext())
                            .load(getAppContext().getResources().getDrawable(R.drawable.ve_choose_img_add))
                            .into(imageView);
                    holder.mImgEditTip.setVisibility(View.GONE);
                }
            } else {
                // Real clips are centre-cropped into the cell and get the edit badge.
                Glide.with(imageView)
                        .load(resources.get(position).getUri())
                        .centerCrop()
                        .into(imageView);
                holder.mImgEditTip.setVisibility(View.VISIBLE);
            }
        }

        private void onItemClick(int position, MultiResourceViewHolder holder, View view) {
            // Tapping the add cell while slots are free reopens the multi picker; any other cell
            // opens the crop/replace pop window.
            if (position == resources.size() && resources.size() < getInputBean().getMultiPath().size()) {
                InputMultiVideoComponent.this.startMultiPicker();
                return;
            }

            selectedPosition = position;
            ImagePopWindow imagePopWindow = new ImagePopWindow(getFragment().getContext(), holder.itemView);
            imagePopWindow.setListener(new ImagePopWindow.OnImgPopWindowClickListener() {
                @Override
                public void onCropClick() {
                    InputMultiBean multiBean = getInputBean().getMultiPath().get(position);
                    Uri resourceUri = resources.get(position).getUri();
                    // Uses the same zero-means-inherit fallback as the crop options in
                    // startMultiPicker.
                    int width = multiBean.width == 0 ? getInputBean().width : multiBean.width;
                    int height = multiBean.height == 0 ? getInputBean().height : multiBean.height;
                    int totalTime = multiBean.maxLength == 0 ? getInputBean().maxLength : multiBean.maxLength;
                    if (isMp4Path(resourceUri.getPath())) {
                        // The temp name mixes the source URI hash and the slot index so slots
                        // don't share an output file; the extension decides between the video and
                        // image croppers.
                        tempPath = VideoEditOptions.getResAbsolutePath(getContent(), "/tmp_img_abc_ttt_" + resourceUri.hashCode() + "_" + position + ".mp4");
                        InputMultiVideoComponent.this.startVideoCrop(width, height, totalTime, resourceUri, tempPath);
                    } else {
                        tempPath = VideoEditOptions.getResAbsolutePath(getContent(), "/tmp_img_abc_ttt_" + resourceUri.hashCode() + "_" + position + ".png");
                        InputMultiVideoComponent.this.startImageCrop(width, height, resourceUri, tempPath);
                    }

                    Property property = new Property();
                    property.putString("key1", materialId);
                    property.putString("key2", "1");
                    HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13602", "0006", property);

                }

                @Override
                public void onReplaceClick() {
                    InputMultiVideoComponent.this.startMediaReplace();
                    Property property = new Property();
                    property.putString("key1", materialId);
                    property.putString("key2", "2");
                    HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13602", "0006", property);
                }
            });
        }


        @Override
        public int getItemCount() {
            // With 2 clips and 3 slots this returns 3, the extra item being the add cell; with all
            // slots filled no add cell is shown.
            if (resources.size() < getInputBean().getMultiPath().size()) {
                return resources.size() + 1;
            }
            return resources.size();
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Keeps a drop from landing on the add cell: with 2 clips, 3 slots and a target of 2,
            // the target becomes 1.
            if (resources.size() < getInputBean().getMultiPath().size() && toPosition >= resources.size()) {
                toPosition--;
            }
            // Only the first move of a drag sets the start; later steps update only the end.
            if (dragStartPosition == -1) {
                dragStartPosition = fromPosition;
            }
            dragEndPosition = toPosition;
            // Adjacent swaps shift the items in between by one; moving 0 to 2 in [a,b,c] swaps 0↔1
            // then 1↔2, giving [b,c,a].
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
            // Removes the clip from the shared list too, not just the cell.
            resources.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public void onItemSelected(int position, View view) {
        }

        @Override
        public void onItemMoveEnded(int position, View view) {
            // Work happens only when the drag ended somewhere other than where it started; the
            // full refresh rebinds the click listeners with current positions before the new order
            // is processed.
            if (dragStartPosition != dragEndPosition) {
                notifyDataSetChanged();
                handleInBackground();
                Property property = new Property();
                property.putString("key1", materialId);
                HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13602", "0008", property);
            }
            // Reset so the next drag records a fresh start position.
            dragStartPosition = -1;
            dragEndPosition = -1;
        }
    }

    /**
     * Caches the thumbnail and the edit badge shown on picked clips.
     */
    private class MultiResourceViewHolder extends BaseViewHolder {

        XuanCornerImageView mImageView;
        ImageView mImgEditTip;

        public MultiResourceViewHolder(View view) {
            super(view);
            this.mImageView = view.findViewById(R.id.img);
            this.mImgEditTip = view.findViewById(R.id.image_edit_tip_iv);
        }
    }

    /**
     * Extension check ignoring case; a null path counts as not mp4, so it goes to the image
     * cropper.
     */
    private boolean isMp4Path(String path) {
        if (path != null && path.toLowerCase().endsWith(".mp4")) {
            return true;
        }
        return false;
    }
}
