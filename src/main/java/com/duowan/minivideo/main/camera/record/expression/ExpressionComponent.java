/*
 * Shows one type of expression as a grid of thumbnails. The adapter puts a "no expression" cell at
 * position 0 and expression i at position i + 1. Loading waits until the fragment is both visible
 * and activity-created. Even then, the controller is asked only when it holds nothing for this
 * type, and the answer arrives through ExpressionLoadedEvent. A tap on an undownloaded item starts
 * a download, whose callback tracks progress and starts decompression. A tap on a ready item
 * selects or deselects it. The selection (click position and type) lives in ExpressionController,
 * so each cell checks both values to tell tabs apart.
 */
package com.duowan.minivideo.main.camera.record.expression;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.duowan.minivideo.PluginBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.baseui.basecomponent.BaseLinkFragment;
import com.duowan.baseui.basecomponent.BusEventBinder;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.statistic.CameraStatistic;
import com.duowan.minivideo.main.event.ExpressionCancelEvent;
import com.duowan.minivideo.main.event.ExpressionLoadedEvent;
import com.duowan.minivideo.main.event.FaceStickerDecompressedEvent;
import com.duowan.minivideo.main.expression.ExpressionController;
import com.duowan.minivideo.main.expression.ExpressionDownloadCallback;
import com.duowan.minivideo.main.expression.ExpressionInfo;
import com.duowan.minivideo.main.music.ui.RoundProgressbarWithProgress;
import com.duowan.minivideo.shenqu.ShenquManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.ui.widget.cropper.util.ImageViewUtil;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ExpressionComponent extends BaseLinkFragment {
    private View mRootView;

    /**
     * Replaced in onCreateView by the "type_key" argument; compared with event and selection
     * types.
     */
    private String mType = "1";
    private PullToRefreshGridView expressionGrid;
    /**
     * Set in loadExpressions before the network check, so later visibility changes do not ask
     * again.
     */
    private boolean dataLoaded;
    private boolean activityCreated;
    private ExpressionAdapter adapter;
    /**
     * Last value passed to setUserVisibleHint.
     */
    private boolean isVisible;


    /**
     * Created once in onViewCreated, bound there and unbound in onDestroyView.
     */
    private EventBinder eventBinder;


    public static ExpressionComponent newInstance(Bundle args) {
        ExpressionComponent fragment = new ExpressionComponent();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mType = getArguments() != null ? getArguments().getString("type_key", "1") : "1";
        mRootView = inflater.inflate(R.layout.fragment_expression_layout, container, false);
        expressionGrid = (PullToRefreshGridView) mRootView.findViewById(R.id.expression_list);
        ((GridView) expressionGrid.getRefreshableView()).setSelector(R.drawable.transparent);
        // Seeded with the controller's cached list; a null or empty list leaves only the
        // placeholder cell.
        adapter = new ExpressionAdapter(ServiceLocator.getService(ExpressionController.class).getExpressions(mType));
        expressionGrid.setAdapter(adapter);
        // Pull-to-refresh is off; the grid is only a plain list.
        expressionGrid.setMode(PullToRefreshBase.Mode.DISABLED);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With the check in setUserVisibleHint, loading runs on whichever of the two calls comes
        // second while visible.
        if (!dataLoaded && isVisible) {
            loadExpressions(true);
        }
        activityCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (!dataLoaded && activityCreated && isVisible) {
            loadExpressions(true);
        }
    }


    private void loadExpressions(boolean refresh) {
        List<ExpressionInfo> expressionInfoList = ServiceLocator.getService(ExpressionController.class).getExpressions(mType);
        // A cached list means the grid was already seeded from it, so nothing is requested and
        // dataLoaded stays false.
        if (expressionInfoList != null && expressionInfoList.size() > 0) {
            return;
        }
        dataLoaded = true;
        if (isNetworkAvailable()) {
            // Both callers pass true, so the loading view is what shows.
            if (refresh) {
                showLoading();
            } else {
                showContent();
            }
            // The reply comes back through onExpressionLoaded.
            ServiceLocator.getService(ExpressionController.class).requestExpressions(mType);
        }

    }

    public void refreshItemAt(int itemIndex, ExpressionInfo info) {
        // Adapter positions count the placeholder, so expression i sits at position i + 1.
        int firstVisiblePosition = ((GridView) expressionGrid.getRefreshableView()).getFirstVisiblePosition();
        int lastVisiblePosition = ((GridView) expressionGrid.getRefreshableView()).getLastVisiblePosition();

        // Outside the visible range
        if (itemIndex < firstVisiblePosition || itemIndex > lastVisiblePosition) {
            return;
        }

        // Refresh the view
        View itemView = ((GridView) expressionGrid.getRefreshableView()).getChildAt(itemIndex - firstVisiblePosition);
        adapter.refreshItem(itemView, info);
    }

    /**
     * Reads selection state from ExpressionController on every getView, so notifyDataSetChanged is
     * enough to move the highlight.
     */
    class ExpressionAdapter extends BaseAdapter {

        private List<ExpressionInfo> datas = new ArrayList<>();
        private int clickPosition;
        private String type;

        ExpressionAdapter(List<ExpressionInfo> expressionInfoLIst) {
            if (expressionInfoLIst != null && expressionInfoLIst.size() > 0) {
                datas.clear();
                // Copied, so later changes to the controller's list do not show until setDatas.
                datas.addAll(expressionInfoLIst);
            }
        }

        public void setDatas(List<ExpressionInfo> expressionInfoList) {
            if (expressionInfoList != null && expressionInfoList.size() > 0) {
                // An empty or null list is ignored and keeps the old items.
                datas.clear();
                datas.addAll(expressionInfoList);
                this.notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // One extra slot for the placeholder, so an empty list still gives a count of 1.
            return datas.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.expression_vertical_item, null);
                holder = new ViewHolder();

                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.face_sticker_item_layout_one);
                holder.thumbView = (ImageView) convertView.findViewById(R.id.face_sticker_item_thumb_one);
                holder.selectedView = (ImageView) convertView.findViewById(R.id.face_sticker_item_selected_one);
                holder.statusView = (ImageView) convertView.findViewById(R.id.face_sticker_item_status_one);
                holder.voiceView = (ImageView) convertView.findViewById(R.id.face_sticker_item_voice_one);
                holder.progressView = (RoundProgressbarWithProgress) convertView.findViewById(R.id.prog_express_download);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            clickPosition = ServiceLocator.getService(ExpressionController.class).getClickPosition();
            type = ServiceLocator.getService(ExpressionController.class).getClickType();
            // Add no expression holder
            if (position == 0) {
                // Cells are recycled between the placeholder and expressions, so each branch
                // resets what the other sets.
                holder.voiceView.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.GONE);

                // Set no expression image
                holder.thumbView.setImageDrawable(getResources().getDrawable(R.drawable.expression_disabled));
                // Overrides any dimming left on a recycled cell.
                ImageViewUtil.updateImageViewAlpha(holder.thumbView, 254);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.thumbView.getLayoutParams();
                // The placeholder icon is 28 dp square; expression cells put MATCH_PARENT back
                // below.
                params.width = (int) ResolutionUtils.convertDpToPixel(28, getContext());
                params.height = (int) ResolutionUtils.convertDpToPixel(28, getContext());

                // Set the listener
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Blocks clearing while the controller reports work in progress.
                        if (ServiceLocator.getService(ExpressionController.class).isProcessing()) {
                            Toast.makeText(getActivity(), "贴纸正在处理，请稍后", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        ExpressionInfo expressionInfo = ServiceLocator.getService(ExpressionController.class).getSelectedExpression();
                        // Clear the current selection and notify listeners
                        String operationType = expressionInfo != null ? expressionInfo.operationType : "0";
                        ServiceLocator.getService(ExpressionController.class).setSelectedExpression(null);
                        // Type "-1" matches no tab's type; position 0 alone marks the placeholder
                        // as chosen.
                        ServiceLocator.getService(ExpressionController.class).setClickPosition(0, "-1");
                        ExpressionAdapter.this.notifyDataSetChanged();
                        PluginBus.INSTANCE.get().post(new ExpressionCancelEvent(operationType));
                    }
                });
                // The placeholder's highlight ignores type, so it shows in every tab when position
                // 0 is selected.
                if (clickPosition == 0) {
                    holder.selectedView.setVisibility(View.VISIBLE);
                } else {
                    holder.selectedView.setVisibility(View.GONE);
                }
            } else if (datas.size() >= position) {
                ExpressionInfo expressionInfo = datas.get(position - 1);

                // Reset some specific attribute
                holder.thumbView.setImageDrawable(null);
                holder.thumbView.setImageResource(0);
                holder.thumbView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.thumbView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

                // Set the listener
                holder.itemLayout.setOnClickListener(new ItemClickListener(expressionInfo, position));

                // Selected
                if (clickPosition == position && mType.equals(type)) {
                    holder.selectedView.setVisibility(View.VISIBLE);
                } else {
                    holder.selectedView.setVisibility(View.GONE);
                }

                // Download status
                bindItemState(expressionInfo, holder);

                // Voice
                if (!StringUtils.isEmpty(expressionInfo.operationType) && (expressionInfo.operationType.equals("1") || expressionInfo.operationType.equals("2"))) { // Is musical expression
                    if (!StringUtils.isEmpty(expressionInfo.operationType) && expressionInfo.operationType.equals("1")) { // Is with music expression
                        holder.voiceView.setImageResource(R.drawable.icon_exp_with_music);
                    } else if (!StringUtils.isEmpty(expressionInfo.operationType) && expressionInfo.operationType.equals("2")) { // Is change music expression
                        holder.voiceView.setImageResource(R.drawable.icon_exp_change_music);
                    }

                    // 2 when a headset plug type is reported, 3 when the controller disables music
                    // expressions; 3 wins, and the number only goes to the log.
                    int musicExpressionDisableType = 0;
                    if (ServiceLocator.getService(ShenquManager.class).getHeadsetPlugType() > 0) {
                        musicExpressionDisableType = 2;
                    }

                    if (ServiceLocator.getService(ExpressionController.class).isMusicExpressionDisabled()) {
                        musicExpressionDisableType = 3;
                    }
                    if (musicExpressionDisableType > 0) {
                        MLog.info("ExpressionComponent", "[getView] music expression disable, musicExpressionDisableType=" + musicExpressionDisableType + ", imgId=" + expressionInfo.mImgId);
                        // Removing the listener makes the cell ignore taps, and alpha 102 dims it.
                        holder.itemLayout.setOnClickListener(null);
                        ImageViewUtil.updateImageViewAlpha(holder.thumbView, 102);
                        ImageViewUtil.updateImageViewAlpha(holder.voiceView, 102);
                    }
                    holder.voiceView.setVisibility(View.VISIBLE);
                } else {
                    holder.voiceView.setVisibility(View.GONE);
                }
                // Type "5" is disabled only when a headset plug type is reported and the
                // controller's operation extra is not blank.
                if (!StringUtils.isEmpty(expressionInfo.operationType) && expressionInfo.operationType.equals("5")) {
                    int headSetPlugType = ServiceLocator.getService(ShenquManager.class).getHeadsetPlugType();
                    if (headSetPlugType > 0 && !BlankUtil.isBlank(ServiceLocator.getService(ExpressionController.class).getOperationExtra())) {
                        holder.itemLayout.setOnClickListener(null);
                        ImageViewUtil.updateImageViewAlpha(holder.thumbView, 102);
                        ImageViewUtil.updateImageViewAlpha(holder.voiceView, 102);
                    }
                }

                // Image
                ImageLoader2.load(expressionInfo.mThumbnailUrl, holder.thumbView);
            }
            return convertView;
        }

        /**
         * Refresh specific item
         *
         * @param itemView view of item
         * @param info     info
         */
        public void refreshItem(View itemView, ExpressionInfo info) {
            // Updates only download status and progress; selection, badge and image are left as
            // they are.
            if (itemView != null && itemView.getTag() instanceof ViewHolder) {
                ViewHolder holder = (ViewHolder) itemView.getTag();
                bindItemState(info, holder);
            }
        }

        class ViewHolder {
            RelativeLayout itemLayout;
            ImageView thumbView;
            ImageView selectedView;
            ImageView statusView;
            ImageView voiceView;
            RoundProgressbarWithProgress progressView;
        }
    }


    /**
     * showing different view by status in list item
     */
    private void bindItemState(ExpressionInfo expressionInfo, ExpressionAdapter.ViewHolder holder) {
        // States: 1 not downloaded, 2 downloading, 3 ready, 4 decompressing. Alpha 77 dims the
        // cell and 254 shows it fully.
        if (expressionInfo.downloadState == 2
                || expressionInfo.downloadState == 4) { //downloading or decompressing

            holder.statusView.setVisibility(View.GONE);
            holder.progressView.setVisibility(View.VISIBLE);
            holder.progressView.setProgress(expressionInfo.downloadProgress);
            ImageViewUtil.updateImageViewAlpha(holder.voiceView, 77);
            ImageViewUtil.updateImageViewAlpha(holder.thumbView, 77);

        } else if (expressionInfo.downloadState == 3) { //ready to use

            holder.statusView.setVisibility(View.GONE);
            holder.progressView.setVisibility(View.GONE);
            ImageViewUtil.updateImageViewAlpha(holder.voiceView, 254);
            ImageViewUtil.updateImageViewAlpha(holder.thumbView, 254);

        } else if (expressionInfo.downloadState == 1) { //not downloaded

            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setImageResource(R.drawable.expression_download);
            holder.progressView.setVisibility(View.GONE);
            ImageViewUtil.updateImageViewAlpha(holder.voiceView, 254);
            ImageViewUtil.updateImageViewAlpha(holder.thumbView, 254);
        } else {
            // Any other state leaves the cell's views untouched.
            MLog.info("ExpressionComponent", "sticker download status error");
        }
    }

    public ExpressionAdapter getAdapter() {
        return adapter;
    }

    /**
     * Captures the item and its adapter position so the tap can record the selection.
     */
    class ItemClickListener implements View.OnClickListener {
        final ExpressionInfo expressionInfo;
        final int pos;

        ItemClickListener(ExpressionInfo expressionInfo, int position) {
            this.expressionInfo = expressionInfo;
            pos = position;
        }

        @Override
        public void onClick(View v) {
            MLog.info("ExpressionComponent", "[onClick->ExpressionInfo] expInfo=" + expressionInfo);
            switch (expressionInfo.downloadState) {
                case 1: {
                    // 更新点击的position和type
                    ServiceLocator.getService(ExpressionController.class).setClickPosition(pos, mType);
                    ServiceLocator.getService(ExpressionController.class).setSelectedExpression(expressionInfo);
                    // Marked downloading first, so the redraw below already shows the progress
                    // ring.
                    expressionInfo.downloadState = 2;

                    adapter.notifyDataSetChanged();

                    // The callback gets the same position so it can refresh just this cell.
                    ServiceLocator.getService(ExpressionController.class).download(expressionInfo, new DownloadCallback(expressionInfo, pos, ExpressionComponent.this));
                    break;
                }

                case 3: { // Ready: select it, or deselect it when already selected
                    if (ServiceLocator.getService(ExpressionController.class).isProcessing()) {
                        Toast.makeText(getActivity(), "表情正在处理，请稍候", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Tapping the selected item in the same tab deselects it; position -1
                    // highlights no cell at all, the placeholder included.
                    if (pos == ServiceLocator.getService(ExpressionController.class).getClickPosition() && mType.equals
                            (ServiceLocator.getService(ExpressionController.class).getClickType())) {
                        PluginBus.INSTANCE.get().post(new ExpressionCancelEvent(expressionInfo.operationType));
                        ServiceLocator.getService(ExpressionController.class).setClickPosition(-1, "-1");
                        ServiceLocator.getService(ExpressionController.class).setSelectedExpression(null);
                        ServiceLocator.getService(ExpressionController.class).setExpressionActive(false);
                        adapter.notifyDataSetChanged();
                        return;
                    } else {
                        // Marked decompressing; the redraw shows the cell dimmed with the progress
                        // ring until a state change redraws it.
                        expressionInfo.downloadState = 4;
                        ServiceLocator.getService(ExpressionController.class).setSelectedExpression(expressionInfo);
                        ServiceLocator.getService(ExpressionController.class).setExpressionActive(true);
                        // 更新点击的position和type
                        ServiceLocator.getService(ExpressionController.class).setClickPosition(pos, mType);
                        ServiceLocator.getService(ExpressionController.class).decompress(expressionInfo);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
                // Taps during download or decompression change nothing but still reach the report
                // below.
                default: {
                    break;
                }
            }
            if (expressionInfo != null) {
                CameraStatistic.reportExpressionClick(expressionInfo.mImgId, "2");
            }
        }
    }

    /**
     * Holds the fragment weakly so a pending download does not keep it reachable; item state is
     * updated even after the fragment is gone.
     */
    public class DownloadCallback implements ExpressionDownloadCallback {

        final WeakReference<ExpressionComponent> componentRef;
        final ExpressionInfo expressionInfo;
        final int pos;

        public DownloadCallback(ExpressionInfo expressionInfo, int position, ExpressionComponent component) {
            componentRef = new WeakReference<>(component);
            this.expressionInfo = expressionInfo;
            pos = position;
        }

        @Override
        public void onResponse(Object response) {
            // Success leads straight into decompression; only the view refresh depends on the
            // fragment still being there.
            expressionInfo.downloadState = 4;
            ServiceLocator.getService(ExpressionController.class).decompress(expressionInfo);
            if (componentRef != null && componentRef.get() != null) {
                componentRef.get().refreshItemAt(pos, expressionInfo);
            }
        }

        @Override
        public void onErrorResponse(RequestError error) {
            MLog.error("ExpressionComponent", "Face Sticker Download error : " + error);
            // Back to not downloaded, so the download icon returns and a tap retries.
            expressionInfo.downloadState = 1;
            if (componentRef != null && componentRef.get() != null && componentRef.get().getAdapter() != null) {
                componentRef.get().getAdapter().notifyDataSetChanged();
            }
        }

        @Override
        public void onProgress(ProgressInfo progressInfo) {
            // Formats the progress text only when debug logging is on.
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("ExpressionComponent", progressInfo.toString());
            }
            long progress = progressInfo.getProgress();
            long total = progressInfo.getTotal();
            // The percent is multiplied before dividing so it does not truncate to 0: 300 of 1200
            // gives 25. Zero progress or an unknown total is skipped.
            if (progress > 0 && total > 0) {
                expressionInfo.downloadProgress = (int) (progress * 100 / total);
                if (componentRef != null && componentRef.get() != null) {
                    componentRef.get().refreshItemAt(pos, expressionInfo);
                }
            }
        }
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1)
    public void onExpressionLoaded(ExpressionLoadedEvent ex) {
        ArrayList<ExpressionInfo> exs = ex.getExpressions();
        String type = ex.getType();
        MLog.info("ExpressionComponent", "onExpressionSuccess");
        showContent();
        if (!mType.equals(String.valueOf(type))) {
            return;
        }
        adapter.setDatas(exs);
        // A count of 1 means only the placeholder: datas is empty.
        if (adapter.getCount() == 1) { //表情为空展示空数据提醒
            showNoData(R.drawable.icon_default_live, "暂无数据");
        }

    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1)
    public void onFaceStickerDecompressed(FaceStickerDecompressedEvent event) {
        MLog.info("ExpressionComponent", "[decompressFaceStickerFileSuccess] shouldUse=" + event.getShouldUse() + ", mExpressionExtInfo=" + event.getExpressionExtInfo());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (eventBinder != null) {
            // Stops bus delivery while no view exists; onViewCreated binds again on the same
            // binder.
            eventBinder.unBindEvent();
        }

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (eventBinder == null) {
            // Created only once and reused each time the view is recreated.
            eventBinder = new BusEventBinder<ExpressionComponent>();
        }
        eventBinder.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);
    }

}
