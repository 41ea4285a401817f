/*
 * A fragment that shows one category of stickers as a grid, where the category comes from the
 * "type_key" argument. Cell 0 is a fixed "none" cell, and data item i appears at position i+1.
 * Items come from IExpressionCore: the cached list when the view is created, otherwise one network
 * request made once the fragment is both created and visible, with the result arriving in
 * onExpressionSuccess. Clicks drive each item's downloadState through download and decompress
 * steps. The selected position and type live in the core, so they are shared by every fragment
 * instance.
 */
package com.bi.minivideo.main.camera.record.expression;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.basesdk.util.DensityUtil2;
import com.bi.baseui.basecomponent.BaseComponent;
import com.duowan.minivideo.main.music.ui.RoundProgressbarWithProgress;
import com.bi.minivideo.data.core.ISmallVideoCore;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.camera.statistic.RecordStatisticReporter;
import com.bi.minivideo.main.event.ExpressionListEvent;
import com.bi.minivideo.main.event.ExpressionStateEvent;
import com.bi.minivideo.main.event.ExpressionTypeSelectedEvent;
import com.bi.minivideo.main.expression.ExpressionDownloadListener;
import com.duowan.minivideo.main.expression.ExpressionInfo;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.ui.widget.cropper.util.ImageViewUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.core.sly.EventBus2;
import tv.athena.klog.api.KLog;

/**
 * 表情列表
 */
public class ExpressionComponent extends BaseComponent {

    private static final String TAG = "ExpressionComponent";
    private PullToRefreshGridView expressionGrid;
    private ExpressionAdapter adapter;
    /**
     * Defaults to "1" and is replaced by the argument in onCreateView; it filters list events and
     * tags the stored selection.
     */
    private String type = "1";
    private View rootView;

    // fragment加载相关
    private boolean visibleToUser;
    /**
     * Once set, neither onActivityCreated nor setUserVisibleHint asks again. It is set before the
     * network check, so a failed check also counts as requested.
     */
    private boolean dataRequested;
    private boolean created;

    /**
     * The bundle should carry the category string under "type_key".
     */
    public static ExpressionComponent newInstance(Bundle bundle) {
        ExpressionComponent expressionComponent = new ExpressionComponent();
        expressionComponent.setArguments(bundle);
        return expressionComponent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type_key", "1");
        }
        rootView = inflater.inflate(R.layout.fragment_expression_layout, container, false);
        expressionGrid = (PullToRefreshGridView) rootView.findViewById(R.id.expression_list);

        ((GridView) expressionGrid.getRefreshableView()).setSelector(R.drawable.transparent);
        IExpressionCore expressionCore = ServiceAxis.getService(IExpressionCore.class);
        List<ExpressionInfo> expressionList = null;
        if (expressionCore != null) {
            expressionList = expressionCore.getExpressionData(type);
        }
        // A missing service or a null list still gives an adapter, which then shows only the
        // "none" cell.
        if (null == expressionList) {
            expressionList = new ArrayList<>();
        }

