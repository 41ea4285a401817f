/*
 * Shows local pictures and videos in a RecyclerView, with an optional camera entry placed first.
 * Each item's view type is its resource type: 1 inflates the picture layout, and any other value
 * inflates the video layout. Binding loads thumbnails through IImageService, sets the check box
 * and the disabled mask, and records failed picture loads by position in loadErrors. onClick hands
 * that map to the listener together with the tapped position. The selection list is copied at
 * construction, checked for video masks and trimmed by removeItem.
 */
package com.yy.bimodule.resourceselector.resource.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseapi.service.image.IImageService;
import com.bi.baseapi.service.image.ImageLoadOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.yy.bimodule.resourceselector.R;
import com.yy.bimodule.resourceselector.resource.ImageLoader;
import com.yy.bimodule.resourceselector.resource.filter.SelectableFilter;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;
import com.yy.bimodule.resourceselector.resource.util.ResourceTimeUtil;
import com.yy.mobile.config.BasicConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源选择Adapter
 */
public class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.BaseViewHolder2>
        implements View.OnClickListener {

    private Context context;
    private List<LocalResource> resources;
    private ImageLoader imageLoader;
    private List<SelectableFilter> filters;
    private boolean showCheckBox;
    private boolean showDisableMask = false;
    private LayoutInflater inflater;
    /**
     * Copied from the constructor argument; while it is empty, isSelected counts every resource as
     * selected.
     */
    private ArrayList<LocalResource> selectedResources = new ArrayList<>();
    private ItemClickListener clickListener;

    private boolean showCamera = true;

    private RecyclerView recyclerView;
    /**
     * Keyed by adapter position, holding the failed model as text; filled in onLoadFailed and
     * passed with every click.
     */
    private SparseArray<String> loadErrors = new SparseArray<>();

    public ResourceAdapter(@NonNull Context context,
                           @NonNull ImageLoader imageLoader,
                           @Nullable List<LocalResource> selectedResources,
                           @Nullable List<SelectableFilter> filters,
                           boolean showCheckBox,
                           boolean showCamera) {
        this.resources = new ArrayList<>();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        this.filters = filters;
        this.showCheckBox = showCheckBox;
        this.showCamera = showCamera;
        // A null or empty argument leaves the selection empty.
        if (selectedResources != null && selectedResources.size() > 0) {
            this.selectedResources.addAll(selectedResources);
        }
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setResources(List<LocalResource> resources) {
        this.resources.clear();
        // The camera entry takes position 0, so real resources shift by one: 5 resources give 6
        // items, with resource i at position i + 1.
        if (showCamera) {
            LocalResource resource = new LocalResource();
            resource.type = 1;
            // The camera icon is addressed as a resource URI in the app's package, so the image
            // service loads it like any other path; type 1 routes it to the picture layout.
            resource.path = "android.resource://" + BasicConfig.getInstance().getAppContext().getPackageName() + "/" + R.drawable.icon_multi_camera;
            this.resources.add(resource);
        }
        if (resources != null && resources.size() > 0) {
            this.resources.addAll(resources);
        }
        notifyDataSetChanged();
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public LocalResource getItem(int position) {
        // Positions at or past the size give null; negative positions reach get and throw.
        if (resources.isEmpty() || position >= resources.size()) return null;
        return resources.get(position);
    }

    @Override
    public int getItemCount() {
        return resources == null ? 0 : resources.size();
    }

    @Override
    public int getItemViewType(int position) {
        // createHolder branches on this value.
        return getItem(position).type;
    }

    @NonNull
    @Override
    public BaseViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder2 holder, int position) {
        bindHolder(holder, position);
    }

    @NonNull
    public BaseViewHolder2 createHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder2 holder;
        // Only type 1 gets the picture holder; every other value, 0 included, gets the video
        // layout.
        if (viewType != 1) {
            View view = inflater.inflate(R.layout.brs_item_video, parent, false);
            holder = new VideoViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.brs_item_pic, parent, false);
            holder = new PhotoViewHolder(view);
        }
        return holder;
    }

    public void bindHolder(@NonNull BaseViewHolder2 holder, final int position) {
        LocalResource resource = getItem(position);
        if (resource == null) return;
        // onClick reads this tag back to find the tapped position.
        holder.itemView.setTag(R.id.base_view_holder_position, position);
        holder.itemView.setOnClickListener(this);

        if (holder instanceof PhotoViewHolder) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;

            //是否显示多选标签
            if (showCheckBox) {
                photoHolder.checkBox.setVisibility(View.VISIBLE);
            } else {
                photoHolder.checkBox.setVisibility(View.GONE);
            }

            //不支持时显示遮罩
            photoHolder.mask.setVisibility(showDisableMask ? View.VISIBLE : View.GONE);
            IImageService imageService = tv.athena.core.axis.ServiceAxis.getService(IImageService.class);
            // Both callbacks return false, which lets Glide go on with its default handling of the
            // target.
            imageService.universalLoadUrl(resource.path, photoHolder.thumbnail, R.color.placeholderDefault, new RequestListener() {
                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    return onDrawableReady((Drawable) resource, model, target, dataSource, isFirstResource);
                }

                public boolean onDrawableReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                               boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    // The position is the one captured when this row was bound; the model is
                    // stored as text, which becomes "null" for a null model.
                    loadErrors.put(position, model + "");
                    return false;
                }
            }, false, false, new ImageLoadOptions(false, DiskCacheStrategy.RESOURCE), true, -1);

            // Position 0 holds the camera entry when showCamera is on; its thumbnail also gets the
            // placeholder colour as a background.
            if (position == 0) {
                photoHolder.thumbnail.setBackgroundResource(R.color.placeholderDefault);
            }
        } else if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoHolder = (VideoViewHolder) holder;

            //是否显示多选标签
            if (showCheckBox) {
                videoHolder.checkBox.setVisibility(View.VISIBLE);
            } else {
                videoHolder.checkBox.setVisibility(View.GONE);
            }
            //视频时长
            String strTime = ResourceTimeUtil.getTimeStr(resource.durationMs);
            videoHolder.durationText.setText(strTime);

            //不支持时显示遮罩
            videoHolder.mask.setVisibility(!isSelected(resource) && showDisableMask ? View.VISIBLE : View.GONE);

            IImageService imageService = tv.athena.core.axis.ServiceAxis.getService(IImageService.class);
            imageService.universalLoadUrl(resource.path, videoHolder.thumbnail, R.color.placeholderDefault, true, true, new ImageLoadOptions(false, DiskCacheStrategy.RESOURCE), true, -1);
        }
    }

    @Override
    public void onClick(View view) {
        Integer position = (Integer) view.getTag(R.id.base_view_holder_position);
        if (position == null) return;
        if (null != clickListener) {
            // The whole map is passed, so the listener can look up the tapped position in it.
            clickListener.onItemClick(view, position, loadErrors);
        }
    }

    //视频
    static class VideoViewHolder extends BaseViewHolder2 {
        final ImageView thumbnail;
        final View mask;
        final TextView checkBox;
        final TextView durationText;

        VideoViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.video_thumbnail);
            mask = view.findViewById(R.id.disable_mask);
            checkBox = view.findViewById(R.id.photo_check);
            durationText = view.findViewById(R.id.resource_duration_tv);
        }
    }

    //图片
    static class PhotoViewHolder extends BaseViewHolder2 {
        final ImageView thumbnail;
        final View mask;
        final TextView checkBox;

        PhotoViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail_img);
            mask = view.findViewById(R.id.photo_mask);
            checkBox = view.findViewById(R.id.photo_check);
        }
    }

    /**
     * Gives both holder types one shared type for the adapter's type parameter.
     */
    abstract static class BaseViewHolder2 extends RecyclerView.ViewHolder {
        BaseViewHolder2(View itemView) {
            super(itemView);
        }
    }

    private boolean isSelected(LocalResource photoPath) {
        // A null or empty selection counts every resource as selected.
        if (selectedResources == null || selectedResources.size() <= 0) return true;
        for (LocalResource p : selectedResources) {
            // Resources are matched by LocalResource.equals.
            if (p.equals(photoPath)) {
                return true;
            }
        }
        return false;
    }

    public void clearSelected() {
        // Nothing is notified here, so masks change only on the next bind.
        selectedResources.clear();
    }

    /**
     * The position includes the camera entry when shown. An out-of-range position throws. The
     * resource is also dropped from the selection, matched by equals. The items after it are
     * bound again, so their views carry their new positions.
     */
    public void removeItem(int position) {
        LocalResource resource = resources.get(position);

        resources.remove(position);
        selectedResources.remove(resource);
        notifyItemRemoved(position);
        // The range covers the items after the removed one: with 10 items, removing position 3
        // leaves 9, and positions 3 to 8 (6 items) are bound again.
        notifyItemRangeChanged(position, resources.size() - position);
    }
}
