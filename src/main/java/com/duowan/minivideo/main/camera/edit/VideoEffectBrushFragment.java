/*
 * Lets the user pick effect items from category tabs and stamp them onto the video by pressing the
 * preview area, with a timeline bar showing each effect's span. A press runs a chain of checks,
 * then starts an editing session. The video plays while the finger is held, and the session ends
 * on release or when the arc progress reaches 360 degrees; changeEffectRunnable then commits it.
 * Committed sessions go onto appliedSessions and are mirrored into the draft's added-effects list
 * and the bar's masks. Each time the panel is shown, a snapshot of the applied sessions is taken.
 * Undo, back and confirm each reconcile the applied stack against that snapshot, while the view
 * model supplies categories and download state.
 */
package com.duowan.minivideo.main.camera.edit;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bi.baseui.dialog.ArcProgressView;
import com.bi.baseui.utils.TipPopup;
import com.bi.baseui.videoseekbar.VideoFrameSeekBar;
import com.bi.minivideo.main.camera.edit.BrushEffectStatisticHelper;
import com.bi.minivideo.main.camera.edit.model.RecoverEffectSession;
import com.bi.minivideo.main.camera.edit.utils.MagicAudioPathParser;
import com.bi.minivideo.main.camera.record.draft.RecordDraftController;
import com.bi.minivideo.opt.RecordPrivate;
import com.duowan.baseui.dialog.ConfirmDialog;
import com.duowan.minivideo.data.statistic.StatisticReporter;
import com.duowan.minivideo.login.viewmodel.LoginEvent;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.component.DynamicBaseComponent;
import com.duowan.minivideo.main.camera.component.WebIcon;
import com.duowan.minivideo.main.camera.edit.effect.EffectApplierFragment;
import com.duowan.minivideo.main.camera.edit.effect.AudioEffectManager;
import com.duowan.minivideo.main.camera.edit.memory.EffectMemoryMonitor;
import com.duowan.minivideo.main.camera.edit.model.EffectCategory;
import com.duowan.minivideo.main.camera.edit.model.EffectItem;
import com.duowan.minivideo.main.camera.edit.model.EffectSessionState;
import com.duowan.minivideo.main.camera.edit.model.LocalEffectCategory;
import com.duowan.minivideo.main.camera.edit.model.LocalEffectItem;
import com.duowan.minivideo.main.camera.edit.view.ModStack;
import com.duowan.minivideo.main.camera.edit.viewmodel.EffectBrushViewModel;
import com.duowan.minivideo.main.camera.statistic.CameraStatistic;
import com.duowan.minivideo.ofdebug.OfDebugState;
import com.duowan.minivideo.ofdebug.OfDebugStateHolder;
import com.google.android.material.tabs.TabLayoutEx;
import com.google.common.collect.Sets;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.zalsaza.gpuimagefilter.filter.StickerEffectFilter;
import com.zalsaza.gpuimagefilter.utils.FilterInfo;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import io.objectbox.relation.ToMany;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import yang.brickfw.BrickInfo;
import yang.brickfw.BrickRecyclerView;
import yang.brickfw.OnBrickEvent;
import yang.brickfw.OnBrickItemClick;

/**
 * 贴图
 */
public class VideoEffectBrushFragment extends EffectApplierFragment implements View.OnClickListener, View.OnTouchListener, PreviewListener {

    private static final String TAG = "VideoEffectBrushFragment";

    /**
     * dispatchTouchAction refuses a new press once appliedSessions holds this many entries. Undone
     * sessions are popped off that stack, so they do not count.
     */
    private static final int STICKER_EFFECT_NUM_LIMIT = 40;//贴纸效果添加数量限制

    /**
     * Read back from the arguments in onAttach and passed, together with iconId, to the activity
     * to obtain the view model.
     */
    private String uedUrl;

    private ImageView playButton;

    private BrickRecyclerView brickRecyclerView;
    private VideoFrameSeekBar videoProgressBar;

    private ArcProgressView arcProgressView;
    private View touchArea;
    private View undoView;

    private View loadingView;
    private TextView contentText;
    private View loadingProgress;

    /**
     * The item the user last tapped. Selection, preview, touch stamping and the component
     * callbacks all read it, and hideFragment sets it back to null.
     */
    private LocalEffectItem currentItem;
    /**
     * Set by the component's onAction callback and cleared by resetEditState. A press uses it only
     * when configData is empty.
     */
    private String webResourceFile;
    private TipPopup tipHelper;

    /**
     * Rotation, scale and tint shared by the preview sticker and every sticker stamped afterwards.
     * White means no tint, because applyColorToEffect skips white.
     */
    class EffectTransform {
        int color = Color.WHITE;
        float scale = 1;
        int rotation = 0;

        public void reset() {
            color = Color.WHITE;
            scale = 1;
            rotation = 0;
        }
    }

    //当前添加的贴纸效果session
    private EffectSessionState editingSession;
    /**
     * The centred preview of currentItem that is shown while playback is paused.
     * applyPreviewEffect creates it and stopPreviewEffect tears it down. While it exists, every
     * applied effect is hidden so that only the preview is visible.
     */
    private EffectSessionState previewSession;

    private EffectTransform transform = new EffectTransform();

    /**
     * Sessions in the order they were committed; the top entry is the one undoEffect pops.
     * setPreviewEffectsEnabled, back and reportIconEffectIds iterate over it.
     */
    private ModStack<EffectSessionState> appliedSessions = new ModStack<>();
    /**
     * Copy of appliedSessions taken when the panel is shown and after draft recovery. undoEffect
     * only hides members of this set rather than deleting them, and back() compares the current
     * stack against it.
     */
    private Stack<EffectSessionState> snapshotSessions = new Stack<>();
    /**
     * Snapshot sessions undone during this visit, kept hidden and muted so that discardSessions
     * can bring them back. confirm deletes them for good, and each show clears the list.
     */
    private Stack<EffectSessionState> undoneSessions = new Stack<>();
    /**
     * Uses per effect info id, checked on press against the item's limitCount. For example, with
     * limitCount 2 and a stored count of 2, the next press is refused. Undo lowers the count
     * again.
     */
    private Map<Integer, Integer> effectUsageCount = new HashMap<>();

    /**
     * Parameters gathered from onParamsChanged. They are applied to the preview and to the next
     * stamped effect, while touchConfigData is re-applied on every move of an active stroke.
     */
    private Map<String, Object> configData = new HashMap<>();
    private Map<String, Object> touchConfigData = new HashMap<>();

    /**
     * Throttles the download-failure toast to one per 5000 ms.
     */
    private long lastErrorToastTime = 0L;

    private EffectMemoryMonitor memoryMonitor;

    private TabLayoutEx tabLayout;
    private TextView tipsText;
    private LinearLayout progressLayout;
    /**
     * Stays -1 until a tab is selected. refreshBrushList reloads the data instead of filling the
     * list while it is negative, and saveTabScrollState does nothing.
     */
    private int selectedTabIndex = -1;

    private int iconId;

    /**
     * Main-looper handler for the 150 ms and 100 ms long-press steps on item cells. It is separate
     * from the lazily created mHandler used for filter and arc callbacks.
     */
    private Handler mHander = new Handler(Looper.getMainLooper());
    private EffectBrushViewModel viewModel;
    private LocalEffectItem debugItem;

    /**
     * Static, so it outlives one fragment. The first instance keeps its own list's pool here,
     * later instances reuse it, and onDestroy clears it and sets it to null.
     */
    private static RecyclerView.RecycledViewPool recycledViewPool;

