/*
 * Shows material items as cards and turns a tap into an action: an operating ad opens its action
 * URL through the scheme launcher, and any other item opens MaterialEditActivity. Every path that
 * changes the data (addData, insertItem, the indexed addData and setNewData) recomputes
 * isMixedType over the whole list, and each card is then bound with that flag. loadMoreFail is
 * overridden to reset the superclass's load-more state, then redraws the load-more row when the
 * network is up. An optional OnCardClickListener is told about every handled tap after the main
 * action.
 */
package com.duowan.minivideo.localeditor.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.duowan.basesdk.schemelaunch.SchemeLauncherFactory;
import com.duowan.basesdk.statistics.EventStatistics;
import com.duowan.minivideo.localeditor.MaterialEditActivity;
import com.duowan.basesdk.util.AppFileUtils;
import com.duowan.minivideo.localeditor.entity.MaterialItem;
import com.duowan.minivideo.localeditor.util.LocalEditorUtil;
import com.duowan.minivideo.localeditor.widget.MaterialCardCellLayout;
import com.duowan.minivideo.main.R;
import com.yy.commonutil.util.network.NetworkStatus;

import java.lang.reflect.Field;
import java.util.List;

public class MaterialCardRecyclerViewAdapter extends BaseQuickAdapter<MaterialItem, BaseViewHolder> {

    private Context mContext;
    /**
     * Becomes true when at least one entry is null or is neither "video" nor "gif"
     * (case-insensitive). For example, video, gif, pic gives 1 + 1 = 2, which is not 3, so the
     * flag is true. An empty list gives 0 = 0, so the flag is false.
     */
    private boolean isMixedType = false;
    private boolean loadFlag = false;
    private OnCardClickListener cardClickListener;

    public MaterialCardRecyclerViewAdapter(Context context) {
        super(R.layout.material_list_card_single_item_layout);
        this.mContext = context;
        this.loadFlag = false;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MaterialItem item) {
        bindCard(helper, item);
    }

    protected void bindCard(final BaseViewHolder helper, final MaterialItem item) {
        // The position is taken when the card is bound and is passed to the editor as its "from"
        // value.
        final int position = helper.getAdapterPosition();
        final View view = helper.getConvertView();
        CardViewHolder viewHolder;
        // The holder is cached in the view tag, so the cell layout is looked up only once per
        // recycled view.
        if (view.getTag() instanceof CardViewHolder) {
            viewHolder = (CardViewHolder) view.getTag();
        } else {
            viewHolder = new CardViewHolder(view);
            view.setTag(viewHolder);
        }

        viewHolder.cellLayout.setPlaceholderImage(R.drawable.video_placeholder);
        viewHolder.cellLayout.bind(item, isMixedType);
        // A new listener is created on each bind, tied to this item and this position.
        viewHolder.cellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that comes too soon after the previous one is ignored entirely, including
                // the listener callback.
                if (AppFileUtils.isFastClick()) {
                    return;
                }

                if (LocalEditorUtil.isOperatingAd(item)) {
                    SchemeLauncherFactory.getInstance().launch(mContext, item.action_url);
                    EventStatistics.onEvent("OperatingADClick", item.action_url);
                } else {
                    openMaterial(item, position);
                }

                // The external listener runs after the ad or editor action, whichever path was
                // taken.
                if (cardClickListener != null) {
                    cardClickListener.onItemClick(item);
                }
            }
        });
    }

    /**
     * An item with a preview image is passed whole. Otherwise only bi_id is sent, so the editor
     * loads the item by id. A null item does nothing.
     */
    private void openMaterial(MaterialItem item, int position) {
        if (item != null) {
            if (!TextUtils.isEmpty(item.bi_preview_img)) {
                launchEditor(mContext, item, null, position);
            } else {
                launchEditor(mContext, null, item.bi_id, position);
            }
        }
    }

    private void launchEditor(Context context, MaterialItem item, String bi_id, int from) {
        if (item != null) {
            MaterialEditActivity.start(context, item, from, 1);
        } else {
            MaterialEditActivity.startById(context, bi_id, from, 1);
        }
    }

    @Override
    public void loadMoreFail() {
        // When there is no load-more view, there is no state to reset.
        if (getLoadMoreViewCount() == 0){
            return;
        }
        // Resets the superclass's private loading state via reflection
        try {
            // The field names must match the superclass's private fields. If they don't, the
            // exception is swallowed and only the redraw below runs.
            Field mLoadingField = MaterialCardRecyclerViewAdapter.class.getSuperclass().getDeclaredField("mLoading");
            mLoadingField.setAccessible(true);
            mLoadingField.set(this, false);

            Field mLoadMoreViewField = MaterialCardRecyclerViewAdapter.class.getSuperclass().getDeclaredField("mLoadMoreView");
            mLoadMoreViewField.setAccessible(true);
            Object mLoadMoreViewField2 = mLoadMoreViewField.get(this);
            // The status is changed only when the load-more view is a SimpleLoadMoreView.
            if(mLoadMoreViewField2 instanceof SimpleLoadMoreView){
                ((SimpleLoadMoreView)mLoadMoreViewField2).setLoadMoreStatus(1);
            }
        } catch (Exception e) {
        }
        // When offline, the load-more row is not redrawn.
        if (mContext != null && NetworkStatus.isNetworkAvailable(mContext)) {
            notifyItemChanged(getLoadMoreViewPosition());
        }
    }

    /**
     * The flag is recomputed from getData(), the full list, not just the newly added items.
     */
    public void addData(@NonNull List<MaterialItem> newData) {
        super.addData(newData);
        updateMixedFlag(getData());
    }

    public void insertItem(int index,@NonNull MaterialItem item) {
        // This calls super directly, so it does not loop back through the addData(int, item)
        // override below.
        super.addData(index, item);
        updateMixedFlag(getData());
    }


    /**
     * This routes through insertItem so that an indexed insert also refreshes isMixedType.
     */
    @Override
    public void addData( int index, @NonNull MaterialItem data) {
        insertItem(index, data);
    }

    @Override
    public void setNewData(@Nullable List<MaterialItem> data) {
        // A null list leaves isMixedType as it was.
        super.setNewData(data);
        updateMixedFlag(data);
    }

    /**
     * Because pictureCount + videoCount != size already covers the other two checks, the result
     * equals "some entry is not video or gif".
     */
    private void updateMixedFlag(List<MaterialItem> dataList) {
        if (dataList == null) {
            return;
        }

        int size = dataList.size();
        int pictureCount = 0;
        int videoCount = 0;
        for (MaterialItem materialItem : dataList) {
            if (materialItem != null) {
                if ("video".equalsIgnoreCase(materialItem.bi_cate_type)) {
                    videoCount++;
                } else if ("gif".equalsIgnoreCase(materialItem.bi_cate_type)) {
                    pictureCount++;
                }
            }
        }

        isMixedType = pictureCount != size && videoCount != size && pictureCount + videoCount != size;
    }

    public interface OnCardClickListener {
        void onItemClick(MaterialItem item);
    }

    /**
     * One holder is kept per convert view, in its tag.
     */
    private static class CardViewHolder {
        MaterialCardCellLayout cellLayout;

        CardViewHolder(View view) {
            cellLayout = view.findViewById(R.id.material_card_cell);
        }
    }
}