        adapter = new ExpressionAdapter(expressionList);
        expressionGrid.setAdapter(adapter);
        // Pull-to-refresh is turned off, so the widget works as a plain grid.
        expressionGrid.setMode(PullToRefreshBase.Mode.DISABLED);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Visibility may be reported before or after activity creation. The request happens in
        // whichever call comes second, and created is set afterwards so the hint path cannot fire
        // before this point.
        if (!dataRequested && visibleToUser) {
            requestExpressions(true);
        }
        created = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (!dataRequested && created && visibleToUser) {
            requestExpressions(true);
        }
    }

    /**
     * 获取数据
     */
    private void requestExpressions(boolean requestLoading) {
        // Does nothing when the core is absent or already holds a non-empty list for this type.
        // Both callers pass true, so the loading view is shown while the list is fetched.
        IExpressionCore expressionCore = ServiceAxis.getService(IExpressionCore.class);
        if (expressionCore == null) {
            return;
        }

        List<ExpressionInfo> expressionList = expressionCore.getExpressionData(type);
        if (expressionList != null && expressionList.size() > 0) {
            return;
        }

        dataRequested = true;
        if (checkNetwork()) {
            if (requestLoading) {
                showLoading();
            } else {
                hideLoading();
            }
            expressionCore.requestExpressionList(type);
        }
    }

    /**
     * position is an adapter position, counting the "none" cell. Off-screen cells are skipped
     * because getView rebinds them when they scroll in. Example: first visible 6, position 8 gives
     * child index 2.
     */
    public void updateItem(int position, ExpressionInfo expressionInfo) {
        int firstVisiblePos = ((GridView) expressionGrid.getRefreshableView()).getFirstVisiblePosition();
        int lastVisiblePos = ((GridView) expressionGrid.getRefreshableView()).getLastVisiblePosition();
        if (position < firstVisiblePos || position > lastVisiblePos) {
            return;
        }

        View view = ((GridView) expressionGrid.getRefreshableView()).getChildAt(position - firstVisiblePos);
        adapter.updateItemView(view, expressionInfo);
    }


    // 下载状态：1 未下载，2 下载中，3 已下载，4 解压中
    private void updateDownloadState(ExpressionInfo expressionInfo, ExpressionAdapter.ExpressionViewHolder holder) {
        // Alpha 77 dims a cell while it downloads or decompresses, and 254 restores it. An unknown
        // state is only logged, so a recycled view keeps whatever it showed before.
        if (expressionInfo.downloadState == 2
                || expressionInfo.downloadState == 4) {
            holder.status.setVisibility(View.GONE);
            holder.progress.setVisibility(View.VISIBLE);
            holder.progress.setProgress(expressionInfo.downloadProgress);
            ImageViewUtil.updateImageViewAlpha(holder.voice, 77);
            ImageViewUtil.updateImageViewAlpha(holder.thumb, 77);
        } else if (expressionInfo.downloadState == 3) {
            holder.status.setVisibility(View.GONE);
            holder.progress.setVisibility(View.GONE);
            ImageViewUtil.updateImageViewAlpha(holder.voice, 254);
            ImageViewUtil.updateImageViewAlpha(holder.thumb, 254);

        } else if (expressionInfo.downloadState == 1) {
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setImageResource(R.drawable.expression_download);
            holder.progress.setVisibility(View.GONE);
            ImageViewUtil.updateImageViewAlpha(holder.voice, 254);
            ImageViewUtil.updateImageViewAlpha(holder.thumb, 254);
        } else {
            MLog.info(TAG, "sticker download status error");
        }
    }

    /**
     * Keeps its own copy of the list; positions are offset by one for the fixed cell 0.
     */
    class ExpressionAdapter extends BaseAdapter {

        private List<ExpressionInfo> expressionList = new ArrayList<>();
        private int clickPosition;
        private String clickType;

        ExpressionAdapter(List<ExpressionInfo> expressionList) {
            // A null or empty list leaves the copy empty. updateData likewise ignores empty input,
            // so existing items stay and no refresh is triggered.
            if (expressionList != null && expressionList.size() > 0) {
                this.expressionList.clear();
                this.expressionList.addAll(expressionList);
            }
        }

        public void updateData(List<ExpressionInfo> expressionList) {
            if (expressionList != null && expressionList.size() > 0) {
                this.expressionList.clear();
                this.expressionList.addAll(expressionList);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // The extra count is the "none" cell, so an empty list still yields 1.
            return expressionList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than an ExpressionInfo; views read expressionList
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The service is looked up on every bind, and the selection is read fresh from it. Any
         * click's change therefore shows after notifyDataSetChanged. With no service, the view is
         * returned without binding.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ExpressionViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.expression_vertical_item, null);
                holder = new ExpressionViewHolder();

                holder.layoutOne = (RelativeLayout) convertView.findViewById(R.id.face_sticker_item_layout_one);
                holder.thumb = (ImageView) convertView.findViewById(R.id.face_sticker_item_thumb_one);
                holder.selected = (ImageView) convertView.findViewById(R.id.face_sticker_item_selected_one);
                holder.status = (ImageView) convertView.findViewById(R.id.face_sticker_item_status_one);
                holder.voice = (ImageView) convertView.findViewById(R.id.face_sticker_item_voice_one);
                holder.progress = convertView.findViewById(R.id.prog_express_download);

                convertView.setTag(holder);
            } else {
                holder = (ExpressionViewHolder) convertView.getTag();
            }

            final IExpressionCore expressionCore = ServiceAxis.getService(IExpressionCore.class);
            if (expressionCore == null) {
                KLog.error(TAG, "service is null");
                return convertView;
            }
            clickPosition = expressionCore.getClickPosition();
            clickType = expressionCore.getClickType();

            // The "none" cell has a fixed icon shrunk to 28dp and no download or voice badges.
            if (position == 0) {
                holder.voice.setVisibility(View.GONE);
                holder.status.setVisibility(View.GONE);
                holder.progress.setVisibility(View.GONE);
                holder.thumb.setImageDrawable(getResources().getDrawable(R.drawable.expression_disabled));
                ImageViewUtil.updateImageViewAlpha(holder.thumb, 254);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.thumb.getLayoutParams();
                lp.width = (int) (DensityUtil2.dpToPx(28.0F, getContext()));
                lp.height = (int) (DensityUtil2.dpToPx(28.0F, getContext()));
                holder.layoutOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Taps are refused while a sticker is still being processed.
                        if (expressionCore.isProcessingSticker()) {
                            Toast.makeText(getActivity(), "贴纸正在处理，请稍后", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        String operationType = null;
                        // The operation type of the current EFFECT expression, or "0" if there is
                        // none, is sent with the event.
                        ExpressionInfo preExpressionInfo =
                                expressionCore.getCurrentExpression(GroupExpandJson.ExpressionType.EFFECT);
                        if (preExpressionInfo != null) {
                            operationType = preExpressionInfo.operationType;
                        } else {
                            operationType = "0";
                        }

                        // Position 0 is stored with type "-1". The cell-0 check below ignores
                        // type, so this cell shows as selected in every fragment.
                        expressionCore.setCurrentExpression(null, GroupExpandJson.ExpressionType.MUSIC_MAGIC);
                        expressionCore.setClickPosition(0, "-1");
                        ExpressionAdapter.this.notifyDataSetChanged();
                        EventBus2.post(new ExpressionTypeSelectedEvent(operationType,
                                GroupExpandJson.ExpressionType.EFFECT));

                    }
                });

                if (clickPosition == 0) {
                    holder.selected.setVisibility(View.VISIBLE);
                } else {
                    holder.selected.setVisibility(View.GONE);
                }

            } else {
                // Position p maps to index p-1, so positions 1 to size are valid. Example: with 3
                // items, positions 1, 2 and 3 bind items 0, 1 and 2.
                if (expressionList.size() >= position) {
                    ExpressionInfo expressionInfo = expressionList.get(position - 1);
                    // The recycled view may have been cell 0 with its 28dp icon, so the image and
                    // size are reset first.
                    holder.thumb.setImageDrawable(null);
                    holder.thumb.setImageResource(0);
                    holder.thumb.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    holder.thumb.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

                    // The listener is set before the checks below, which may remove it again.
                    holder.layoutOne.setOnClickListener(new ExpressionClickListener(expressionInfo, position));

                    // Positions repeat across category tabs, so both the position and the type
                    // must match.
                    if (clickPosition == position && type.equals(clickType)) {
                        holder.selected.setVisibility(View.VISIBLE);
                    } else {
                        holder.selected.setVisibility(View.GONE);
                    }

                    updateDownloadState(expressionInfo, holder);

                    // Types "1" and "2" get a music badge and may be disabled.
                    if (!StringUtils.isEmpty(expressionInfo.operationType)
                            && (expressionInfo.operationType.equals("1") ||
                            expressionInfo.operationType.equals("2"))) {

                        // 1: 特效+音乐的贴纸；2: 音乐变声的贴纸
                        if ((!StringUtils.isEmpty(expressionInfo.operationType)) && expressionInfo.operationType.equals("1")) {
                            holder.voice.setImageResource(R.drawable.icon_exp_with_music);
                        } else if ((!StringUtils.isEmpty(expressionInfo.operationType)) && expressionInfo.operationType.equals("2")) {
                            holder.voice.setImageResource(R.drawable.icon_exp_change_music);
                        }

                        // 2 means the recording already has break points and 3 means music
                        // stickers are forbidden, with 3 taking precedence. The number is only
                        // logged; any non-zero value removes the click and dims the cell to 102.
                        int disableType = 0;
                        if (ServiceAxis.getService(ISmallVideoCore.class).getRecordBreakPoints() > 0) {
                            disableType = 2;
                        }
                        if (ServiceAxis.getService(IExpressionCore.class).isMusicExpressionForbidden()) {
                            disableType = 3;
                        }

                        if (disableType > 0) {
                            MLog.info(TAG, "[getView] music expression disable, musicExpressionDisableType=" +
                                    disableType + ", imgId=" + expressionInfo.mImgId);
                            holder.layoutOne.setOnClickListener(null);
                            ImageViewUtil.updateImageViewAlpha(holder.thumb, 102);
                            ImageViewUtil.updateImageViewAlpha(holder.voice, 102);
                        }
                        holder.voice.setVisibility(View.VISIBLE);

                    } else {
                        holder.voice.setVisibility(View.GONE);
                    }

                    // 已有录制片段且已选音乐时，类型5的表情不可点
                    if ((StringUtils.isEmpty(expressionInfo.operationType) == false)
                            && (expressionInfo.operationType.equals("5"))
                            && ServiceAxis.getService(ISmallVideoCore.class).getRecordBreakPoints() > 0
                            && !BlankUtil.isBlank(expressionCore.getCurrentMusicPath())) {
                        // Type "5" cells get the same disabled look as blocked music stickers.
                        holder.layoutOne.setOnClickListener(null);
                        ImageViewUtil.updateImageViewAlpha(holder.thumb, 102);
                        ImageViewUtil.updateImageViewAlpha(holder.voice, 102);
                    }

                    String url = expressionInfo.mThumbnailUrl;

                    // The thumbnail is reloaded on every bind, since the view may be a recycled
                    // one.
                    ImageLoader2.loadUrl(url, holder.thumb);
                }
            }

            return convertView;
        }

        /**
         * Refreshes only the download visuals, not the selection or thumbnail. Views without this
         * adapter's holder tag are skipped.
         */
        public void updateItemView(View view, ExpressionInfo expressionInfo) {
            if (view != null && view.getTag() instanceof ExpressionViewHolder) {
                ExpressionViewHolder holder = (ExpressionViewHolder) view.getTag();
                updateDownloadState(expressionInfo, holder);
            }
        }

        class ExpressionViewHolder {
            RelativeLayout layoutOne;
            ImageView thumb;
            ImageView selected;
            ImageView status;
            ImageView voice;
            RoundProgressbarWithProgress progress;
        }
    }

    /**
     * 表情点击
     */
    class ExpressionClickListener implements View.OnClickListener {
        /**
         * Acts on the item's downloadState. State 1 selects the item, marks it downloading and
         * starts the download. State 3 either deselects an already-selected item or starts
         * decompressing it. States 2 and 4 do nothing but report the tap. The early returns skip
         * the statistics report.
         */
        final ExpressionInfo info;
        final int position;

        ExpressionClickListener(ExpressionInfo info, int position) {
            this.info = info;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            MLog.info(TAG, "[onClick->ExpressionInfo] expInfo=" + info);
            IExpressionCore expressionCore = ServiceAxis.getService(IExpressionCore.class);
            if (expressionCore == null) {
                MLog.info(TAG, "IExpressionCore is null");
                return;
            }

            switch (info.downloadState) {
                case 1:
                    // The effect type comes from the item itself here, whereas the downloaded path
                    // below always uses EFFECT.
                    expressionCore.setClickPosition(position, type);
                    expressionCore.setCurrentExpression(info, info.getEffectType());
                    // State 2 is set before the refresh so the progress ring shows right away. The
                    // listener holds the component weakly.
                    info.downloadState = 2;
                    adapter.notifyDataSetChanged();
                    expressionCore.downloadStickerFile(info, new StickerDownloadListener(info, position, ExpressionComponent.this));
                    break;
                case 2:
                    break;
                case 3:
                    // As in the "none" cell, nothing changes while another sticker is processing.
                    if (expressionCore.isProcessingSticker()) {
                        Toast.makeText(getActivity(), "表情正在处理，请稍候", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // 已经被应用的表情是恢复成默认
                    if (position == expressionCore.getClickPosition() && type.equals(expressionCore.getClickType())) {
                        // -1 with type "-1" matches no cell, so nothing shows as selected
                        // afterwards.
                        EventBus2.post(new ExpressionTypeSelectedEvent(info.operationType,
                                GroupExpandJson.ExpressionType.EFFECT));
                        expressionCore.setClickPosition(-1, "-1");
                        expressionCore.setCurrentExpression(null, GroupExpandJson.ExpressionType.EFFECT);
                        expressionCore.setIsProcessingSticker(false);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    // State 4 dims the cell until the core reports a state event, which triggers a
                    // full refresh in decompressFaceStickerFileSuccess.
                    info.downloadState = 4;
                    expressionCore.setCurrentExpression(info, GroupExpandJson.ExpressionType.EFFECT);
                    expressionCore.setIsProcessingSticker(true);
                    expressionCore.setClickPosition(position, type);
                    expressionCore.decompressAndUseFaceStickerFile(info);
                    adapter.notifyDataSetChanged();
                    break;
            }

            if (info != null) {
                // 贴纸统计
                RecordStatisticReporter.reportItemSelect(info.mImgId, "2");
            }
        }
    }

    /**
     * Callbacks can arrive after the fragment is gone. In that case they still update the shared
     * ExpressionInfo but skip all view work.
     */
    public class StickerDownloadListener implements ExpressionDownloadListener {
        final ExpressionInfo info;
        final int position;
        final WeakReference<ExpressionComponent> componentRef;


        public StickerDownloadListener(ExpressionInfo info, int position, ExpressionComponent component) {
            this.componentRef = new WeakReference<>(component);
            this.info = info;
            this.position = position;
        }

        @Override
        public void onResponse(Object o) {
            // The item moves to decompressing, and only its own cell is redrawn if it is visible.
            info.downloadState = 4;

            IExpressionCore expressionCore = ServiceAxis.getService(IExpressionCore.class);
            if (expressionCore != null) {
                expressionCore.decompressAndUseFaceStickerFile(info);
            }
            if ((this.componentRef != null) && (this.componentRef.get() != null)) {
                this.componentRef.get().updateItem(position, info);
            }
        }

        @Override
        public void onErrorResponse(RequestError t) {
            MLog.error(TAG, "Face Sticker Download error : " + t);

            // Going back to state 1 lets the next tap retry the download. The whole grid is
            // refreshed because there is no targeted path here.
            this.info.downloadState = 1;

            if ((this.componentRef != null) && (this.componentRef.get() != null)) {
                if (this.componentRef.get().getAdapter() != null) {
                    this.componentRef.get().getAdapter().notifyDataSetChanged();
                }

            }
        }

        @Override
        public void onProgress(ProgressInfo progress) {
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, progress.toString());
            }

            // Percent is multiplied before dividing in long arithmetic. For example, 512 of 2048
            // bytes gives 51200 / 2048 = 25. Callbacks with no progress yet or an unknown total
            // are skipped.
            long cnt = progress.getProgress();
            long total = progress.getTotal();
            // Both values must be positive, which also keeps the division away from a zero total.
            if (cnt > 0 && total > 0) {
                this.info.downloadProgress = (int) (cnt * 100 / total);
                if ((this.componentRef != null) && (this.componentRef.get() != null)) {
                    this.componentRef.get().updateItem(position, info);
                }
            }
        }

        @Override
        public void onStateCallback(Object o) {
        }
    }

    /**
     * 获取贴纸列表回调
     */
    @MessageBinding
    public void onExpressionSuccess(ExpressionListEvent event) {
        // Every instance hides its loading view, even for another type's list. A null title
        // becomes "null" and matches no normal type. An empty list leaves the adapter unchanged;
        // if it already had no items, the count is 1 and the no-data view appears.
        ArrayList<ExpressionInfo> expressionList = event.getExpressionList();
        String typeStr = event.getTitle();

        MLog.info(TAG, "onExpressionSuccess");
        hideLoading();

        if (!type.equals(String.valueOf(typeStr))) {
            return;
        }

        adapter.updateData(expressionList);

        // 第0项为固定的"取消"项，不算数据
        if (adapter.getCount() <= 1) {
            showNoData(R.drawable.icon_default_live, "暂无数据");
        }
    }

    /**
     * Rebinds every cell so state changes made by the core appear. The adapter is null if the
     * event arrives before onCreateView.
     */
    @MessageBinding
    public void decompressFaceStickerFileSuccess(ExpressionStateEvent expressionState) {

        MLog.info(TAG, "[decompressFaceStickerFileSuccess] shouldUse=" + expressionState.getSelected() +
                ", mExpressionExtInfo=" + expressionState.getExpression());

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Used by the download error path to refresh the grid; it is null until onCreateView has run.
     */
    public ExpressionAdapter getAdapter() {
        return adapter;
    }
}
