/*
 * Shows local resource folders as RecyclerView rows, each with a name, a resource count, a cover
 * image and a marker on the one selected row. setFolders refills the adapter's own list and then
 * works out the selected row; setSelectedFolder only moves the marker. Each bind stores the row's
 * position as a keyed view tag. The shared onClick reads that tag back and passes the position to
 * the ItemClickListener.
 */
package com.yy.bimodule.resourceselector.resource.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseapi.service.image.IImageService;
import com.yy.bimodule.resourceselector.R;
import com.yy.bimodule.resourceselector.resource.ImageLoader;
import com.yy.bimodule.resourceselector.resource.loader.LocalResourceFolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> implements View.OnClickListener {

    private Context context;
    private List<LocalResourceFolder> folders;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    /**
     * Index of the marked row; it starts at 0 and falls back to 0 whenever indexOf finds no match,
     * so the first row is marked by default.
     */
    private int selectedIndex = 0;
    private ItemClickListener clickListener;

    public FolderAdapter(Context context, ImageLoader imageLoader) {
        this.folders = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.imageLoader = imageLoader;
    }

    /**
     * Entries are copied into the adapter's own list, so the caller's list is not kept; null or
     * empty input leaves the adapter empty.
     */
    public void setFolders(List<LocalResourceFolder> folders, LocalResourceFolder selectedFolder) {
        this.folders.clear();
        if (folders != null && folders.size() > 0) {
            this.folders.addAll(folders);
        }
        // Must run after the list is refilled, because indexOf searches the current list.
        this.selectedIndex = indexOf(selectedFolder);
        notifyDataSetChanged();
    }

    public void setSelectedFolder(LocalResourceFolder folder) {
        selectedIndex = indexOf(folder);
        notifyDataSetChanged();
    }

    @Nullable
    public LocalResourceFolder getSelectedFolder() {
        // The bounds check matters for an empty list: indexOf returns 0 there, so with 0 items
        // this returns null instead of calling getItem(0), which would throw.
        return selectedIndex >= 0 && selectedIndex < getItemCount() ? getItem(selectedIndex) : null;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public LocalResourceFolder getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position.
        return position;
    }

    @NonNull
    @Override
    public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull FolderViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @NonNull
    public FolderViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.brs_item_folder, parent, false);
        return new FolderViewHolder(view);
    }

    public void bindHolder(@NonNull FolderViewHolder holder, int position) {
        // Set on every bind so a recycled view carries its current position for onClick.
        holder.itemView.setTag(R.id.base_view_holder_position, position);
        holder.itemView.setOnClickListener(this);

        LocalResourceFolder folder = getItem(position);
        holder.name.setText(folder.getName());
        // The count is the size of the folder's resourceList, formatted with the default locale.
        holder.countText.setText(String.format(Locale.getDefault(), "%d", folder.resourceList.size()));
        IImageService imageService = tv.athena.core.axis.ServiceAxis.getService(IImageService.class);
        // The cover path goes through the image service taken from ServiceAxis, and the
        // placeholder drawable is shown while it loads.
        imageService.loadUrl(folder.getCoverPath(), holder.cover, R.drawable.rs_img_place_holder,-1);

        if (selectedIndex == position) {
            holder.selectedTag.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the marker's space, so rows keep the same layout whether selected or
            // not.
            holder.selectedTag.setVisibility(View.INVISIBLE);
        }
    }

    class FolderViewHolder extends RecyclerView.ViewHolder {

        TextView      name;
        ImageView     cover;
        TextView      countText;
        ImageView     selectedTag;

        FolderViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.folder_name_tv);
            cover = itemView.findViewById(R.id.folder_cover);
            countText = itemView.findViewById(R.id.image_num_tv);
            selectedTag = itemView.findViewById(R.id.selected_tag);
            // The holder is stored as the view's unkeyed tag, separate from the keyed position
            // tag.
            itemView.setTag(this);
        }
    }

    private int indexOf(LocalResourceFolder selectedFolder) {
        int count = getItemCount();
        // A null folder, an empty list and a folder with no match all give 0.
        if (selectedFolder == null || count <= 0) return 0;

        for (int i = 0; i < count; ++i) {
            // Folders are matched by equals.
            if (selectedFolder.equals(folders.get(i))) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onClick(View view) {
        Integer position = (Integer) view.getTag(R.id.base_view_holder_position);
        if (position == null) return;
        if (null != clickListener) {
            // Folder clicks have no load-error map, so null is passed.
            clickListener.onItemClick(view, position, null);
        }
    }
}