    /**
     * The argument keys written here must match the ones onAttach reads.
     */
    public static VideoEffectBrushFragment newInstance(String uedUrl, int iconId) {
        VideoEffectBrushFragment fragment = new VideoEffectBrushFragment();
        Bundle bundle = new Bundle();
        bundle.putString("UED_URL", uedUrl);
        bundle.putInt("ICON_ID", iconId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Requires the arguments bundle from newInstance. Without it, getArguments() returns null and
     * the reads throw.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        iconId = getArguments().getInt("ICON_ID");
        uedUrl = getArguments().getString("UED_URL");
    }

    /**
     * Both observers are bound to the fragment's lifecycle. The memory monitor is created here
     * because onHiddenChanged and dispatchTouchAction use it later.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = getEditActivity().getBrushViewModel(iconId, uedUrl);
        viewModel.getItemLiveData().observe(this, this::onEffectItemUpdated);
        viewModel.getLoginStateLiveData().observe(this, this::onBrushDataChanged);

        memoryMonitor = new EffectMemoryMonitor(getContext());
    }

    /**
     * State 6 shows the no-network toast, at most once per 5000 ms. For example, failures at 0 ms
     * and 3000 ms give one toast, and another at 6000 ms gives a second. State 5 starts the effect
     * only if this exact object is still currentItem, checked by identity. The item's cell is
     * redrawn in every case.
     */
    private void onEffectItemUpdated(LocalEffectItem itemState) {
        if (itemState == null) {
            return;
        }
        MLog.info(TAG, "mEffectPrepareResult Success set Item : MD5: %s State: %s", itemState.info.md5, itemState.state);
        if (itemState.state == 6) {
            if (System.currentTimeMillis() - lastErrorToastTime > 5000) {
                showToast(getResources().getString(R.string.edit_video_no_network_download_material_failed));
                lastErrorToastTime = System.currentTimeMillis();
            }
        } else if (itemState.state == 5 && currentItem == itemState) {
            // 下载完成，并且现在是当前选中状态
            onEffectPrepared(itemState);
        }
        refreshItemState(itemState);
    }

    /**
     * State 4 rebuilds the tabs, 5 shows the failure text with tap-to-retry, and 1 shows the
     * spinner; other states are ignored. Tabs are removed first so that a repeated success does
     * not add duplicate tabs.
     */
    private void onBrushDataChanged(LoginEvent loginEvent) {
        if (loginEvent == null) {
            return;
        }
        MLog.info(TAG, "getBrushDataResult [result:%s]", loginEvent);
        if (loginEvent.getState() == 4) {
            MLog.info(TAG, "getBrushDataResult() ");
            tabLayout.removeAllTabs();
            updateBrushData(viewModel.getCategories());
            loadingView.setVisibility(View.GONE);
        } else if (loginEvent.getState() == 5) {
            loadingView.setVisibility(View.VISIBLE);
            contentText.setText(R.string.load_failed);
            loadingProgress.setVisibility(View.GONE);
            loadingView.setOnClickListener(this::onRetryClick);
        } else if (loginEvent.getState() == 1) {
            loadingView.setVisibility(View.VISIBLE);
            contentText.setText(R.string.loading);
            loadingProgress.setVisibility(View.VISIBLE);
        }
    }

    private void onRetryClick(View view) {
        viewModel.reloadIfIdle();
    }

    /**
     * Must be called before onViewCreated if the caller's bar is to be used; otherwise
     * addProgressBarToLayout creates its own bar.
     */
    public void setVideoProgressBar(VideoFrameSeekBar progressBar) {
        videoProgressBar = progressBar;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MLog.debug(TAG, "onCreateView");
        return inflater.inflate(R.layout.fragment_video_effect_brush, container, false);
    }

    /**
     * Order matters here: the progress bar is added before recovery, because recovery draws masks
     * onto it. Recovery also assumes setUndoView has already run.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressLayout = (LinearLayout) view.findViewById(R.id.edit_progress_layout);
        addProgressBarToLayout(progressLayout);

        initTabs(view);

        playButton = (ImageView) view.findViewById(R.id.edit_play_btn);
        playButton.setOnClickListener(this);

        view.findViewById(R.id.icon_confirm).setOnClickListener(this);
        view.findViewById(R.id.icon_cancel).setOnClickListener(this);

        initBrickList(view);

        loadingView = view.findViewById(R.id.brush_loading);
        contentText = (TextView) view.findViewById(R.id.content);
        loadingProgress = view.findViewById(R.id.loading_progress);

        // Asks the view model to load the categories if it is idle; the result arrives through
        // onBrushDataChanged.
        viewModel.reloadIfIdle();
        MLog.debug(TAG, "begin getBrushDataResult");

        observeDebugUpdates();

        // Registering as playback listener drives onProgress, showPlayIcon and showPauseIcon.
        recoverAddedEffects();
        getEffectApplier().addPlaybackListener(this);

        // Stamping always begins from a paused player at position 0.
        getEffectApplier().pause();
        getEffectApplier().seekTo(0);

        bindFilterInfoListener();

        // 消费背景区域的点击
        view.setOnClickListener(VideoEffectBrushFragment::onRootClick);
    }

    /**
     * Runs only when the intent extra KEY_DATA_VIDEO_FROM equals 2. It walks the draft's saved
     * sessions and keeps those whose mIconId matches this panel. For each one it redraws its mask,
     * pushes the rebuilt session and counts one use of its info id.
     */
    private void recoverAddedEffects() {
        MLog.info(TAG, "no need to recover");
        int startFrom = getEditActivity().getIntent().getIntExtra("KEY_DATA_VIDEO_FROM", 0);
        if (startFrom != 2) {
            MLog.warn(TAG, "not from draft");
            return;
        }

        ToMany<RecoverEffectSession> addedEffects = getEffectHelper().getEditPrivate().mAddedEffects;
        if (addedEffects == null) {
            MLog.warn(TAG, "no effect to recover");
            return;
        }

        for (RecoverEffectSession session : addedEffects) {
            MLog.debug(TAG, "iconId [sessionId:%d][addedEffect:%d][frag:%d]", session.mEffectSessionId, session.mIconId, iconId);
            if (session.mIconId != iconId) {
                continue;
            }

            MLog.debug(TAG, "recoverAddedEffects [startPoint:%d][endPoint:%d][paramId:%d][sessionId:%d][effectId:%d]", session.mStartPoint, session.mEndPoint, session.mParamId, session.mEffectSessionId, session.mEffectApplyId);

            // A session with a sign icon path gets a bitmap mask; otherwise it gets a colour mask.
            if (!TextUtils.isEmpty(session.signIconPath)) {

                // The last mask argument is 1 when exclusiveTag differs from "-1" and 0 otherwise.
                boolean hasRedDot = !TextUtils.equals(session.exclusiveTag, "-1");
                videoProgressBar.addBitmapMask(session.mEffectSessionId, session.mStartPoint, session.mEndPoint, session.signIconPath, hasRedDot ? 1 : 0);

            } else {

                boolean hasRedDot = !TextUtils.equals(session.exclusiveTag, "-1");
                videoProgressBar.addColorMask(session.mEffectSessionId, session.mStartPoint, session.mEndPoint, session.signColor, hasRedDot ? 1 : 0);
            }

            // EffectSessionState.of turns the stored record back into a live session.
            appliedSessions.push(EffectSessionState.of(session));

            int effectInfoId = session.mEffectInfoId;
            int usedCount = 0;
            if (effectUsageCount.get(effectInfoId) != null) usedCount = effectUsageCount.get(effectInfoId);
            effectUsageCount.put(effectInfoId, usedCount + 1);
        }

        if (!addedEffects.isEmpty()) {
            undoView.setVisibility(View.VISIBLE);
            undoView.requestLayout();
        }

        // update Undo List
        snapshotSessions.clear();
        // Recovered sessions become the baseline, so that back() does not treat them as unsaved
        // changes.
        snapshotSessions.addAll(appliedSessions);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        MLog.debug(TAG, "onActivityCreated");

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Categories that are null or have no icons get no tab. Selection then always starts at tab 0.
     */
    private void updateBrushData(List<LocalEffectCategory> brushData) {
        MLog.info(TAG, "updateBrushData() dynamic addBrickListView");

        for (LocalEffectCategory brushListItem : brushData) {
            if (brushListItem == null || brushListItem.icons == null || brushListItem.icons.size() == 0) {
                continue;
            }
            addTab(brushListItem.category);
        }
        selectFirstTab(brushData);
    }

    /**
     * Sets the bar's maximum to the video duration, then scales the recorded break-point times
     * onto the bar. For example, with a maximum of 15000 and times [3000, 7000, 10000], the factor
     * is 1.5 and the points are [4500, 10500, 15000]. With more than two points, the first and
     * last are dropped, leaving [10500]. With two points or fewer, no break points are set.
     */
    private void addProgressBarToLayout(ViewGroup container) {
        if (videoProgressBar == null) {
            MLog.info(TAG, "mVideoProgress == null");
            videoProgressBar = new VideoFrameSeekBar(getContext());
        }
        container.addView(videoProgressBar);

        videoProgressBar.setFrameSeekBarListener(this::onSeekTouchUp);
        videoProgressBar.setMax(getEffectApplier().getDuration());
        videoProgressBar.setOnSeekBarChangeListener(this::onSeekProgressChanged);

        // 换片点
        RecordPrivate recordPrivate = getEffectHelper().getDraftModel().getRecordPrivate(getEffectHelper().getDraftId());
        // A missing record gives an empty string to the JSON parser.
        String times = recordPrivate != null ? recordPrivate.mBreakPointTimes : "";
        List<Integer> breakPointTimes = RecordDraftController.jsonToIntStack(times);
        if (breakPointTimes.size() <= 0) {
            return;
        }

        List<Integer> breakPoints = new ArrayList<>();
        try {
            // The last recorded time is the divisor, so each point is scaled relative to it.
            float percent = 1.0f * videoProgressBar.getMax() / breakPointTimes.get(breakPointTimes.size() - 1);
            for (int time : breakPointTimes) {
                breakPoints.add((int) (time * percent));
            }
        } catch (Exception e) {
            MLog.error(TAG, "cal percent error:", e);
        }

        if (breakPoints.size() > 2) {
            //最后一个换片点即视频总长度可以忽略
            videoProgressBar.setBreakPoint(breakPoints.subList(1, breakPoints.size() - 1));
        }

        // The themed getDrawable overload exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            videoProgressBar.setBreakPointIndicatorDrawable(getResources().getDrawable(R.drawable.edit_ico_break_point, getActivity().getTheme()));
        } else {
            videoProgressBar.setBreakPointIndicatorDrawable(getResources().getDrawable(R.drawable.edit_ico_break_point));
        }
    }

    /**
     * Sends two statistic events each time the user lifts a finger from the seek bar.
     */
    private void onSeekTouchUp() {
        MLog.info(TAG, "onTouchUp:");
        StatisticReporter.report("20320", "0009", String.valueOf(getCurrentTypeId()), String.valueOf(iconId));
        StatisticReporter.report("20320", "0012", String.valueOf(getCurrentTypeId()), String.valueOf(iconId));
    }

    /**
     * Seeks the player only when the bar marks the change as coming from the user.
     */
    private void onSeekProgressChanged(long progress, boolean fromUser) {
        MLog.info(TAG, "fromUser:" + fromUser);
        if (fromUser && getEffectApplier() != null) {
            getEffectApplier().seekTo(progress);
        }
    }

    /**
     * On selection, the previous tab's scroll position is saved before selectedTabIndex changes,
     * and then the list is refilled for the new tab. The tab's tip replaces the tips text only
     * when it is non-empty.
     */
    private void initTabs(View view) {
        tabLayout = (TabLayoutEx) view.findViewById(R.id.edit_brush_tab);
        tipsText = (TextView) view.findViewById(R.id.edit_brush_tips);
        tabLayout.setNeedIndicator(false);

        tabLayout.addOnTabSelectedListener(new TabLayoutEx.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayoutEx.Tab tab) {
                // This must run before selectedTabIndex is overwritten, or the state would be
                // stored under the new tab's index.
                if (selectedTabIndex >= 0 && selectedTabIndex != tab.getPosition()) {
                    saveTabScrollState();
                }

                selectedTabIndex = tab.getPosition();
                refreshBrushList();

                if (!TextUtils.isEmpty(tab.getTabTips())) {
                    tipsText.setText(tab.getTabTips());
                }

                reportCurrentType();
                StatisticReporter.report("20320", "0001", String.valueOf(getCurrentTypeId()), String.valueOf(iconId));
            }

            @Override
            public void onTabUnselected(TabLayoutEx.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayoutEx.Tab tab) {

            }
        });
    }

    private void reportCurrentType() {
        int currentTypeId = getCurrentTypeId();
        BrushEffectStatisticHelper.addTypeId(currentTypeId);
    }

    /**
     * The list argument is ignored. Setting the index to 0 first means that, if the listener runs
     * for tab 0, it sees no change of tab and skips saving scroll state.
     */
    private void selectFirstTab(List<LocalEffectCategory> brushData) {
        selectedTabIndex = 0;
        tabLayout.selectTab(selectedTabIndex);
    }

    /**
     * Returns null before onViewCreated has created the tab layout.
     */
    public TabLayoutEx.Tab getSelectedTab() {
        if (tabLayout == null) {
            return null;
        }
        int currentPos = tabLayout.getSelectedTabPosition();
        return tabLayout.getTabAt(currentPos);
    }

    /**
     * Returns the category id stored as the tab's tag by addTab, or 0 when there is no tab or no
     * tag. A Double or Long tag is narrowed to int, so 12.0 gives 12; any other tag is cast
     * directly.
     */
    public int getCurrentTypeId() {
        TabLayoutEx.Tab tab = getSelectedTab();
        if (tab == null) {
            return 0;
        }
        Object category = tab.getTag();
        if (category == null) {
            return 0;
        }
        if (category instanceof Double) {
            return ((Double) category).intValue();
        }
        if (category instanceof Long) {
            return ((Long) category).intValue();
        }
        return (int) category;
    }

    public int getIconId() {
        return iconId;
    }

    /**
     * Fills the list with the selected tab's icons. It then restores that tab's saved scroll
     * state, or scrolls to the start when none was saved.
     */
    private void refreshBrushList() {
        if (selectedTabIndex >= 0) {
            brickRecyclerView.setSingleTypeData("magicItem", viewModel.getTabIcons(selectedTabIndex));
            Parcelable savedState = viewModel.getSavedState(selectedTabIndex);
            if (savedState != null) {
                brickRecyclerView.getLayoutManager().onRestoreInstanceState(savedState);
            } else {
                brickRecyclerView.getLayoutManager().scrollToPosition(0);
            }
        } else {
            if (viewModel != null) {
                viewModel.reloadIfIdle();
            }
            MLog.info(TAG, " Cur Tab Index %s ", selectedTabIndex);
        }
    }

    /**
     * The tab is added unselected, so selection happens only through selectFirstTab or the user.
     */
    private void addTab(EffectCategory tabName) {
        TabLayoutEx.Tab tab = tabLayout.newTab();
        tab.setTag(tabName.id);
        tab.setText(tabName.name);
        tab.setTabTips(tabName.getGrafitTagTips());
        tabLayout.addTab(tab, false);
    }

    /**
     * Horizontal list of effect cells. setEventHandler(this) routes the annotated "magicItem"
     * click and event methods below. The recycled view pool is shared through the static field.
     */
    private void initBrickList(View view) {
        final LinearLayoutManager layoutManager;

        brickRecyclerView = (BrickRecyclerView) view.findViewById(R.id.brush_recyclerview);

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        brickRecyclerView.setLayoutManager(layoutManager);
        brickRecyclerView.setEventHandler(this);

        brickRecyclerView.setDefaultAnimator(false);
        brickRecyclerView.setItemViewCacheSize(2);
        brickRecyclerView.setHasFixedSize(true);
        if (recycledViewPool == null) {
            recycledViewPool = brickRecyclerView.getRecycledViewPool();
        } else {
            brickRecyclerView.setRecycledViewPool(recycledViewPool);
        }

        // Visible items are reported when scrolling stops, and also on the first scroll for each
        // type while the helper still has that type enabled. The flag is then turned off.
        brickRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                MLog.info(TAG, "onScrollStateChanged State: %s", newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    MLog.info(TAG, "onScrollStateChanged mTypeId:" + getCurrentTypeId());
                    reportVisibleItems();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                MLog.info(TAG, "onScrolled:%s", dx);
                if (BrushEffectStatisticHelper.isEnabled(getCurrentTypeId())) {
                    BrushEffectStatisticHelper.setEnabled(getCurrentTypeId(), false);
                    MLog.info(TAG, "onScrolled mTypeId:" + getCurrentTypeId());
                    reportVisibleItems();
                }
            }
        });
    }

    /**
     * Only fully visible positions are reported. When none are visible, the first index is -1 and
     * the loop exits at once; positions beyond the adapter's count stop it too.
     */
    private void reportVisibleItems() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) brickRecyclerView.getLayoutManager();

        int minVisibleIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
        int maxVisibleIndex = layoutManager.findLastCompletelyVisibleItemPosition();

        for (int i = minVisibleIndex; i <= maxVisibleIndex; i++) {
            int size = brickRecyclerView.getAdapter().getItemCount();
            if (i < 0 || i >= size) {
                break;
            }
            BrickInfo brickInfo = brickRecyclerView.getBrickInfo(i);
            if (brickInfo != null) {
                LocalEffectItem item = (LocalEffectItem) brickInfo.getExtra();
                if (item != null) {
                    BrushEffectStatisticHelper.addId(getCurrentTypeId(), item.info.id);
                }
            } else {
                MLog.warn(TAG, "brickInfo is null");
            }
        }
    }

    /**
     * Finds the cell whose item shares the same info object, compared by identity, and redraws
     * only that position. If the item is not in the current tab's list, it only logs.
     */
    private void refreshItemState(LocalEffectItem item) {
        List<BrickInfo> brickInfoList = brickRecyclerView.getCompletedBrickInfoList();

        for (int i = 0; i < brickInfoList.size(); i++) {
            LocalEffectItem localEffectItem = (LocalEffectItem) brickInfoList.get(i).getExtra();
            if (localEffectItem.info == item.info) {
                brickRecyclerView.updateItem(i, 1);
                MLog.debug(TAG, "Update Item State! MD5: %s State: %s  Attach:%s", item.info.md5, item.state, brickRecyclerView.isAttachedToWindow());
                return;
            }
        }
        MLog.warn(TAG, "Update Item State Failed! Not Found Item MD5: %s State: %s ", item.info.md5, item.state);
    }

    /**
     * Clears the selected flag on the previous item and redraws its cell; currentItem itself is
     * left unchanged.
     */
    private void clearSelection() {
        if (currentItem == null) {
            return;
        }

        if (currentItem.selected) {
            currentItem.selected = false;
            refreshItemState(currentItem);
        }
    }

    private void selectItem(LocalEffectItem item) {
        item.selected = true;
        refreshItemState(item);
    }

    /**
     * Shows currentItem centred on the paused frame. It creates a fresh effect id, its audio, the
     * sticker, the tint, any gathered config and the current rotation and scale. Repeat rendering
     * keeps the still frame redrawn, and the other applied effects are hidden meanwhile.
     */
    private void applyPreviewEffect() {
        if (currentItem == null) {
            return;
        }

        StickerEffectFilter effectFilter = getEffectApplier().getEffectFilter();

        int effectApplyId = effectFilter.createEffectId();

        previewSession = new EffectSessionState();
        previewSession.mEffectSessionId = effectApplyId;
        previewSession.mEffectApplyId = effectApplyId;
        previewSession.localEffect = currentItem;


        previewSession.mAudioPlayId = getEffectApplier().addMagicAudioToPlay(getEffectApplier().getCurrentVideoPosition(), MagicAudioPathParser.parseMagicAudioPaths(currentItem.effectPath));
        int paramId = effectFilter.setEditStickerEffectPath(currentItem.effectPath, effectApplyId, true);
        previewSession.mParamId = paramId;
        applyColorToEffect(effectFilter, paramId, effectApplyId);

        if (configData != null && configData.size() > 0) {
            effectFilter.setEffectConfig(previewSession.mEffectApplyId, configData);
        }
        // The centre of the area maps to (0, 0). For example, width 1080 gives 540 * 2 / 1080 - 1
        // = 0.
        float normalizedX = toNormalizedX(touchArea.getMeasuredWidth() / 2, touchArea.getMeasuredWidth());
        float normalizedY = toNormalizedY(touchArea.getMeasuredHeight() / 2, touchArea.getMeasuredHeight());

        effectFilter.changeEditStickerEffectParam(normalizedX, normalizedY, transform.rotation, transform.scale, paramId, effectApplyId, true);

        getEffectApplier().pause();
        getEffectApplier().startRepeatRender();

        getEditActivity().hideFingerGuide();
        setPreviewEffectsEnabled(false);
    }

    /**
     * Toggles every applied session's visibility; applied effects are never removed here.
     */
    private void setPreviewEffectsEnabled(boolean enabled) {
        StickerEffectFilter effectFilter = getEffectApplier().getEffectFilter();
        if (effectFilter == null) {
            return;
        }

        if (appliedSessions != null && !appliedSessions.isEmpty()) {
            for (EffectSessionState effectItem : appliedSessions) {
                effectFilter.setEffectVisible(effectItem.mEffectApplyId, enabled);
            }
        }
    }

    /**
     * Undoes applyPreviewEffect in reverse order and then redraws the last frame. previewSession
     * is set to null, so repeated calls do nothing.
     */
    private void stopPreviewEffect() {
        if (previewSession == null) {
            return;
        }

        if (getEffectApplier() == null) {
            MLog.error(TAG, "stopPreviewEffect EffectHolder null");
        }
        setPreviewEffectsEnabled(true);
        getEffectApplier().stopRepeatRender();
        getEffectApplier().getEffectFilter().removeEffectParam(previewSession.mParamId, previewSession.mEffectApplyId);
        getEffectApplier().removeAudio(previewSession.mAudioPlayId);
        getEffectApplier().renderLastFrame();
        previewSession = null;
    }

    /**
     * A download is started for states 0, 1 and 6 even when the cell is already selected. A repeat
     * tap stops there. Otherwise the previous edit state is reset and this item is selected. The
     * effect then starts at once if its state is 5, or later from onEffectItemUpdated once its
     * download reaches state 5.
     */
    @OnBrickItemClick("magicItem")
    void onMagicItemClick(BrickInfo brickInfo, View view) {
        LocalEffectItem item = (LocalEffectItem) brickInfo.getExtra();
        MLog.info(TAG, "OnMagicItemClick View: %s  Item MD5:%s  ", view.hashCode(), item.info.md5);

        if (item.state == 0 || item.state == 6 || item.state == 1) {
            viewModel.downloadEffect(item);
        }

        if (view.isSelected()) {
            // 重复选择
            return;
        }

        StatisticReporter.report("20320", "0002", String.valueOf(getCurrentTypeId()), String.valueOf(iconId), String.valueOf(item.info.id));

        // Must run before currentItem is replaced, because clearSelection deselects the old item
        // through currentItem.
        resetEditState();

        selectItem(item);
        currentItem = item;

        if (item.state == 5) {
            onEffectPrepared(item);
        } else {
            MLog.info(TAG, "Cur Item Not Prepared! Please Wait");
        }

        // For iconId 4 while the character guide is showing, the finger guide replaces it.
        if (iconId == 4 &&
                getEditActivity().isCharactorGuideShowing()) {
            // 指引流程
            getEditActivity().showFingerGuide(iconId);
            getEditActivity().hideCharactorGuide(false);
        }
    }

    /**
     * Clears gathered parameters, stops any preview, resets the transform, deselects the current
     * item and resets the activity's panels.
     */
    private void resetEditState() {
        configData.clear();
        touchConfigData.clear();
        webResourceFile = null;

        stopPreviewEffect();
        // 重置操作
        transform.reset();
        clearSelection();

        EditActivity editActivity = getEditActivity();
        if (editActivity != null)
            editActivity.resetPanels();
    }

    /**
     * Kept in step with onHiddenChanged. While it is true, addOperation does nothing, so a
     * download finishing in the background does not open components.
     */
    private boolean mHidden;

    /**
     * Opens the edit components for currentItem and wires their callbacks to the preview and to
     * the next stroke, then shows or hides the item's tip. A global effect is stamped at once over
     * the whole video.
     */
    private void addOperation(LocalEffectItem item) {
        if (mHidden) {
            return;
        }
        MLog.info(TAG, "addOperation effectPath=" + item.effectPath);
        getEditActivity().getEditComponent().applyEffectItem(currentItem, new DynamicBaseComponent.ConfigCallback() {
            @Override
            public void onParamsChanged(HashMap<String, Object> data) {
                configData.putAll(data);
                MLog.info(TAG, "onSendConfig Data: %s ", data);
                if (previewSession == null) {
                    MLog.error(TAG, "mPreviewEffectSession null");
                    return;
                }
                AudioEffectManager effectHolder = getEffectApplier();
                if (effectHolder == null) {
                    return;
                }
                StickerEffectFilter filter = effectHolder.getEffectFilter();
                if (filter == null) {
                    return;
                }
                filter.setEffectConfig(previewSession.mEffectApplyId, data);
            }

            @Override
            public void onTouch(MotionEvent event, HashMap<String, Object> data, float log, float lat) {
                if (data != null) {
                    touchConfigData.putAll(data);
                }
                if (getEffectApplier() == null) {
                    MLog.error(TAG, "onTouch effectHolder == null");
                    return;
                }
                dispatchTouchAction(event.getAction(), log, lat);
            }

            @Override
            public void onCheckChanged(boolean isCheckAll, boolean checked, DynamicBaseComponent component, boolean first) {
                EditActivity editActivity = getEditActivity();
                if (editActivity == null || editActivity.isDestroyed()) {
                    // 什么也不干...
                    return;
                }

                // 停止，添加特效，或者停止
                if (isCheckAll) {
                    stopPreviewEffect();
                    if (checked) {
                        applyPreviewEffect();
                    }
                } else {
                    stopPreviewEffect();
                }

                if (component instanceof WebIcon) {
                    if (isCheckAll &&
                            getEditActivity() != null &&
                            !getEditActivity().isDestroyed()) {

                        getEditActivity().hideCharactorGuide(true);
                        getEditActivity().showFingerGuide(iconId);
                    }
                }

                // Reported only on the component's first change and only while an item is
                // selected.
                if (currentItem != null && first) {
                    CameraStatistic.reportComponent(
                            String.valueOf(getCurrentTypeId()),
                            String.valueOf(getIconId()),
                            String.valueOf(currentItem.info.id),
                            component.effectKey);
                }
            }

            @Override
            public void onIndexSelected(int index) {
                if (previewSession == null) {
                    return;
                }
                if (getEffectApplier() == null) {
                    MLog.error(TAG, "onRotate effectHolder == null");
                    return;
                }

                transform.rotation = index;
                float x = toNormalizedX(touchArea.getMeasuredWidth() / 2, touchArea.getMeasuredWidth());
                float y = toNormalizedY(touchArea.getMeasuredHeight() / 2, touchArea.getMeasuredHeight());

                getEffectApplier().getEffectFilter()
                        .changeEditStickerEffectParam(
                                x,
                                y,
                                transform.rotation,
                                transform.scale,
                                previewSession.mParamId,
                                previewSession.mEffectApplyId,
                                true
                        );
            }

            @Override
            public void onValueChanged(float rate) {
                if (previewSession == null) {
                    return;
                }
                if (getEffectApplier() == null) {
                    MLog.error(TAG, "onScale effectHolder == null");
                    return;
                }

                transform.scale = rate;

                float x = toNormalizedX(touchArea.getMeasuredWidth() / 2, touchArea.getMeasuredWidth());
                float y = toNormalizedY(touchArea.getMeasuredHeight() / 2, touchArea.getMeasuredHeight());

                getEffectApplier().getEffectFilter()
                        .changeEditStickerEffectParam(
                                x,
                                y,
                                transform.rotation,
                                transform.scale,
                                previewSession.mParamId,
                                previewSession.mEffectApplyId,
                                true
                        );
            }

            @Override
            public void onColorChanged(int rgb) {
                if (previewSession == null) {
                    return;
                }
                if (getEffectApplier() == null) {
                    MLog.error(TAG, "onColor effectHolder == null");
                    return;
                }

                transform.color = rgb;
                applyColorToEffect(getEffectApplier().getEffectFilter(), previewSession.mParamId, previewSession.mEffectApplyId);
            }

            @Override
            public void onRateChanged(float rate) {
                currentItem.currentSpeed = rate;
            }

            @Override
            public void onAction(String filePath) {
                webResourceFile = filePath;
            }

            @Override
            public void onPress() {
                if (getEffectApplier() == null) {
                    MLog.error(TAG, "onChangeWebResourceFile effectHolder == null");
                    return;
                }

                getEffectApplier().getEffectFilter()
                        .changeWebResourceFile();
            }

            // For iconId 4, when the character guide may show, it appears after 300 ms. The timer
            // is bound to DESTROY_VIEW so that it never fires after the view is gone. Otherwise
            // the finger guide is shown at once.
            @Override
            public void onRelease() {
                EditActivity editActivity = getEditActivity();
                if (editActivity == null || editActivity.isDestroyed()) {
                    // 什么也不干...
                    return;
                }

                if (iconId == 4 &&
                        editActivity.canShowCharactorGuide(false)) {

                    // 延迟300ms显示动漫人物的点击
                    Observable.timer(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .compose(VideoEffectBrushFragment.this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                            .subscribe(this::onReleaseDelayed);

                } else {
                    getEditActivity().showFingerGuide(iconId);
                }
            }

            private void onReleaseDelayed(Long delay) throws Exception {
                if (getEditActivity() == null || getEditActivity().isDestroyed()) {
                    // 什么也不干...
                    return;
                }
                getEditActivity().showCharactorGuide();
            }
        });


        // The item's tip is shown when it is non-empty; otherwise any open tip is dismissed.
        if (!TextUtils.isEmpty(currentItem.info.tip)) {
            showTip(currentItem.info.tip);
        } else {
            hideTip();
        }

        // A global effect needs no touch. It gets an unbounded time range (-1, -1), a mask from 0
        // to the bar's maximum, an immediate push and a usage count. Here the session id equals
        // the filter's apply id.
        if (item.globalEffect) {
            if (getEffectApplier() == null) {
                MLog.error(TAG, "addOperation effectHolder == null");
                return;
            }
            editingSession = new EffectSessionState();
            editingSession.mIconId = iconId;
            editingSession.mEffectType = tabLayout.getSelectedTabPosition();
            editingSession.localEffect = currentItem;

            AudioEffectManager effectHolder = getEffectApplier();
            int effectApplyId = effectHolder.getEffectFilter().obtainEffectId(currentItem.exclusiveTag);
            editingSession.mEffectSessionId = effectApplyId;
            editingSession.mEffectApplyId = effectApplyId;
            editingSession.mAudioPlayId = getEffectApplier().addMagicAudioToPlay(getEffectApplier().getCurrentVideoPosition(), MagicAudioPathParser.parseMagicAudioPaths(currentItem.effectPath));
            MLog.debug(TAG, "setEditStickerEffectPath [effectPath:%s][effectId:%d]", currentItem.effectPath, effectApplyId);
            int paramId = effectHolder.getEffectFilter().setEditStickerEffectPath(currentItem.effectPath, effectApplyId, true);
            // Both bounds are -1.
            effectHolder.getEffectFilter().setEffectTimeRange(-1L, -1L, paramId, effectApplyId);
            editingSession.mParamId = paramId;
            applyColorToEffect(effectHolder.getEffectFilter(), paramId, effectApplyId);

            videoProgressBar.setEnabled(true);
            getEffectApplier().setMuted(true);

            if (editingSession != null) {
                editingSession.mEndPoint = (int) videoProgressBar.getMax();
                if (!TextUtils.isEmpty(editingSession.localEffect.signIconPath)) {

                    boolean hasRedDot = !TextUtils.equals(editingSession.localEffect.exclusiveTag, "-1");
                    videoProgressBar.addBitmapMask(editingSession.mEffectSessionId, 0L, editingSession.mEndPoint, editingSession.localEffect.signIconPath, hasRedDot ? 1 : 0);

                } else {

                    boolean hasRedDot = !TextUtils.equals(editingSession.localEffect.exclusiveTag, "-1");
                    videoProgressBar.addColorMask(editingSession.mEffectSessionId, 0L, editingSession.mEndPoint, editingSession.localEffect.signColor, hasRedDot ? 1 : 0);
                }
            }

            // Pushed straight onto the stack without going through changeEffectRunnable.
            appliedSessions.push(editingSession);

            undoView.setVisibility(View.VISIBLE);
            undoView.requestLayout();

            int effectInfoId = item.info.id;
            int usedCount = 0;
            if (effectUsageCount.get(effectInfoId) != null) usedCount = effectUsageCount.get(effectInfoId);
            effectUsageCount.put(effectInfoId, usedCount + 1);
        }
    }

    /**
     * Starts the effect only when the item is still currentItem, is still selected and is in state
     * 5.
     */
    private void onEffectPrepared(LocalEffectItem item) {
        MLog.info(TAG, "onPrepared Selected Effect %s ", item.info.md5);

        if (item == currentItem && item.selected && item.state == 5) {
            addOperation(currentItem);
        } else {
            MLog.info(TAG, "Some thing wrong with prepared Effect %s ", item.info.md5);
        }
    }

    /**
     * Event type 0 from a cell starts or retries that item's download.
     */
    @OnBrickEvent(eventType = 0, value = "magicItem")
    void onPrepareEffectEvent(BrickInfo brickInfo, Object... args) {
        LocalEffectItem item = (LocalEffectItem) brickInfo.getExtra();
        viewModel.downloadEffect(item);
        MLog.debug(TAG, "onPrepareEffect effectItem.zipPath=" + item.info.md5);
    }

    /**
     * Press state shared between the cell touch handler and the delayed long-press callbacks
     * posted on mHander.
     */
    boolean longPressPending = false;
    long pressStartTime = 0;
    float pressStartDistance = 0f;

    /**
     * args[0] is the MotionEvent and args[1] the cell view. A down press arms a 150 ms timer. Up,
     * cancel, or movement of more than 5 px end the press and any stroke it started; movement is
     * measured as the change in x + y. For example, a press at (10, 20) gives 30, and a move to
     * (14, 22) gives 36; the difference of 6 cancels.
     */
    @OnBrickEvent(eventType = 2, value = "magicItem")
    void onMagicItemTouchEvent(BrickInfo brickInfo, Object... args) {
        MotionEvent event = (MotionEvent) args[0];
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            longPressPending = true;
            pressStartTime = System.currentTimeMillis();
            pressStartDistance = event.getX() + event.getY();
            mHander.postDelayed(() -> delayLongPressClick(args, brickInfo), 150);
        }

        if (event.getAction() == MotionEvent.ACTION_UP ||
                event.getAction() == MotionEvent.ACTION_CANCEL) {

            longPressPending = false;

            dispatchTouchAction(MotionEvent.ACTION_UP, 0, 0);
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE &&
                longPressPending &&
                Math.abs(pressStartDistance - (event.getX() + event.getY())) > 5) {

            longPressPending = false;

            dispatchTouchAction(MotionEvent.ACTION_UP, 0, 0);
        }
    }

    /**
     * If the finger is still down after 150 ms, the item is selected as if tapped. 100 ms later a
     * stroke is started, unless the press has ended by then.
     */
    private void delayLongPressClick(Object[] args, BrickInfo brickInfo) {
        if (!longPressPending) {
            return;
        }
        onMagicItemClick(brickInfo, (View) args[1]);
        mHander.postDelayed(this::cancelLongPressState, 100);
    }

    /**
     * Sends down and then move at (0, 0), the centre. The item is stamped there and keeps running
     * until the cell reports up or cancel.
     */
    private void cancelLongPressState() {
        if (longPressPending) {
            dispatchTouchAction(MotionEvent.ACTION_DOWN, 0, 0);
            dispatchTouchAction(MotionEvent.ACTION_MOVE, 0, 0);
        }
    }

    /**
     * Previews and component callbacks read this view's measured size, and hideFragment detaches
     * its listener, so it must be set before either is used.
     */
    public void setTouchArea(View target) {
        MLog.info(TAG, "setTouchArea");
        touchArea = target;
        touchArea.setOnTouchListener(this);
    }

    /**
     * Also passed to the progress bar when that already exists. changeEffectRunnable clears its
     * sweep listener, so it must be set before any stroke ends.
     */
    public void setArcProgressView(ArcProgressView progressView) {
        arcProgressView = progressView;
        if (videoProgressBar != null) {
            videoProgressBar.setArcProgressView(arcProgressView);
        }
    }

    /**
     * The undo button appears at once when sessions already exist.
     */
    public void setUndoView(View view) {
        undoView = view;
        undoView.setOnClickListener(this);
        if (!appliedSessions.isEmpty()) {
            undoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs the same change check as the cancel icon.
     */
    @Override
    public boolean onBackPressed() {
        back();
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (touchArea == null) {
            MLog.error(TAG, "onTouch touchArea == null");
            return false;
        }

        if (getEffectApplier() == null) {
            MLog.error(TAG, "effectHolder == null");
            return false;
        }

        float x = motionEvent.getX();
        float y = motionEvent.getY();
        if (x < 0) {
            x = 0;
        } else if (x > touchArea.getMeasuredWidth()) {
            x = touchArea.getMeasuredWidth();
        }
        if (y < 0) {
            y = 0;
        } else if (y > touchArea.getMeasuredHeight()) {
            y = touchArea.getMeasuredHeight();
        }

        float positionX = toNormalizedX(x, touchArea.getMeasuredWidth());
        float positionY = toNormalizedY(y, touchArea.getMeasuredHeight());
        MLog.debug(TAG, "onTouch [%f,%f][translate %f,%f]", motionEvent.getX(), motionEvent.getY(), positionX, positionY);

        return dispatchTouchAction(motionEvent.getAction(), positionX, positionY);
    }

    // 将视图坐标映射到 [-1, 1]
    private static float toNormalizedX(float x, float measuredWidth) {
        // If the view is not yet measured (width 0), float division yields infinity or NaN rather
        // than throwing.
        return x * 2 / measuredWidth - 1;
    }


    // 将视图坐标映射到 [-1, 1]，y 轴向上
    private static float toNormalizedY(float y, float measuredHeight) {
        return 1.0f - y * 2 / measuredHeight;
    }

    /**
     * On a down press, the guards run in order and the first one that fails shows its toast and
     * returns true with no session. Otherwise a session is built at the current bar position, the
     * sticker is added at (x, y), and playback resumes unmuted so the effect grows while the
     * finger is held. Move repositions the active sticker, and up finishes it. The method returns
     * whether a session is still active.
     */
    private boolean dispatchTouchAction(int action, float x, float y) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The finger-guide timer starts before the guards, so it runs even for a refused
                // press.
                scheduleSelectionDelay();

                if (currentItem == null) {
                    if (iconId == 1) {
                        showToast(R.string.edit_video_select_effect_tip);
                    } else if (iconId == 2) {
                        showToast(R.string.edit_video_select_brush_tip);
                    } else if (iconId == 4) {
                        showToast(R.string.edit_video_select_text_effect);
                    }
                    MLog.warn(TAG, "no effect selected");
                    return true;
                }

                if (currentItem.state != 5) {
                    showToast(R.string.edit_video_effect_file_is_downloading);
                    MLog.warn(TAG, "effect had not prepared");
                    return true;
                }

                if (TextUtils.isEmpty(currentItem.effectPath)) {
                    showToast(R.string.edit_video_effect_file_not_found);
                    MLog.warn(TAG, "effect path empty");
                    return true;
                }

                // A press at the very end of the bar is refused, because playback could not extend
                // the span.
                if (videoProgressBar.getProgress() == videoProgressBar.getMax()) {
                    showToast(R.string.edit_video_effect_end_tip);
                    MLog.warn(TAG, "video end");
                    return true;
                }

                // A limitCount of 0 means no limit. With a limit of 3 and a stored count of 3, the
                // press is refused.
                if (currentItem.limitCount != 0 &&
                        effectUsageCount.get(currentItem.info.id) != null &&
                        effectUsageCount.get(currentItem.info.id) >= currentItem.limitCount) {
                    showToast(getString(R.string.edit_video_effect_limit_warn, currentItem.limitCount));
                    MLog.warn(TAG, "reach limit");
                    return true;
                }

                if (appliedSessions.size() >= STICKER_EFFECT_NUM_LIMIT) {
                    showToast(getString(R.string.edit_video_add_reach_limit), STICKER_EFFECT_NUM_LIMIT);
                    MLog.warn(TAG, "reach account limit");
                    return true;
                }

                if (!memoryMonitor.hasEnoughMemory()) {
                    if (iconId == 1) {
                        showToast(R.string.edit_video_effect_memory_lack);
                    } else if (iconId == 2) {
                        showToast(R.string.edit_video_graffiti_memory_lack);
                    } else if (iconId == 4) {
                        showToast(R.string.edit_video_text_effect_memory_lack);
                    }
                    MLog.warn(TAG, "reach memory limit");
                    return true;
                }

                getEffectApplier().setSpeed(currentItem.currentSpeed);
                editingSession = new EffectSessionState();
                editingSession.mIconId = iconId;
                editingSession.mEffectType = tabLayout.getSelectedTabPosition();
                editingSession.localEffect = currentItem;
                editingSession.mStartPoint = (int) videoProgressBar.getProgress();

                memoryMonitor.onEffectAdding();

                StickerEffectFilter effectFilter = getEffectApplier().getEffectFilter();
                int effectApplyId = effectFilter.obtainEffectId(currentItem.exclusiveTag);

                // The session id comes from the draft's shared counter, while the apply id comes
                // from the filter, so the two can differ. Masks and draft records use the session
                // id.
                getEffectHelper().getEditPrivate().sessionIdCounter++;

                editingSession.mEffectSessionId = getEffectHelper().getEditPrivate().sessionIdCounter;
                editingSession.mEffectApplyId = effectApplyId;

                editingSession.mAudioPlayId = getEffectApplier().addMagicAudioToPlay(getEffectApplier().getCurrentVideoPosition(),
                        MagicAudioPathParser.parseMagicAudioPaths(currentItem.effectPath));
                MLog.debug(TAG, "setEditStickerEffectPath [effectPath:%s][effectId:%d]", currentItem.effectPath, effectApplyId);
                int paramId = effectFilter.addStickerEffectAtPosition(currentItem.effectPath,
                        effectApplyId,
                        x,
                        y,
                        transform.rotation,
                        transform.scale,
                        false);

                editingSession.mParamId = paramId;

                applyColorToEffect(effectFilter, paramId, effectApplyId);

                videoProgressBar.setCanTouchSeekBar(false);
                videoProgressBar.setLastStartPointPos(editingSession.mStartPoint);

                // Playback is unmuted and resumed so that time advances while the finger is held,
                // and onProgress extends the mask.
                getEffectApplier().setMuted(false);
                getEffectApplier().resume();

                // The preview is removed only after the real sticker has been added.
                stopPreviewEffect();
                getEditActivity().clearComponents();

                MLog.debug(TAG, "changeEditStickerEffectParam [x:%f][y:%f][paramId:%d][effectId:%d]", x, y, paramId, effectApplyId);

                // Gathered config takes precedence over a web resource file; the file is used only
                // when there is no config.
                if (configData != null && configData.size() > 0) {
                    effectFilter.setEffectConfig(editingSession.mEffectApplyId, configData);
                } else if (!StringUtils.isEmpty(webResourceFile)) {
                    effectFilter.setEffectResources(new String[]{webResourceFile}, editingSession.mParamId, editingSession.mEffectApplyId);
                }

                notifyEffectTouchAction(MotionEvent.ACTION_DOWN);
                break;
            // Falls through, so a cancel reports CANCEL and then also ends the stroke as UP.
            case MotionEvent.ACTION_CANCEL:
                MLog.debug(TAG, "touch cancel");
                cancelSelectionDelay();
                notifyEffectTouchAction(MotionEvent.ACTION_CANCEL);
                // 取消时同样按抬起结束
            case MotionEvent.ACTION_UP:
                MLog.info(TAG, "touch up");
                cancelSelectionDelay();
                // Commits the session if one is active; after an arc-driven auto stop,
                // editingSession is already null and this does nothing.
                changeEffectRunnable.run();
                getEffectApplier().setSpeed(1);

                notifyEffectTouchAction(MotionEvent.ACTION_UP);
                break;
            // Moves the active sticker to the finger and re-applies touch parameters. It only logs
            // if the session already ended.
            case MotionEvent.ACTION_MOVE:
                effectFilter = getEffectApplier().getEffectFilter();
                if (editingSession != null) {
                    MLog.debug(TAG, "changeEditStickerEffectParam [x:%f][y:%f][paramId:%d][effectId:%d][Rotation:%s][Scale:%s]", x, y, editingSession.mParamId, editingSession.mEffectApplyId, transform.rotation, transform.scale);
                    effectFilter.changeEditStickerEffectParam(
                            x,
                            y,
                            transform.rotation,
                            transform.scale,
                            editingSession.mParamId,
                            editingSession.mEffectApplyId,
                            true
                    );
                    if (touchConfigData != null && touchConfigData.size() > 0) {
                        effectFilter.setEffectConfig(editingSession.mEffectApplyId, touchConfigData);
                    }
                } else {
                    MLog.debug(TAG, "changeEditStickerEffectParam hasAutoStop!!!");
                }
                notifyEffectTouchAction(MotionEvent.ACTION_MOVE);
                break;
        }

        // False after release, or after any press that never started a session.
        return editingSession != null;
    }

    /**
     * Only iconId 4 passes touch actions on to the edit component.
     */
    private void notifyEffectTouchAction(int action) {
        if (iconId == 4) {
            getEditActivity().getEditComponent().onTouchAction(action);
        }
    }

    /**
     * Called on view creation and again on every show, so the filter always reports to this
     * fragment.
     */
    private void bindFilterInfoListener() {
        if (getEffectApplier() == null) {
            MLog.error(TAG, "setFilterInfoListener effectHolder == null");
            return;
        }
        getEffectApplier().getEffectFilter().setFilterInfoListener((type, info) -> onFilterInfoChanged(type, info));
    }

    private void onFilterInfoChanged(int type, FilterInfo info) {
        MLog.debug(TAG, "setFilterInfoListener " + type);
        // Posts to the main-looper handler so that session state is read on the main thread.
        getHandler().post(() -> onUserInfoEvent(info));
    }

    /**
     * The item's own duration wins when it is positive; otherwise the filter config's duration is
     * used, and 0 means no arc. When a stroke is active, the arc animates over that duration, and
     * a full sweep ends the stroke.
     */
    private void onUserInfoEvent(FilterInfo reqInfo) {
        if (editingSession == null) {
            return;
        }

        if (currentItem == null) {
            return;
        }

        int duration = currentItem.durationMS > 0 ? (int) currentItem.durationMS : reqInfo.filterConfig.duration;
        MLog.debug(TAG, "getDuration " + duration);
        if (duration == 0) {
            return;
        }

        if (videoProgressBar != null) {
            videoProgressBar.showArcProgress(duration);
        }

        if (arcProgressView != null) {
            arcProgressView.setSweepAngleListener(this::onSweepAngleChanged);
        }
    }

    /**
     * A full 360-degree sweep posts the same commit that a release runs.
     */
    private void onSweepAngleChanged(float sweepAngle) {
        if (sweepAngle >= 360) {
            getHandler().post(changeEffectRunnable);
        }
    }

    private Handler mHandler;

    /**
     * Created lazily on the main looper; changeEffectRunnable uses it to remove its own queued
     * copy.
     */
    private Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    /**
     * Converts each channel to 0..1. For example, colour 0xFF8040 gives 1.0, about 0.502 and about
     * 0.251. White is skipped.
     */
    private void applyColorToEffect(StickerEffectFilter effectFilter, int paramId, int effectApplyId) {
        if (transform.color != Color.WHITE) {
            effectFilter.setEffectColor(effectApplyId, paramId, Color.red(transform.color) / 255f, Color.green(transform.color) / 255f, Color.blue(transform.color) / 255f);
        }
    }

    /**
     * Commits the active stroke. It stops playback and sets the end point from the bar. It then
     * applies the fade-out range, stops the audio and pushes the session. After that it saves the
     * session to the draft, refreshes the config JSON and records the memory use. editingSession
     * is set to null, so a later release or sweep does nothing.
     */
    Runnable changeEffectRunnable = new Runnable() {
        @Override
        public void run() {
            final AudioEffectManager effectHolder = getEffectApplier();
            if (editingSession == null || effectHolder == null) {
                return;
            }
            StatisticReporter.report("20320", "0003", String.valueOf(getCurrentTypeId()), String.valueOf(iconId), String.valueOf(editingSession.localEffect.info.id));
            // The runnable can be queued by a sweep and also run directly on release; this drops
            // any queued copy.
            getHandler().removeCallbacks(changeEffectRunnable);
            videoProgressBar.setCanTouchSeekBar(true);
            videoProgressBar.hideArcProgress();
            if (effectHolder.isPlaying()) {
                effectHolder.pause();
            }
            effectHolder.setMuted(true);

            videoProgressBar.clearLastStartPoint();

            // For example, a stroke started at 2000 and released at bar progress 3500 covers
            // 2000..3500.
            editingSession.mEndPoint = (int) videoProgressBar.getProgress();
            MLog.debug(TAG, "changeEditStickerEffectParam [startPoint:%d][endPoint:%d][paramId:%d][effectId:%d]", editingSession.mStartPoint, editingSession.mEndPoint, editingSession.mParamId, editingSession.mEffectApplyId);

            if (effectHolder.getEffectFilter() != null) {
                effectHolder.getEffectFilter().setEffectFadeoutTimeRange(
                        editingSession.mStartPoint,
                        editingSession.mEndPoint,
                        (long) editingSession.localEffect.fadeoutDuration,
                        editingSession.mParamId,
                        editingSession.mEffectApplyId);
            }
            effectHolder.stopPlayAudio(editingSession.mAudioPlayId, effectHolder.getCurrentVideoPosition());

            appliedSessions.push(editingSession);
            addEffectToDraft(editingSession);
            updateFilterConfig();
            memoryMonitor.addEffect(editingSession);

            // Detaches the sweep listener so that a later arc does not end the next stroke.
            arcProgressView.setSweepAngleListener(null);
            editingSession = null;

            undoView.setVisibility(View.VISIBLE);
            undoView.requestLayout();

            // Counts one use of the current item's info id toward its limit.
            if (currentItem != null) {
                EffectItem effectInfo = currentItem.info;
                if (effectInfo != null) {
                    int effectId = effectInfo.id;
                    int usedCount = 0;
                    if (effectUsageCount.get(effectId) != null) {
                        usedCount = effectUsageCount.get(effectId);
                    }
                    effectUsageCount.put(effectId, usedCount + 1);
                }
            }
        }
    };

    /**
     * Playback starting removes any preview, so it never overlays moving video.
     */
    @Override
    public void showPauseIcon() {
        playButton.setImageResource(R.drawable.edit_ico_pause);
        stopPreviewEffect();
    }

    @Override
    public void showPlayIcon() {
        playButton.setImageResource(R.drawable.edit_ico_play);
    }

    /**
     * While a stroke is active, the mask is redrawn to reach the current position. For example, a
     * start of 2000 and progress of 3500 give a span of 2000..3500.
     */
    @Override
    public void onProgress(long progress, long total) {
        videoProgressBar.setProgress(progress);
        if (editingSession != null) {
            editingSession.mEndPoint = (int) progress;
            if (!TextUtils.isEmpty(editingSession.localEffect.signIconPath)) {

                boolean hasRedDot = !TextUtils.equals(editingSession.localEffect.exclusiveTag, "-1");
                videoProgressBar.addBitmapMask(editingSession.mEffectSessionId, editingSession.mStartPoint, editingSession.mEndPoint, editingSession.localEffect.signIconPath, hasRedDot ? 1 : 0);

            } else {

                boolean hasRedDot = !TextUtils.equals(editingSession.localEffect.exclusiveTag, "-1");
                videoProgressBar.addColorMask(editingSession.mEffectSessionId, editingSession.mStartPoint, editingSession.mEndPoint, editingSession.localEffect.signColor, hasRedDot ? 1 : 0);
            }
        }
    }

    @Override
    public void onRenderStart() {

    }

    @Override
    public void onPrepared() {

    }

    /**
     * Stops touch and undo input, hides undo, resets panels, deselects the item, flushes and
     * resets the scroll statistics, and cancels the guide timer.
     */
    @Override
    public void hideFragment() {
        super.hideFragment();
        stopPreviewEffect();
        touchArea.setOnTouchListener(null);
        undoView.setOnClickListener(null);
        undoView.setVisibility(View.INVISIBLE);
        if (getEditActivity() != null) {
            getEditActivity().resetPanels();
        }
        clearSelection();
        currentItem = null;

        BrushEffectStatisticHelper.reportAll();
        BrushEffectStatisticHelper.reset();

        cancelSelectionDelay();
    }

    /**
     * Refills the list for the current tab and starts a fresh round of type statistics.
     */
    @Override
    public void showFragment() {
        super.showFragment();
        refreshBrushList();

        BrushEffectStatisticHelper.reset();
        reportCurrentType();
    }

    /**
     * Detaches the playback listener added in onViewCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getEffectApplier() != null) {
            getEffectApplier().removePlaybackListener(this);
        } else {
            MLog.error(TAG, "onDestroyView effectHolder == null");
        }
    }

    /**
     * Routes the play toggle, undo, cancel and confirm by view id. Undo is matched by
     * R.id.edit_undo, so the view given to setUndoView must carry that id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit_play_btn) {
            if (getEffectApplier() == null) {
                MLog.error(TAG, "onClick effectHolder == null");
                return;
            }
            MLog.info(TAG, "play");
            if (getEffectApplier().isPlaying()) {
                StatisticReporter.report("20320", "0011", String.valueOf(getCurrentTypeId()), String.valueOf(iconId));
                getEffectApplier().pause();
                playButton.setImageResource(R.drawable.edit_ico_play);
            } else {
                StatisticReporter.report("20320", "0010", String.valueOf(getCurrentTypeId()), String.valueOf(iconId));
                getEffectApplier().resume();
                playButton.setImageResource(R.drawable.edit_ico_pause);
            }
        } else if (v.getId() == R.id.edit_undo) {
            StatisticReporter.report("20320", "0006", String.valueOf(getCurrentTypeId()), String.valueOf(iconId));
            undoEffect();
        } else if (v.getId() == R.id.icon_cancel) {
            StatisticReporter.report("20320", "0007", String.valueOf(getCurrentTypeId()), String.valueOf(iconId));
            back();
        } else if (v.getId() == R.id.icon_confirm) {
            StatisticReporter.report("20320", "0008", String.valueOf(getCurrentTypeId()), String.valueOf(iconId));
            confirm();
            reportIconEffectIds();

            if (getEditActivity() != null && !getEditActivity().isDestroyed()) {
                getEditActivity().hideCharactorGuide(false);
                getEditActivity().hideFingerGuide();
            }
        }
    }

    /**
     * Removes the mask, filter param, audio and memory record. The stacks and the draft are left
     * to the callers.
     */
    private void removeEffect(EffectSessionState effectItem) {
        if (getEffectApplier() == null) {
            MLog.error(TAG, "removeEffect effectHolder == null");
            return;
        }
        videoProgressBar.removeMask(effectItem.mEffectSessionId);
        getEffectApplier().getEffectFilter().removeEffectParam(effectItem.mParamId, effectItem.mEffectApplyId);
        getEffectApplier().removeAudio(effectItem.mAudioPlayId);

        memoryMonitor.removeEffect(effectItem);
    }

    /**
     * Only the confirm button runs the callback; staying leaves everything unchanged.
     */
    private void showDiscardDialog(Runnable confirmRun) {
        new ConfirmDialog.Builder()
                .title(getString(R.string.edit_video_discard_current_changes))
                .cancelText(getString(R.string.edit_video_back_confirm_stay))
                .confirmText(getString(R.string.edit_video_back_confirm_back))
                .canceledOnTouchOutside(false)
                .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        confirmRun.run();
                    }
                })
                .showFullScreen(true)
                .build()
                .show(getActivity());
    }

    /**
     * The sets hold the same members exactly when union and intersection have equal size. For
     * example, with snapshot {A, B} and applied {A} after an undo, the union has 2 and the
     * intersection 1, so the dialog appears. Membership relies on the sessions' equals and
     * hashCode.
     */
    private void back() {
        MLog.info(TAG, "back effect");
        Set<EffectSessionState> appliedSet = Sets.newHashSet(appliedSessions);
        Set<EffectSessionState> snapshotSet = Sets.newHashSet(snapshotSessions);

        Set<EffectSessionState> unionSet = Sets.union(appliedSet, snapshotSet);
        Set<EffectSessionState> intersectionSet = Sets.intersection(appliedSet, snapshotSet);

        if (unionSet.size() == intersectionSet.size()) {
            // 实际没有变动返回上一级
            saveTabScrollState();
            if (getEditActivity() != null) {
                getEditActivity().changeMode(0, new Object[0]);
                getEditActivity().hideFingerGuide();
                getEditActivity().hideCharactorGuide(false);
            }
            return;
        }

        showDiscardDialog(() -> discardSessions(appliedSet, snapshotSet));
    }

    /**
     * Removes sessions added since the snapshot. Undone snapshot sessions are made visible,
     * audible and saved to the draft again, and the stack is rebuilt in snapshot order. The panel
     * then returns to mode 0.
     */
    private void discardSessions(Set<EffectSessionState> appliedSet, Set<EffectSessionState> snapshotSet) {
        for (EffectSessionState it : Sets.difference(appliedSet, snapshotSet)) {
            removeEffect(it);
            removeEffectFromDraft(it);
            // Removes the whole usage entry for that info id, not just one use.
            effectUsageCount.remove(it.localEffect.info.id);
            appliedSessions.remove(it);
        }

        videoProgressBar.clearLastStartPoint();

        if (getEffectApplier() == null) {
            MLog.error(TAG, "showBackDialog effectHolder == null");
            return;
        }

        for (EffectSessionState it : undoneSessions) {
            if (snapshotSessions.contains(it)) {
                getEffectApplier().getEffectFilter().setEffectVisible(it.mEffectApplyId, true);
                videoProgressBar.setMaskVisible(it.mEffectSessionId, true);
                getEffectApplier().setAudioVolume(it.mAudioPlayId, 1);
                addEffectToDraft(it);
            } else {
                removeEffect(it);
                removeEffectFromDraft(it);
            }
        }
        appliedSessions.clear();
        appliedSessions.addAll(snapshotSessions);
        updateFilterConfig();

        if (!appliedSessions.isEmpty()) {
            undoView.setVisibility(View.VISIBLE);
        }

        getEditActivity().hideFingerGuide();
        getEditActivity().hideCharactorGuide(false);

        saveTabScrollState();
        getEditActivity().changeMode(0, new Object[0]);
    }

    /**
     * Pops the newest session and seeks to its start. A session created during this visit is
     * deleted outright. A snapshot member is only hidden and muted and kept in undoneSessions, so
     * that back() can restore it. The draft record is removed either way, and the usage count
     * drops by one.
     */
    public void undoEffect() {
        MLog.info(TAG, "undo effect");
        if (appliedSessions.isEmpty()) {
            MLog.info(TAG, "undo but no session");
            undoView.setVisibility(View.INVISIBLE);
            return;
        }

        if (getEffectApplier() == null) {
            MLog.error(TAG, "undo effectHolder == null");
            return;
        }
        getEffectApplier().pause();
        EffectSessionState undoItem = appliedSessions.pop();
        getEffectApplier().seekTo(undoItem.mStartPoint);

        videoProgressBar.clearLastStartPoint();
        videoProgressBar.setProgress(undoItem.mStartPoint);
        videoProgressBar.setMaskVisible(undoItem.mEffectSessionId, false);
        boolean needRemove = !snapshotSessions.contains(undoItem);
        if (needRemove) {
            getEffectApplier().getEffectFilter().removeEffectParam(undoItem.mParamId, undoItem.mEffectApplyId);
            memoryMonitor.removeEffect(undoItem);
            getEffectApplier().removeAudio(undoItem.mAudioPlayId);
        } else {
            getEffectApplier().getEffectFilter().setEffectVisible(undoItem.mEffectApplyId, false);
            getEffectApplier().setAudioVolume(undoItem.mAudioPlayId, 0);
            undoneSessions.push(undoItem);
        }

        MLog.info(TAG, "EffectSession: %s NeedRemove: %s ", undoItem.mEffectApplyId, needRemove);
        getEffectApplier().renderLastFrame();
        removeEffectFromDraft(undoItem);
        updateFilterConfig();

        if (appliedSessions.isEmpty()) {
            undoView.setVisibility(View.INVISIBLE);
        }

        if (undoItem.localEffect != null) {
            int effectId = undoItem.localEffect.info.id;
            int usedCount = 0;
            if (effectUsageCount.get(effectId) != null) {
                usedCount = effectUsageCount.get(effectId);
            }
            effectUsageCount.put(effectId, usedCount - 1);
        }
    }

    /**
     * Makes undos permanent by deleting the hidden snapshot sessions; their draft records were
     * already removed during undo.
     */
    public void confirm() {
        MLog.info(TAG, "finish effect");
        for (EffectSessionState effectSession : undoneSessions) {
            removeEffect(effectSession);
            appliedSessions.remove(effectSession);
        }
        undoneSessions.clear();

        saveTabScrollState();
        getEditActivity().changeMode(0, new Object[0]);
    }

    /**
     * Logs the current draft records, then appends this session's record and persists the
     * relation.
     */
    private void addEffectToDraft(EffectSessionState item) {
        MLog.info(TAG, "addEffectToDraft [id:%d][iconId:%d]", item.mEffectSessionId, iconId);

        ToMany<RecoverEffectSession> addedEffect = getEffectHelper().getEditPrivate().mAddedEffects;
        StringBuilder stringBuilder = new StringBuilder("[");

        for (RecoverEffectSession effectItem : addedEffect) {
            stringBuilder.append("(").append(effectItem.mEffectSessionId).append(" ").append(effectItem.mIconId).append(")").append(",");
        }

        MLog.info(TAG, "addEffectToDraft " + stringBuilder.append("]").toString());

        addedEffect.add(item.toRecoverSession());
        addedEffect.applyChangesToDb();
    }

    /**
     * Finds the record by equality with a freshly converted record, then removes and persists it.
     * If no record matches, it only logs.
     */
    private void removeEffectFromDraft(EffectSessionState item) {
        MLog.info(TAG, "removeEffectFromDraft [id:%d][iconId:%d]", item.mEffectSessionId, iconId);

        ToMany<RecoverEffectSession> addedEffect = getEffectHelper().getEditPrivate().mAddedEffects;
        StringBuilder infoText = new StringBuilder("[");

        for (RecoverEffectSession effectRecord : addedEffect) {
            infoText.append("(").append(effectRecord.mEffectSessionId).append(" ").append(effectRecord.mIconId).append(")").append(",");
        }

        MLog.info(TAG, "removeEffectFromDraft " + infoText.append("]").toString());
        int index = addedEffect.indexOf(item.toRecoverSession());
        if (index != -1) {
            addedEffect.remove(index);
            addedEffect.applyChangesToDb();
        } else {
            MLog.warn(TAG, "removeEffectFromDraft but not exist");
        }
    }

    /**
     * Copies the filter's config JSON into the draft and flags it as changed; an empty config
     * leaves the previous value.
     */
    private void updateFilterConfig() {
        MLog.info(TAG, "updateFilterConfig");
        if (getEffectApplier() == null) {
            MLog.error(TAG, "updateFilterConfig effectHolder == null");
            return;
        }
        String config = getEffectApplier().getEffectFilter().getFilterConfig();
        if (!TextUtils.isEmpty(config)) {
            getEffectHelper().getEditPrivate().mEffectConfigJson = config;
            getEffectHelper().setEffectConfigChanged(true);
        }
    }

    /**
     * On show, it rewinds to 0 and takes a new snapshot of the stack. It then clears the undone
     * list, rebinds the filter listener and starts the memory monitor. On hide, it only stops the
     * monitor.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        mHidden = hidden;
        MLog.info(TAG, "hidden " + hidden);
        if (!hidden) {
            if (getEffectApplier() != null) {
                getEffectApplier().pause();
                getEffectApplier().seekTo(0);
            }
            videoProgressBar.setProgress(0);
            appliedSessions.markMod();
            snapshotSessions.clear();
            snapshotSessions.addAll(appliedSessions);
            undoneSessions.clear();

            bindFilterInfoListener();
            StatisticReporter.report("20320", "0001", String.valueOf(getCurrentTypeId()), String.valueOf(iconId));

            memoryMonitor.start();

        } else {
            memoryMonitor.end();
        }
    }

    /**
     * Clears the static pool so that views from this instance are not reused after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recycledViewPool != null) {
            recycledViewPool.clear();
            recycledViewPool = null;
        }
    }

    /**
     * Joins "categoryId-infoId" pairs with "_". For example, sessions (3, 10) and (5, 7) give
     * "3-10_5-7". The result is stored in the field matching iconId 1, 2 or 4.
     */
    private void reportIconEffectIds() {
        if (appliedSessions.isEmpty()) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (EffectSessionState effectItem : appliedSessions) {
            stringBuilder.append((effectItem.localEffect.getCategoryId() + "-" + effectItem.localEffect.info.id)).append("_");
        }
        //去掉末尾"_"
        String reportBrush = stringBuilder.toString().substring(0, stringBuilder.toString().lastIndexOf("_"));
        if (1 == iconId) {
            CameraStatistic.editInfo.effectIds = reportBrush;
        }
        if (2 == iconId) {
            CameraStatistic.editInfo.graffitiIds = reportBrush;
        }
        if (4 == iconId) {
            CameraStatistic.editInfo.textEffectIds = reportBrush;
        }
    }


    /**
     * Intentionally empty: registering it makes the root clickable, which stops taps on the
     * background.
     */
    private static void onRootClick(View view) {

    }

    private void observeDebugUpdates() {
        OfDebugStateHolder.debugState.observe(this, this::onDebugUpdated);
    }

    /**
     * Does something only when debugItem is set. It first deletes the undone sessions, then sets
     * the item to state 3 and downloads it again.
     */
    private void onDebugUpdated(OfDebugState state) {
        if (debugItem != null) {
            if (!appliedSessions.isEmpty()) {
                for (EffectSessionState effectItem : undoneSessions) {
                    removeEffect(effectItem);
                    removeEffectFromDraft(effectItem);
                    appliedSessions.remove(effectItem);
                }
                undoneSessions.clear();
            }
            debugItem.state = 3;
            viewModel.downloadEffect(debugItem);
            showToast("已更新调试素材");
        }
    }

    /**
     * Stores the list's scroll state for the selected tab in the view model, where
     * refreshBrushList reads it back.
     */
    private void saveTabScrollState() {
        if (selectedTabIndex >= 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) brickRecyclerView.getLayoutManager();
            final Parcelable recyclerState = layoutManager.onSaveInstanceState();
            viewModel.saveTabState(selectedTabIndex, recyclerState);
        }
    }

    /**
     * The popup is created on first use and reused afterwards.
     */
    private void showTip(String text) {
        if (tipHelper == null) {
            tipHelper = new TipPopup();
        }
        tipHelper.show(getActivity(), text);
    }

    private void hideTip() {
        if (tipHelper == null) {
            return;
        }
        tipHelper.dismiss();
    }

    /**
     * A pending 500 ms guide timer, or null when none is pending.
     */
    private Disposable guardDisposable;

    /**
     * Starts only while the finger guide is showing and no timer is pending. If a press lasts 500
     * ms, the brush guide is hidden; release or hide cancels it first, so a quick tap leaves the
     * guide.
     */
    private void scheduleSelectionDelay() {
        if (guardDisposable != null || getEditActivity() == null || !getEditActivity().isFingerGuideShowing()) {
            return;
        }

        guardDisposable = Observable.timer(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(this::onSelectionDelayElapsed);
    }

    private void onSelectionDelayElapsed(Long delay) throws Exception {
        guardDisposable = null;
        getEditActivity().hideBrushGuide(iconId);
    }

    /**
     * Safe to call repeatedly: it disposes any timer that is still live and always resets the
     * field.
     */
    private void cancelSelectionDelay() {
        if (guardDisposable != null) {
            if (!guardDisposable.isDisposed()) {
                guardDisposable.dispose();
            }
        }
        guardDisposable = null;
    }
}
