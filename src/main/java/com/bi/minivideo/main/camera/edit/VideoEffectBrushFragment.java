/*
 * Lets the user paint timed effects onto a video in the editor. Pressing the touch area starts a
 * stroke at the current seek position and plays the video while the finger is down. Releasing, or
 * letting the arc progress complete a full turn, commits the stroke to the seek bar, the undo
 * stack and the edit draft. Categories and items come from EffectBrushViewModel, and a selected
 * item is previewed or applied through the activity's UI-config callback. appliedSessions holds
 * the strokes in effect, savedSessions snapshots them each time the panel is shown, and redoStack
 * keeps saved strokes that undo only hid, so cancel can restore them and confirm can drop them.
 */
package com.bi.minivideo.main.camera.edit;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import com.google.android.material.tabs.TabLayoutEx;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseui.dialog.ArcProgressView;
import com.bi.baseui.dialog.ConfirmDialog;
import com.bi.baseui.utils.TipPopup;
import com.bi.baseui.videoseekbar.VideoFrameSeekBar;
import com.bi.minivideo.data.statistic.StatisticManager;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.component.DynamicBaseComponent;
import com.bi.minivideo.main.camera.component.WebIcon;
import com.bi.minivideo.main.camera.edit.effect.EffectApplierFragment;
import com.bi.minivideo.main.camera.edit.effect.EffectHolder;
import com.bi.minivideo.main.camera.edit.helper.EffectMemCheckHelper;
import com.bi.minivideo.main.camera.edit.model.EffectCategory;
import com.bi.minivideo.main.camera.edit.model.EffectItem;
import com.bi.minivideo.main.camera.edit.model.LocalEffectCategory;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.edit.model.RecoverEffectParams;
import com.bi.minivideo.main.camera.edit.model.RecoverEffectSession;
import com.bi.minivideo.main.camera.edit.model.StickerGroupExpandJson;
import com.bi.minivideo.main.camera.edit.utils.MagicAudioPathParser;
import com.bi.minivideo.main.camera.edit.view.ModStack;
import com.bi.minivideo.main.camera.edit.viewmodel.ActionResult;
import com.bi.minivideo.main.camera.edit.viewmodel.EffectBrushViewModel;
import com.bi.minivideo.main.camera.record.draft.RecordDraftController;
import com.bi.minivideo.main.camera.statistic.RecordStatisticReporter;
import com.bi.minivideo.ofdebug.OfDebugCmdLiveData;
import com.bi.minivideo.ofdebug.OfDebugEvent;
import com.bi.minivideo.opt.RecordPrivate;
import com.bi.minivideo.widget.ScrollControlLinearLayoutManager;
import com.google.common.collect.Sets;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.zalsaza.gpuimagefilter.filter.VideoFilterWrapper;
import com.zalsaza.gpuimagefilter.utils.l;
import com.yy.bi.videoeditor.orangefilter.OFEventCallBackManager;
import com.yy.bi.videoeditor.orangefilter.OFEventCallback;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import io.objectbox.relation.ToMany;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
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
 * Implements MediaCallback so that playback progress can stretch the active stroke's mask, and
 * View.OnTouchListener so that the host's drawing area feeds strokes into dispatchTouchAction.
 */
public class VideoEffectBrushFragment extends EffectApplierFragment implements View.OnClickListener,View.OnTouchListener,MediaCallback {
    private static final String TAG = "VideoEffectBrushFragment";
    /**
     * Static, so it is shared by every instance: the first recycler to initialize hands over its
     * own pool, and later recyclers adopt that pool. onDestroy clears the pool and sets it to
     * null, so the next instance starts a new one.
     */
    private static RecyclerView.RecycledViewPool sharedRecycledPool;
    /**
     * Icon id read from the ICON_ID argument in onAttach. Values 1, 2 and 4 choose the toasts, the
     * guide behaviour and the statistic field used, and the draft recovery matches saved effects
     * on it.
     */
    private int iconId;
    private View touchArea;
    /**
     * Rotation, scale and color used for the preview and for every new stroke. The config
     * callbacks update it, and resetBrushState restores the defaults when another item is picked.
     */
    private VideoEffectBrushFragment.BrushTransform transform = new VideoEffectBrushFragment.BrushTransform();
    /**
     * Strokes now in effect, oldest first. Undo pops the newest, a new stroke is refused once the
     * size reaches 40, and markMod is called on it each time the panel becomes visible.
     */
    private ModStack<RecoverEffectParams> appliedSessions = new ModStack();
    /**
     * Copy of appliedSessions taken when the draft is recovered and each time the panel is shown.
     * Cancel compares against it to decide whether anything changed and what to put back.
     */
    private Stack<RecoverEffectParams> savedSessions = new Stack();
    /**
     * Strokes from savedSessions that undo has disabled and muted rather than removed. Cancel
     * re-enables the ones still in the snapshot, and confirm removes them for good.
     */
    private Stack<RecoverEffectParams> redoStack = new Stack();
    private ScrollControlLinearLayoutManager layoutManager;
    /**
     * Number of uses per effect info id. It goes up on each commit or recovery and down on undo or
     * revert, and touch down compares it against the item's limitCount.
     */
    private Map<Integer, Integer> effectUseCounts = new HashMap();
    /**
     * Values collected from the UI config's onSendConfig. They go to the live preview at once and
     * to each new stroke at touch down, and they are cleared when another item is selected.
     */
    private Map<String, Object> configParams = new HashMap();
    /**
     * Values sent with UI-config touches. They are merged in before the touch is dispatched, and
     * they are pushed to the active stroke on every move.
     */
    private Map<String, Object> touchParams = new HashMap();
    /**
     * Text from the UI config. A new stroke receives it only when configParams is empty.
     */
    private String pendingText;
    private TabLayoutEx tabLayout;
    private ImageView playButton;
    private BrickRecyclerView brushRecycler;
    /**
     * Stroke being drawn. It is non-null from an accepted touch down until applyEffectRunnable
     * commits it, and its presence is the value dispatchTouchAction returns.
     */
    private RecoverEffectParams activeSession;
    /**
     * Preview of the selected item, shown before any drawing. It is never pushed onto any stack,
     * and stopPreview tears it down and sets it back to null.
     */
    private RecoverEffectParams previewSession;
    private VideoFrameSeekBar seekBar;
    private LinearLayout progressLayout;
    private View undoButton;
    /**
     * Time of the last no-network toast, used to throttle that toast to one every five seconds.
     */
    private long lastToastTime = 0L;
    private TipPopup tipDialog;
    private LocalEffectItem selectedItem;
    /**
     * Stays -1 until the first categories arrive. While it is negative, refreshBrushList asks the
     * view model to reload instead of filling the list, and saveScrollPosition does nothing.
     */
    private int selectedTabIndex = -1;
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Mirrors the last onHiddenChanged value. applyEffectItem returns immediately while the panel
     * is hidden.
     */
    private boolean hidden;
    /**
     * Registered by registerEventCallback for every preview, stroke and global session. On a
     * game-data event it stores the JSON on the first draft session whose apply id matches, and it
     * ignores all other event keys.
     */
    private OFEventCallBackManager.OFEventCallBackListener gameDataListener = new OFEventCallBackManager.OFEventCallBackListener() {
        @Override
        public void onEvent(int effectID, int key, String jsonBundle) {
            if (key == OFEventCallback.OFEventCallBack_OF_GAME_DATA) {
                Iterator iterator = VideoEffectBrushFragment.this.getEditDraftController().getEditPrivate().mAddedEffects.iterator();

                while(iterator.hasNext()) {
                    RecoverEffectSession session = (RecoverEffectSession)iterator.next();
                    if (session.mEffectApplyId == effectID) {
                        session.resultJson = jsonBundle;
                        break;
                    }
                }
            }

        }
    };
    /**
     * Long-press state for items in the list. ACTION_DOWN sets it and ACTION_UP or ACTION_CANCEL
     * clears it, and both delayed callbacks check it, so a quick tap never starts drawing.
     */
    boolean longPressPending = false;
    /**
     * Time of the last ACTION_DOWN on a list item.
     */
    long touchDownTime = 0L;
    /**
     * Sum of x and y at the last ACTION_DOWN on a list item. ACTION_MOVE compares it with the
     * current position.
     */
    float touchDownSum = 0.0F;
    private TextView tipsText;
    private TextView contentText;
    /**
     * Created in onCreate. It is told when strokes start, end and are removed, it is checked
     * before each new stroke, and it is paused or resumed with the panel's visibility.
     */
    private EffectMemCheckHelper memCheckHelper;
    // Finishes the stroke in progress: fixes its end point and commits it to the draft.
    Runnable applyEffectRunnable = new Runnable() {
        @Override
        public void run() {
            EffectHolder effectHolder = VideoEffectBrushFragment.this.getEffectHolder();
            // Both touch up and onSweepAngle can run this. Whichever runs second finds
            // activeSession null and does nothing, so a stroke is committed only once.
            if (effectHolder != null && VideoEffectBrushFragment.this.activeSession != null) {
                StatisticManager.sendEvent(new String[]{"20320", "0003", String.valueOf(VideoEffectBrushFragment.this.getTypeId()), String.valueOf(VideoEffectBrushFragment.this.iconId), String.valueOf(VideoEffectBrushFragment.this.activeSession.effectItem.info.id)});
                // Drops any copy still queued on the main handler by onSweepAngle.
                VideoEffectBrushFragment.this.getMainHandler().removeCallbacks(VideoEffectBrushFragment.this.applyEffectRunnable);
                // Unlocks the seek bar that touch down locked and hides the arc shown for the
                // effect's duration.
                VideoEffectBrushFragment.this.seekBar.setCanTouchSeekBar(true);
                VideoEffectBrushFragment.this.seekBar.hideArcProgress();
                if (effectHolder.isPlaying()) {
                    effectHolder.pause();
                }

                // Restores looping, which touch down turned off so that playback advances once
                // through the stroke.
                effectHolder.setLoopPlay(true);
                VideoEffectBrushFragment.this.seekBar.clearLastStartPoint();
                // The stroke ends where playback has reached. For example, a stroke started with
                // the seek bar at 1200 and released at 3400 covers 1200 to 3400 in seek bar units.
                VideoEffectBrushFragment.this.activeSession.endPoint = (int)VideoEffectBrushFragment.this.seekBar.getProgress();
                MLog.debug("VideoEffectBrushFragment", "changeEditStickerEffectParam [startPoint:%d][endPoint:%d][paramId:%d][effectId:%d]", new Object[]{VideoEffectBrushFragment.this.activeSession.startPoint, VideoEffectBrushFragment.this.activeSession.endPoint, VideoEffectBrushFragment.this.activeSession.paramId, VideoEffectBrushFragment.this.activeSession.applyId});
                // Passes the final start, the end, the item's fadeout duration and the stroke's
                // paramId and applyId to the filter wrapper.
                effectHolder.getVideoFilterWrapper().a((long)VideoEffectBrushFragment.this.activeSession.startPoint, (long)VideoEffectBrushFragment.this.activeSession.endPoint, (long)VideoEffectBrushFragment.this.activeSession.effectItem.fadeoutDuration, VideoEffectBrushFragment.this.activeSession.paramId, VideoEffectBrushFragment.this.activeSession.applyId);
                // Stops the audio that touch down started for this stroke, at the current video
                // position.
                effectHolder.stopPlayAudio(VideoEffectBrushFragment.this.activeSession.audioPlayId, effectHolder.getCurrentVideoPosition());
                // Commits the stroke in three places: appliedSessions for undo, the draft's effect
                // list, and the wrapper's config string saved by updateFilterConfig.
                VideoEffectBrushFragment.this.appliedSessions.push(VideoEffectBrushFragment.this.activeSession);
                VideoEffectBrushFragment.this.addEffectToDraft(VideoEffectBrushFragment.this.activeSession);
                VideoEffectBrushFragment.this.updateFilterConfig();
                VideoEffectBrushFragment.this.memCheckHelper.onEffectEnd(VideoEffectBrushFragment.this.activeSession);
                // Detaches the sweep listener so the arc of the next stroke does not fire for this
                // one.
                VideoEffectBrushFragment.this.arcProgress.setSweepAngleListener(null);
                // Clearing here ends the stroke, so later moves only log and a second run of this
                // runnable does nothing.
                VideoEffectBrushFragment.this.activeSession = null;
                VideoEffectBrushFragment.this.undoButton.setVisibility(View.VISIBLE);
                VideoEffectBrushFragment.this.undoButton.requestLayout();
                // The use is counted against selectedItem, which is the item the stroke was
                // started with unless the selection changed during the stroke.
                if (VideoEffectBrushFragment.this.selectedItem != null) {
                    EffectItem info = VideoEffectBrushFragment.this.selectedItem.info;
                    if (info != null) {
                        int itemId = info.id;
                        int count = VideoEffectBrushFragment.this.effectUseCounts.get(itemId) != null ? VideoEffectBrushFragment.this.effectUseCounts.get(itemId) : 0;
                        VideoEffectBrushFragment.this.effectUseCounts.put(itemId, count + 1);
                    }
                }
            }

        }
    };


    /**
     * Puts the url and icon id into the arguments, where onAttach reads them back.
     */
    public static VideoEffectBrushFragment newInstance(String url, int iconId) {
        VideoEffectBrushFragment fragment = new VideoEffectBrushFragment();
        Bundle args = new Bundle();
        args.putString("UED_URL", url);
        args.putInt("ICON_ID", iconId);
        fragment.setArguments(args);
        return fragment;
    }


    private EffectBrushViewModel viewModel;
    private String url;

    /**
     * Reads the icon id and url before onCreate, which needs both to build the view model.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        iconId = getArguments().getInt("ICON_ID");
        url = getArguments().getString("UED_URL");
    }

    /**
     * The edit activity builds the view model from iconId and url. Item updates and the loading
     * state are observed with this fragment as the lifecycle owner.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = getEditActivity().createBrushViewModel(iconId,url);
        viewModel.getItemUpdates().observe(this,this::onEffectStateChanged);
        viewModel.getEffectStateLiveData().observe(this,this::onBrushStateChanged);
        memCheckHelper = new EffectMemCheckHelper(getContext());
    }

    /**
     * Handles each item update. State 6 shows the download-failure toast, state 5 on the selected
     * item applies it through onItemPrepared, and every update redraws that item's brick.
     */
    private void onEffectStateChanged(LocalEffectItem arg) {
        if(arg == null){
            return;
        }
        MLog.info(TAG,"mEffectPrepareResult Success set Item : MD5: %s State: %s",new Object[]{arg.info.md5,arg.state});
        if(arg.state == 6){
            // For example, an update 3000 ms after a toast stays silent, and one 6000 ms after a
            // toast shows it again.
            if(System.currentTimeMillis()-lastToastTime>5*1000){//拿不到网络的时候，5秒一次提示
                showToast(getResources().getString(R.string.edit_video_no_network_download_material_failed));
                lastToastTime = System.currentTimeMillis();
            }
        }else if(arg.state == 5) {
            // Identity check, so only the exact object held in selectedItem is applied.
            if(selectedItem == arg){
                onItemPrepared(arg);
            }
        }
        refreshItemState(arg);
    }

    /**
     * Load state of the category data. State 4 rebuilds the tabs and hides the loading view. State
     * 5 shows the tip resource if one is given, otherwise a generic failure text, and makes the
     * view tap-to-retry. State 1 shows loading with the spinner, and any other state is ignored.
     */
    private void onBrushStateChanged(ActionResult arg) {
        if(arg == null){
            return;
        }
        MLog.info(TAG,"getBrushDataResult [result:%s]",arg);
        if (arg.getState() == 4L) { // success
            MLog.info(TAG, "getBrushDataResult() ");
            // Old tabs are removed first so that a reload does not add a second set.
            tabLayout.removeAllTabs();
            updateBrushData(viewModel.getCategories());
            loadingView.setVisibility(View.GONE);
        }else if(arg.getState() == 5L){
            loadingView.setVisibility(View.VISIBLE);
            // A tip id that is zero or negative falls back to the generic failure text.
            if (arg.getTips() > 0) {
                contentText.setText(arg.getTips());
            } else {
                contentText.setText(R.string.load_failed_biugo);
            }
            progressView.setVisibility(View.GONE);
            // Tapping anywhere on the loading view retries through onRetryClick.
            loadingView.setOnClickListener(this::onRetryClick);
        }else if(arg.getState()== 1L){
            loadingView.setVisibility(View.VISIBLE);
            contentText.setText(R.string.loading);
            progressView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts a new data load, which reports back through onBrushStateChanged.
     */
    private void onRetryClick(View view) {
        viewModel.refreshEffectData();
    }

    /**
     * Lets the host share its seek bar. It has to be set before onViewCreated, otherwise
     * attachSeekBar creates its own.
     */
    public void setSeekBar(VideoFrameSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    /**
     * Only inflates the layout; onViewCreated binds everything in it.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MLog.debug("VideoEffectBrushFragment", "onCreateView");
        return inflater.inflate(R.layout.fragment_video_effect_brush, container, false);
    }

    /**
     * The order of these steps matters. The seek bar is attached before recoverAddedEffects draws
     * masks on it, and recovery also uses the undo button, which setUndoButton must have supplied
     * beforehand. Playback is paused and rewound to 0 after this fragment registers as a video
     * listener.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.progressLayout = (LinearLayout)view.findViewById(R.id.edit_progress_layout);
        this.attachSeekBar(this.progressLayout);
        this.bindTabLayout(view);
        this.playButton = (ImageView)view.findViewById(R.id.edit_play_btn);
        this.playButton.setOnClickListener(this);
        view.findViewById(R.id.icon_confirm).setOnClickListener(this);
        view.findViewById(R.id.icon_cancel).setOnClickListener(this);
        this.initRecycler(view);
        loadingView = view.findViewById(R.id.brush_loading);
        contentText = (TextView) view.findViewById(R.id.content);
        progressView = view.findViewById(R.id.loading_progress);
        // The result arrives asynchronously through onBrushStateChanged, which builds the tabs.
        viewModel.refreshEffectData();
        MLog.debug("VideoEffectBrushFragment", "begin getBrushDataResult");
        this.registerDebugListener();
        this.recoverAddedEffects();
        this.getEffectHolder().addVideoListener(this);
        this.getEffectHolder().pause();
        this.getEffectHolder().seekTo(0L);
        this.registerFilterInfoListener();
        // An empty click listener makes the root view clickable, so taps on empty space stop here
        // and do not reach the views underneath.
        view.setOnClickListener(VideoEffectBrushFragment::ignoreView);
    }

    /**
     * Restores this panel's strokes from the draft, but only when the activity was opened with
     * KEY_DATA_VIDEO_FROM set to 2. Each saved session whose icon id equals this panel's gets its
     * seek bar mask back, is pushed onto appliedSessions and adds one use to its item.
     * savedSessions then mirrors appliedSessions, so a cancel right away sees no change.
     */
    private void recoverAddedEffects() {
        MLog.info("VideoEffectBrushFragment", "no need to recover");
        int from = this.getEditActivity().getIntent().getIntExtra("KEY_DATA_VIDEO_FROM", 0);
        if (from != 2) {
            MLog.warn("VideoEffectBrushFragment", "not from draft");
        } else {
            ToMany<RecoverEffectSession> addedEffects = this.getEditDraftController().getEditPrivate().mAddedEffects;
            if (addedEffects == null) {
                MLog.warn("VideoEffectBrushFragment", "no effect to recover");
            } else {
                Iterator iterator = addedEffects.iterator();

                while(iterator.hasNext()) {
                    RecoverEffectSession addedEffect = (RecoverEffectSession)iterator.next();
                    MLog.debug("VideoEffectBrushFragment", "iconId [sessionId:%d][addedEffect:%d][frag:%d]", new Object[]{addedEffect.mEffectSessionId, addedEffect.mIconId, this.iconId});
                    if (addedEffect.mIconId == this.iconId) {
                        MLog.debug("VideoEffectBrushFragment", "recoverAddedEffects [startPoint:%d][endPoint:%d][paramId:%d][sessionId:%d][effectId:%d]", new Object[]{addedEffect.mStartPoint, addedEffect.mEndPoint, addedEffect.mParamId, addedEffect.mEffectSessionId, addedEffect.mEffectApplyId});
                        if (!TextUtils.isEmpty(addedEffect.signIconPath)) {
                            // Mask position rule used wherever a mask is drawn: an exclusiveTag of
                            // "-1" gives position 0, any other tag gives position 1. An icon path
                            // gives a bitmap mask, otherwise the session's sign color gives a
                            // color mask.
                            int signIconPosition = TextUtils.equals(addedEffect.exclusiveTag, "-1") ? 0 : 1;
                            this.seekBar.addBitmapMask(addedEffect.mEffectSessionId, addedEffect.mStartPoint, addedEffect.mEndPoint, addedEffect.signIconPath, signIconPosition);
                        } else {
                            int signIconPosition = TextUtils.equals(addedEffect.exclusiveTag, "-1") ? 0 : 1;
                            this.seekBar.addColorMask(addedEffect.mEffectSessionId, addedEffect.mStartPoint, addedEffect.mEndPoint, addedEffect.signColor, signIconPosition);
                        }

                        // Entries are pushed in draft order, so undo removes the last recovered
                        // one first.
                        this.appliedSessions.push(addedEffect.toParams());
                        int infoId = addedEffect.mEffectInfoId;
                        int count = this.effectUseCounts.get(infoId) != null ? this.effectUseCounts.get(infoId) : 0;
                        this.effectUseCounts.put(infoId, count + 1);
                    }
                }

                if (!addedEffects.isEmpty()) {
                    this.undoButton.setVisibility(View.VISIBLE);
                    this.undoButton.requestLayout();
                }

                // Taking the snapshot after recovery means recovered strokes count as saved, so
                // undo only hides them and cancel can bring them back.
                this.savedSessions.clear();
                this.savedSessions.addAll(this.appliedSessions);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        MLog.debug("VideoEffectBrushFragment", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Walks the categories, skipping those that are null, have no icons or have an empty icon
     * list, and adds a tab for each category of graffiti type. Once the iterator is exhausted it
     * selects tab 0. The nested do-while loops only express these skip conditions.
     */
    private void updateBrushData(List<LocalEffectCategory> categories) {
        MLog.info("VideoEffectBrushFragment", "updateBrushData() dynamic addBrickListView");
        Iterator iterator = categories.iterator();
        while(true) {
            LocalEffectCategory category;
            do {
                do {
                    do {
                        if (!iterator.hasNext()) {
                            // Runs once, after every tab has been added.
                            selectDefaultTab(categories);
                            return;
                        }

                        category = (LocalEffectCategory)iterator.next();
                    } while(category == null);
                } while(category.icons == null);
            } while(category.icons.size() == 0);

            // only graffiti categories get a tab
            if (category.category.getExtendObj().type == StickerGroupExpandJson.StickerType.GRAFFITI) {
                addCategoryTab(category.category);
            }
        }
    }

    /**
     * Adds the seek bar, sets its max to the video duration and turns the recorded break points
     * into seek bar positions by scaling them by max divided by the last break point. For example,
     * max 10000 and points [0, 3000, 6000, 12000] scale by about 0.833 to [0, 2500, 5000, 10000].
     */
    private void attachSeekBar(ViewGroup parent) {
        if (this.seekBar == null) {
            MLog.info("VideoEffectBrushFragment", "mVideoProgress == null");
            this.seekBar = new VideoFrameSeekBar(this.getContext());
        }

        parent.addView(this.seekBar);
        // Touch-up on the seek bar only sends statistics, and value changes go to
        // onSeekBarChanged.
        this.seekBar.setFrameSeekBarListener(this::onSeekTouchUp);
        this.seekBar.setMax(this.getEffectHolder().getDuration());
        this.seekBar.setOnSeekBarChangeListener(VideoEffectBrushFragment.this::onSeekBarChanged);
        RecordPrivate privateRecord = this.getEditDraftController().getDraftModel().getRecord(this.getEditDraftController().getDraftId());
        List<Integer> historySplitPointList = RecordDraftController.jsonToIntStack(privateRecord != null ? privateRecord.mBreakPointTimes : "");
        if (historySplitPointList.size() <= 0) {
            return;
        }

        Iterator iterator = historySplitPointList.iterator();
        List<Integer> seekBarTimePointList = new ArrayList();

        try {
            // the last recorded break point is the end of the video
            float seekBarToVideoRatio = (float)this.seekBar.getMax() / (float)historySplitPointList.get(historySplitPointList.size() - 1);

            // Each break point is scaled and truncated to an int. For example, 3000 × 0.8333 gives
            // 2499 or 2500 depending on float rounding.
            while(iterator.hasNext()) {
                Integer breakPointTime = (Integer)iterator.next();
                seekBarTimePointList.add((int)((float)breakPointTime * seekBarToVideoRatio));
            }
        } catch (Exception e) {
            // A failure while scaling is only logged, and any points converted before it are still
            // used below.
            MLog.error("VideoEffectBrushFragment", "cal percent error:", e);
        }

        // The first and last converted points are dropped, so at least three are needed for any
        // marker to appear. With [0, 2500, 5000, 10000], only 2500 and 5000 are drawn.
        if (seekBarTimePointList.size() > 2) {
            this.seekBar.setBreakPoint(seekBarTimePointList.subList(1, seekBarTimePointList.size()-1));
        }

        // From API 21 the drawable is loaded with the activity theme; older releases use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= 21) {
            this.seekBar.setBreakPointIndicatorDrawable(this.getResources().getDrawable(R.drawable.edit_ico_break_point, this.getActivity().getTheme()));
        } else {
            this.seekBar.setBreakPointIndicatorDrawable(this.getResources().getDrawable(R.drawable.edit_ico_break_point));
        }

    }

    /**
     * Only reports statistics; seeking itself happens in onSeekBarChanged.
     */
    private void onSeekTouchUp() {
        MLog.info("VideoEffectBrushFragment", "onTouchUp:");
        StatisticManager.sendEvent(new String[]{"20320", "0009", String.valueOf(this.getTypeId()), String.valueOf(this.iconId)});
        StatisticManager.sendEvent(new String[]{"20320", "0012", String.valueOf(this.getTypeId()), String.valueOf(this.iconId)});
    }

    /**
     * Only changes made by the user seek the video and pause playback. Progress set from
     * onProgress reaches here with isFromUser false, so playback does not feed back into seeking.
     */
    private void onSeekBarChanged(long progress, boolean isFromUser) {
        if (isFromUser && this.getEffectHolder() != null) {
            this.getEffectHolder().seekTo(progress);
            if (this.getEffectHolder().isPlaying()) {
                this.getEffectHolder().pause();
            }
        }

    }

    /**
     * Binds the category tabs. A tab change saves the old tab's scroll position, refills the list
     * for the new tab, shows the tab's tip text if it has one, and reports the change.
     */
    private void bindTabLayout(View parent) {
        this.tabLayout = (TabLayoutEx)parent.findViewById(R.id.edit_brush_tab);
        this.tipsText = (TextView)parent.findViewById(R.id.edit_brush_tips);
        this.tabLayout.setNeedIndicator(false);
        this.tabLayout.addOnTabSelectedListener(new TabLayoutEx.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayoutEx.Tab tab) {
                // Saving is skipped on the first selection, when the index is still -1, and when
                // the position did not change.
                if (VideoEffectBrushFragment.this.selectedTabIndex >= 0 && VideoEffectBrushFragment.this.selectedTabIndex != tab.getPosition()) {
                    VideoEffectBrushFragment.this.saveScrollPosition();
                }

                VideoEffectBrushFragment.this.selectedTabIndex = tab.getPosition();
                VideoEffectBrushFragment.this.refreshBrushList();
                if (!TextUtils.isEmpty(tab.getTabTips())) {
                    VideoEffectBrushFragment.this.tipsText.setText(tab.getTabTips());
                }

                VideoEffectBrushFragment.this.updateTabState();
                StatisticManager.sendEvent(new String[]{"20320", "0001", String.valueOf(VideoEffectBrushFragment.this.getTypeId()), String.valueOf(VideoEffectBrushFragment.this.iconId)});
            }

            @Override
            public void onTabUnselected(TabLayoutEx.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayoutEx.Tab tab) {
            }
        });
    }

    /**
     * Registers the current type id with the brush statistics helper.
     */
    private void updateTabState() {
        BrushEffectStatisticHelper.addTypeId(this.getTypeId());
    }

    /**
     * Ignores the list and selects position 0. Because addCategoryTab adds tabs unselected, this
     * triggers onTabSelected and fills the list.
     */
    private void selectDefaultTab(List<LocalEffectCategory> result) {
        this.selectedTabIndex = 0;
        this.tabLayout.selectTab(selectedTabIndex);
    }

    /**
     * Returns the currently selected tab, or null if the tab layout has not been bound yet.
     * getTypeId relies on it.
     */
    public TabLayoutEx.Tab hideLoadingDialog() {
        TabLayoutEx tabLayoutEx = this.tabLayout;
        if (tabLayoutEx == null) {
            return null;
        }
        int pos = this.tabLayout.getSelectedTabPosition();
        return this.tabLayout.getTabAt(pos);
    }

    /**
     * Returns the category id that addCategoryTab stored as the selected tab's tag, or 0 when
     * there is no tab or no tag.
     */
    public int getTypeId() {
        TabLayoutEx.Tab tab = this.hideLoadingDialog();
        if (tab == null) {
            return 0;
        }
        Object tag = tab.getTag();
        if (tag == null) {
            return 0;
        } else {
            // Double and Long tags are narrowed with intValue, and anything else is cast to
            // Integer. For example, a Double tag of 12.0 gives 12.
            return tag instanceof Double?((Double)tag).intValue():(tag instanceof Long?((Long)tag).intValue():(Integer)tag);
        }
    }

    public int getIconId() {
        return this.iconId;
    }

    /**
     * With a tab selected, fills the list with that category's icons. It then restores the scroll
     * state saved by saveScrollPosition, or scrolls to the start if none was saved.
     */
    private void refreshBrushList() {
        if (selectedTabIndex>=0) {
            brushRecycler.setSingleTypeData("magicItem", viewModel.getCategoryIcons(selectedTabIndex));
            Parcelable savedState = viewModel.getSavedState(selectedTabIndex);
            // A category that has never been left has no saved state and opens at its first item.
            if(savedState == null){
                brushRecycler.getLayoutManager().scrollToPosition(0);
            }else{
                brushRecycler.getLayoutManager().onRestoreInstanceState(savedState);
            }
        } else {
            if (viewModel != null) {
                viewModel.refreshEffectData();
            }

            MLog.info("VideoEffectBrushFragment", " Cur Tab Index %s ", this.selectedTabIndex);
        }
    }

    /**
     * Creates one unselected tab per category. The category id becomes the tag that getTypeId
     * reads, and the graffiti tip becomes the tab tips shown on selection.
     */
    private void addCategoryTab(EffectCategory category) {
        TabLayoutEx.Tab tab = this.tabLayout.newTab();
        tab.setTag(category.id);
        tab.setText(category.name);
        tab.setTabTips(category.getGrafitTagTips());
        // Passing false keeps the tab unselected, so tabs are not selected one by one while they
        // are added.
        this.tabLayout.addTab(tab, false);
    }

    private void initRecycler(View view) {
        this.brushRecycler = (BrickRecyclerView)view.findViewById(R.id.brush_recyclerview);
        // ScrollControlLinearLayoutManager lets long-press drawing lock list scrolling through
        // setScrollEnabled.
        this.layoutManager = new ScrollControlLinearLayoutManager(this.getContext(), 0, false);
        brushRecycler.setLayoutManager(layoutManager);
        this.brushRecycler.setEventHandler(this);
        this.brushRecycler.setDefaultAnimator(false);
        // Keeps two off-screen item views cached, and fixed size lets adapter updates skip
        // re-measuring the list.
        this.brushRecycler.setItemViewCacheSize(2);
        this.brushRecycler.setHasFixedSize(true);
        // one view pool shared by all brush fragments
        if (sharedRecycledPool == null) {
            // The first instance donates its pool; later instances adopt it in the else branch.
            sharedRecycledPool = this.brushRecycler.getRecycledViewPool();
        } else {
            this.brushRecycler.setRecycledViewPool(sharedRecycledPool);
        }

        // Reports the visible items to statistics whenever scrolling settles, and once on the
        // first scroll for a type id while the helper still has it enabled.
        this.brushRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                MLog.info("VideoEffectBrushFragment", "onScrollStateChanged State: %s", newState);
                // State 0 is RecyclerView's idle state.
                if (newState == 0) {
                    MLog.info("VideoEffectBrushFragment", "onScrollStateChanged mTypeId:" + VideoEffectBrushFragment.this.getTypeId());
                    VideoEffectBrushFragment.this.reportVisibleItems();
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                MLog.info("VideoEffectBrushFragment", "onScrolled:%s", dx);
                // The type is disabled before reporting, so later scrolls for the same type id
                // report only when idle.
                if (BrushEffectStatisticHelper.isEnabled(VideoEffectBrushFragment.this.getTypeId())) {
                    BrushEffectStatisticHelper.setEnabled(VideoEffectBrushFragment.this.getTypeId(), false);
                    MLog.info("VideoEffectBrushFragment", "onScrolled mTypeId:" + VideoEffectBrushFragment.this.getTypeId());
                    VideoEffectBrushFragment.this.reportVisibleItems();
                }

            }
        });
    }

    /**
     * Adds the info id of every visible item to the statistics for the current type id.
     */
    private void reportVisibleItems() {
        LinearLayoutManager layoutManager = (LinearLayoutManager)this.brushRecycler.getLayoutManager();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

        // The first visible position is -1 when nothing is shown, so the i >= 0 test ends the loop
        // at once. The item-count test stops it if the visible range goes past the adapter.
        for(int i = firstVisibleItem; i <= lastVisibleItem && i >= 0 && i < this.brushRecycler.getAdapter().getItemCount(); ++i) {
            BrickInfo brickInfo = this.brushRecycler.getBrickInfo(i);
            if (brickInfo != null) {
                LocalEffectItem brickItem = (LocalEffectItem)brickInfo.getExtra();
                if (brickItem != null) {
                    BrushEffectStatisticHelper.addId(this.getTypeId(), brickItem.info.id);
                }
            } else {
                MLog.warn("VideoEffectBrushFragment", "brickInfo is null");
            }
        }

    }

    /**
     * Searches the bricks for the one whose extra has the same info object as arg, by identity. It
     * redraws only that position and stops at the first match, and if nothing matches it logs a
     * warning.
     */
    private void refreshItemState(LocalEffectItem arg) {
        List brickInfo = this.brushRecycler.getBrickList();

        for(int i = 0; i < brickInfo.size(); ++i) {
            BrickInfo item = (BrickInfo)brickInfo.get(i);
            LocalEffectItem extra = (LocalEffectItem)item.getExtra();
            // Compares info by reference, so an item whose info was replaced by a reload no longer
            // matches.
            if (extra.info == arg.info) {
                this.brushRecycler.updateItem(i, 1);
                MLog.debug("VideoEffectBrushFragment", "Update Item State! MD5: %s State: %s  Attach:%s", new Object[]{arg.info.md5, arg.state, this.brushRecycler.isAttachedToWindow()});
                return;
            }
        }

        MLog.warn("VideoEffectBrushFragment", "Update Item State Failed! Not Found Item MD5: %s State: %s ", new Object[]{arg.info.md5, arg.state});
    }

    /**
     * Deselects and redraws the previous item, but leaves selectedItem itself in place.
     */
    private void clearSelection() {
        if (this.selectedItem != null && this.selectedItem.selected) {
            this.selectedItem.selected = false;
            this.refreshItemState(this.selectedItem);
        }

    }

    /**
     * Marks the item selected and redraws its brick; the caller sets selectedItem.
     */
    private void selectItem(LocalEffectItem item) {
        item.selected = true;
        this.refreshItemState(item);
    }

    /**
     * Shows the selected item without drawing. The id returned by the wrapper becomes both
     * sessionId and applyId, the item's audio starts at the current position, and color, config
     * and the touch area's centre with the current transform are applied. Playback is then paused
     * and repeat rendering started. Applied strokes are disabled so only the preview shows, and
     * stopPreview re-enables them.
     */
    private void startPreview() {
        if (this.selectedItem != null) {
            VideoFilterWrapper videoFilterWrapper = this.getEffectHolder().getVideoFilterWrapper();
            // Unlike touch strokes, the preview's sessionId is not taken from the draft counter.
            int sessionId = videoFilterWrapper.b();
            this.registerEventCallback(sessionId);
            this.previewSession = new RecoverEffectParams();
            this.previewSession.sessionId = sessionId;
            this.previewSession.applyId = sessionId;
            this.previewSession.effectItem = this.selectedItem;
            // The audio play id is kept so that stopPreview can remove this audio.
            this.previewSession.audioPlayId = this.getEffectHolder().addMagicAudioToPlay(this.getEffectHolder().getCurrentVideoPosition(), MagicAudioPathParser.parseMagicAudioPaths(this.selectedItem.effectPath));
            int paramId = videoFilterWrapper.a(this.selectedItem.effectPath, sessionId, true);
            this.previewSession.paramId = paramId;
            this.applyColor(videoFilterWrapper, paramId, sessionId);
            // Only config already collected is replayed here; later onSendConfig calls reach the
            // preview directly.
            if (this.configParams != null && this.configParams.size() > 0) {
                videoFilterWrapper.a(this.previewSession.applyId, this.configParams);
            }

            // preview is drawn at the centre of the touch area
            videoFilterWrapper.a(this.toNormalizedX((float)(this.touchArea.getMeasuredWidth() / 2), (float)this.touchArea.getMeasuredWidth()), this.toNormalizedY((float)(this.touchArea.getMeasuredHeight() / 2), (float)this.touchArea.getMeasuredHeight()), this.transform.rotation, this.transform.scale, paramId, sessionId, true);
            // Playback is paused so the preview is seen over a still frame; stopPreview undoes the
            // repeat rendering.
            this.getEffectHolder().pause();
            this.getEffectHolder().startRepeatRender();
            this.getEditActivity().hideBrushGuide();
            // Applied strokes are switched off so only the preview is visible.
            this.setAllEffectsEnabled(false);
        }
    }

    /**
     * Gives the wrapper a callback manager for this id, wired to gameDataListener, under key 16.
     * Previews, touch strokes and global effects all register through here.
     */
    private void registerEventCallback(int sessionId) {
        OFEventCallBackManager eventCallBackManager = new OFEventCallBackManager();
        eventCallBackManager.setEffectID(sessionId);
        eventCallBackManager.setListener(this.gameDataListener);
        VideoFilterWrapper videoFilterWrapper = this.getEffectHolder().getVideoFilterWrapper();
        Map<Integer, Object> registerData = new HashMap();
        registerData.put(16, eventCallBackManager);
        videoFilterWrapper.b(sessionId, registerData);
    }

    /**
     * Switches every applied stroke on or off by its applyId. It does nothing when there is no
     * wrapper or no stroke.
     */
    private void setAllEffectsEnabled(boolean enabled) {
        VideoFilterWrapper videoFilterWrapper = this.getEffectHolder().getVideoFilterWrapper();
        if (videoFilterWrapper != null) {
            if (this.appliedSessions != null && !this.appliedSessions.isEmpty()) {
                Iterator iterator = this.appliedSessions.iterator();

                while(iterator.hasNext()) {
                    RecoverEffectParams session = (RecoverEffectParams)iterator.next();
                    videoFilterWrapper.a(session.applyId, enabled);
                }

            }
        }
    }

    /**
     * Reverses startPreview: it re-enables the applied strokes, stops repeat rendering, removes
     * the preview's filter params and audio, renders the last frame and clears previewSession. It
     * does nothing when no preview is shown.
     */
    private void stopPreview() {
        if (this.previewSession != null) {
            if (this.getEffectHolder() == null) {
                MLog.error("VideoEffectBrushFragment", "stopPreviewEffect EffectHolder null");
            }

            // Strokes are re-enabled first so the final render includes them.
            this.setAllEffectsEnabled(true);
            this.getEffectHolder().stopRepeatRender();
            this.getEffectHolder().getVideoFilterWrapper().a(this.previewSession.paramId, this.previewSession.applyId);
            this.getEffectHolder().removeAudio(this.previewSession.audioPlayId);
            this.getEffectHolder().renderLastFrame();
            this.previewSession = null;
        }
    }

    /**
     * A click on an item in state 0, 1 or 6 queues a download every time. An item whose view is
     * not yet selected becomes selectedItem after resetBrushState has cleared the previous item's
     * config, transform and preview. It is applied at once if it is already in state 5, otherwise
     * later by onEffectStateChanged when it reaches 5.
     */
    @OnBrickItemClick({"magicItem"})
    void onMagicItemClick(BrickInfo info, View v) {
        LocalEffectItem effectItem = (LocalEffectItem)info.getExtra();
        MLog.info("VideoEffectBrushFragment", "OnMagicItemClick View: %s  Item MD5:%s  ", v.hashCode(), effectItem.info.md5);
        if (effectItem.state == 0 || effectItem.state == 6 || effectItem.state == 1) {
            viewModel.downloadEffect(effectItem);
        }

        // Clicking the view that is already selected changes nothing beyond the download request
        // above.
        if (v.isSelected()) {
        } else {
            StatisticManager.sendEvent(new String[]{"20320", "0002", String.valueOf(this.getTypeId()), String.valueOf(this.iconId), String.valueOf(effectItem.info.id), String.valueOf(this.getEditDraftController().getDraftId()), ""});
            // The reset must come before selectItem, because clearSelection inside it acts on the
            // old selectedItem.
            this.resetBrushState();
            this.selectItem(effectItem);
            this.selectedItem = effectItem;
            if (effectItem.state == 5) {
                this.onItemPrepared(effectItem);
            } else {
                MLog.info("VideoEffectBrushFragment", "Cur Item Not Prepared! Please Wait");
            }

            // For icon 4, if the character guide is up, the brush guide replaces it.
            if (this.iconId == 4 && this.getEditActivity().isCharactorGuideShown()) {
                this.getEditActivity().showBrushGuideView(this.iconId);
                this.getEditActivity().hideCharactorGuide(false);
            }

        }
    }

    /**
     * Clears everything tied to the previous item: config and touch values, pending text, preview
     * and transform. It then deselects the old item and calls the activity's
     * createEnvSettingsDialog.
     */
    private void resetBrushState() {
        this.configParams.clear();
        this.touchParams.clear();
        this.pendingText = null;
        this.stopPreview();
        this.transform.reset();
        this.clearSelection();
        EditActivity activity = this.getEditActivity();
        if (activity != null) {
            // The activity may be gone while the fragment outlives it, so it is null-checked.
            activity.createEnvSettingsDialog();
        }

    }

    /**
     * Does nothing while hidden. Otherwise it hands selectedItem to the activity's config parser,
     * whose callbacks drive preview, touch and transform changes. It then shows the item's tip
     * and, for global items, builds and commits a session over the whole video straight away.
     * onItemPrepared only calls it when item is selectedItem.
     */
    private void applyEffectItem(LocalEffectItem item) {
        if(hidden){
            return;
        }
        String effectPath = item.effectPath;
        MLog.info("VideoEffectBrushFragment", "addOperation effect_path=" + effectPath);
        // Every callback below reads fragment state through the outer instance, so changes to
        // selectedItem or previewSession made after parsing are seen.
        this.getEditActivity().initHuaweiGestureBoost().parseUiConfig(this.selectedItem, new DynamicBaseComponent.OnConfigCallback() {
            // Config is kept for later strokes even when no preview exists; only a live preview
            // receives it immediately.
            @Override
            public void onSendConfig(HashMap<String, Object> data) {
                VideoEffectBrushFragment.this.configParams.putAll(data);
                MLog.info("VideoEffectBrushFragment", "onSendConfig Data: %s ", data);
                // Without a preview the data is only stored; the next touch down passes it to the
                // stroke.
                if (VideoEffectBrushFragment.this.previewSession == null) {
                    MLog.error("VideoEffectBrushFragment", "mPreviewEffectSession null");
                } else {
                    EffectHolder holder = VideoEffectBrushFragment.this.getEffectHolder();
                    if (holder != null) {
                        VideoFilterWrapper videoFilterWrapper = holder.getVideoFilterWrapper();
                        if (videoFilterWrapper != null) {
                            videoFilterWrapper.a(VideoEffectBrushFragment.this.previewSession.applyId, data);
                        }
                    }
                }
            }

            // Touch values are merged before dispatching, so a move handled in the same call
            // already uses them.
            @Override
            public void onTouch(MotionEvent e, HashMap<String, Object> data, float normalizedX, float normalizedY) {
                if (data != null) {
                    VideoEffectBrushFragment.this.touchParams.putAll(data);
                }

                if (VideoEffectBrushFragment.this.getEffectHolder() == null) {
                    MLog.error("VideoEffectBrushFragment", "onTouch effectHolder == null");
                } else {
                    VideoEffectBrushFragment.this.dispatchTouchAction(e.getAction(), normalizedX, normalizedY);
                }

            }

            // Every selection stops the current preview, and a new one starts only when both
            // preview and playAudio are true. A WebIcon component with preview swaps the character
            // guide for the brush guide, and a default selection with an item selected is
            // reported.
            @Override
            public void onSelected(boolean preview, boolean playAudio, DynamicBaseComponent component, boolean fromDefault) {
                EditActivity activity = VideoEffectBrushFragment.this.getEditActivity();
                if (activity == null || activity.isDestroyed()) {
                    return;
                }

                // Stopping first keeps at most one preview session alive.
                if (preview) {
                    VideoEffectBrushFragment.this.stopPreview();
                    if (playAudio) {
                        VideoEffectBrushFragment.this.startPreview();
                    }
                } else {
                    VideoEffectBrushFragment.this.stopPreview();
                }

                // The activity is checked again because the preview calls above may run while it
                // finishes.
                if (component instanceof WebIcon && preview
                        && VideoEffectBrushFragment.this.getEditActivity() != null && !VideoEffectBrushFragment.this.getEditActivity().isDestroyed()){
                    VideoEffectBrushFragment.this.getEditActivity().hideCharactorGuide(true);
                    VideoEffectBrushFragment.this.getEditActivity().showBrushGuideView(VideoEffectBrushFragment.this.iconId);
                }

                // Only selections made by default are reported, keyed by type id, icon id, item id
                // and the component's effectKey.
                if( VideoEffectBrushFragment.this.selectedItem != null && fromDefault ){
                    RecordStatisticReporter.reportCaptureDetail(
                            String.valueOf(VideoEffectBrushFragment.this.getTypeId()),String.valueOf(VideoEffectBrushFragment.this.getIconId()),
                            String.valueOf(VideoEffectBrushFragment.this.selectedItem.info.id),component.effectKey
                    );
                }
            }

            // Stores the angle for later strokes and, if a preview is shown, re-places it at the
            // touch area's centre with the new rotation and the current scale.
            @Override
            public void onRotate(int angle) {
                if (VideoEffectBrushFragment.this.previewSession != null) {
                    if (VideoEffectBrushFragment.this.getEffectHolder() == null) {
                        MLog.error("VideoEffectBrushFragment", "onRotate effectHolder == null");
                    } else {
                        VideoEffectBrushFragment.this.transform.rotation = angle;
                        float x = VideoEffectBrushFragment.this.toNormalizedX((float)(VideoEffectBrushFragment.this.touchArea.getMeasuredWidth() / 2), (float)VideoEffectBrushFragment.this.touchArea.getMeasuredWidth());
                        float y = VideoEffectBrushFragment.this.toNormalizedY((float)(VideoEffectBrushFragment.this.touchArea.getMeasuredHeight() / 2), (float)VideoEffectBrushFragment.this.touchArea.getMeasuredHeight());
                        VideoEffectBrushFragment.this.getEffectHolder().getVideoFilterWrapper().a(x, y, VideoEffectBrushFragment.this.transform.rotation, VideoEffectBrushFragment.this.transform.scale, VideoEffectBrushFragment.this.previewSession.paramId, VideoEffectBrushFragment.this.previewSession.applyId, true);
                    }
                }
            }

            // Same as onRotate but for scale; rotation keeps its current value.
            @Override
            public void onScale(float scale) {
                if (VideoEffectBrushFragment.this.previewSession != null) {
                    if (VideoEffectBrushFragment.this.getEffectHolder() == null) {
                        MLog.error("VideoEffectBrushFragment", "onScale effectHolder == null");
                    } else {
                        VideoEffectBrushFragment.this.transform.scale = scale;
                        float x = VideoEffectBrushFragment.this.toNormalizedX((float)(VideoEffectBrushFragment.this.touchArea.getMeasuredWidth() / 2), (float)VideoEffectBrushFragment.this.touchArea.getMeasuredWidth());
                        float y = VideoEffectBrushFragment.this.toNormalizedY((float)(VideoEffectBrushFragment.this.touchArea.getMeasuredHeight() / 2), (float)VideoEffectBrushFragment.this.touchArea.getMeasuredHeight());
                        VideoEffectBrushFragment.this.getEffectHolder().getVideoFilterWrapper().a(x, y, VideoEffectBrushFragment.this.transform.rotation, VideoEffectBrushFragment.this.transform.scale, VideoEffectBrushFragment.this.previewSession.paramId, VideoEffectBrushFragment.this.previewSession.applyId, true);
                    }
                }
            }

            // Stores the color for later strokes and re-applies it to a live preview through
            // applyColor.
            @Override
            public void onColor(int color) {
                if (VideoEffectBrushFragment.this.previewSession != null) {
                    if (VideoEffectBrushFragment.this.getEffectHolder() == null) {
                        MLog.error("VideoEffectBrushFragment", "onColor effectHolder == null");
                    } else {
                        VideoEffectBrushFragment.this.transform.color = color;
                        VideoEffectBrushFragment.this.applyColor(VideoEffectBrushFragment.this.getEffectHolder().getVideoFilterWrapper(), VideoEffectBrushFragment.this.previewSession.paramId, VideoEffectBrushFragment.this.previewSession.applyId);
                    }
                }
            }

            // Stored on the item. Touch down sets playback speed to it, and touch up resets speed
            // to 1.0.
            @Override
            public void onSpeed(float speed) {
                VideoEffectBrushFragment.this.selectedItem.currentSpeed = speed;
            }

            // Kept until a stroke starts; it is used only when no config values were collected.
            @Override
            public void onText(String text) {
                VideoEffectBrushFragment.this.pendingText = text;
            }

            // Forwarded to the wrapper only when the effect holder exists.
            @Override
            public void onChangeWebResourceFile() {
                if (VideoEffectBrushFragment.this.getEffectHolder() == null) {
                    MLog.error("VideoEffectBrushFragment", "onChangeWebResourceFile effectHolder == null");
                } else {
                    VideoEffectBrushFragment.this.getEffectHolder().getVideoFilterWrapper().d();
                }
            }

            // For icon 4, when checkCameraMicPermission(false) is true, the character guide
            // appears after 300 ms on the main thread. The timer is bound to DESTROY_VIEW so it
            // cannot fire after the view is gone. In every other case the brush guide is shown at
            // once.
            @Override
            public void onParseFinish() {
                EditActivity activity = VideoEffectBrushFragment.this.getEditActivity();
                if (activity == null || activity.isDestroyed()) {
                    return;
                }
                // Errors from the timer go to onDelayedError, which ignores them.
                if(VideoEffectBrushFragment.this.iconId == 4 && activity.checkCameraMicPermission(false)){
                    io.reactivex.Observable.timer(300,TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).compose(VideoEffectBrushFragment.this.<Long>bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(this::onDelayedApply,VideoEffectBrushFragment::onDelayedError);
                }else{
                    VideoEffectBrushFragment.this.getEditActivity().showBrushGuideView(VideoEffectBrushFragment.this.iconId);
                }

            }

            // The activity may have finished during the 300 ms delay, so it is checked again.
            private void onDelayedApply(Long aLong) throws Exception {
                if(VideoEffectBrushFragment.this.getEditActivity() == null ||
                        VideoEffectBrushFragment.this.getEditActivity().isDestroyed()){
                    return;
                }

                VideoEffectBrushFragment.this.getEditActivity().showCharactorGuide();
            }
        });
        // An item with a tip keeps it on screen in a popup; an item without one dismisses any
        // earlier tip.
        if (!TextUtils.isEmpty(this.selectedItem.info.tip)) {
            this.showToast2(this.selectedItem.info.tip);
        } else {
            this.hideToast();
        }
        // global effects cover the whole video at once, without a touch stroke
        if (this.selectedItem.globalEffect) {
            // Global items need the effect holder at once, so without it nothing is applied.
            if (this.getEffectHolder() == null) {
                MLog.error("VideoEffectBrushFragment", "addOperation effectHolder == null");
                return;
            }

            // A global session gets no startPoint here; its endPoint is set to the seek bar max
            // below, and its mask is drawn from 0.
            this.activeSession = new RecoverEffectParams();
            this.activeSession.iconId = this.iconId;
            // Stores the selected tab position as the effect type.
            this.activeSession.effectType = this.tabLayout.getSelectedTabPosition();
            this.activeSession.effectItem = this.selectedItem;
            VideoFilterWrapper videoFilterWrapper = this.getEffectHolder().getVideoFilterWrapper();
            // Here sessionId equals the wrapper's applyId, whereas touch strokes take sessionId
            // from the draft counter.
            int applyId = videoFilterWrapper.a(this.selectedItem.exclusiveTag);
            this.registerEventCallback(applyId);
            this.activeSession.sessionId = applyId;
            this.activeSession.applyId = applyId;
            // Audio starts at the current position even though the effect covers the whole video.
            this.activeSession.audioPlayId = this.getEffectHolder().addMagicAudioToPlay(this.getEffectHolder().getCurrentVideoPosition(), MagicAudioPathParser.parseMagicAudioPaths(this.selectedItem.effectPath));
            MLog.debug("VideoEffectBrushFragment", "setEditStickerEffectPath [effect_path:%s][effectId:%d]", new Object[]{this.selectedItem.effectPath, applyId});
            // The path is set with the same call startPreview uses, then the wrapper is given -1,
            // -1 together with the new ids.
            int paramId = videoFilterWrapper.a(this.selectedItem.effectPath, applyId, true);
            videoFilterWrapper.a(-1L, -1L, paramId, applyId);
            this.activeSession.paramId = paramId;
            this.applyColor(videoFilterWrapper, paramId, applyId);
            // Re-enables the seek bar and turns looping on for playback over the whole effect.
            this.seekBar.setEnabled(true);
            this.getEffectHolder().setLoopPlay(true);
            if (this.activeSession != null) {
                // The end is the seek bar max, so the mask spans the whole bar.
                this.activeSession.endPoint = (int)this.seekBar.getMax();
                if (!TextUtils.isEmpty(this.activeSession.effectItem.signIconPath)) {
                    int signIconPosition = TextUtils.equals(this.activeSession.effectItem.exclusiveTag, "-1") ? 0 : 1;
                    this.seekBar.addBitmapMask(this.activeSession.sessionId, 0L, this.activeSession.endPoint, this.activeSession.effectItem.signIconPath, signIconPosition);
                } else {
                    int signIconPosition = TextUtils.equals(this.activeSession.effectItem.exclusiveTag, "-1") ? 0 : 1;
                    this.seekBar.addColorMask(this.activeSession.sessionId, 0L, this.activeSession.endPoint, this.activeSession.effectItem.signColor, signIconPosition);
                }
            }

            // Committed immediately: the session is pushed for undo, the undo button is shown and
            // one use is counted. Unlike applyEffectRunnable, this path does not call
            // addEffectToDraft or updateFilterConfig.
            this.appliedSessions.push(this.activeSession);
            this.activeSession = null;
            this.undoButton.setVisibility(View.VISIBLE);
            this.undoButton.requestLayout();
            // Counted on selectedItem, the same item the session was built from.
            int itemId = this.selectedItem.info.id;
            int count = this.effectUseCounts.get(itemId) != null ? this.effectUseCounts.get(itemId) : 0;
            this.effectUseCounts.put(itemId, count + 1);
        }

    }

    /**
     * Applies the item only if it is still the selected object, still marked selected and in state
     * 5, so a download that finishes after the user moved on to another item is ignored.
     */
    private void onItemPrepared(LocalEffectItem item) {
        MLog.info("VideoEffectBrushFragment", "onPrepared Selected Effect %s ", item.info.md5);
        // All three checks must hold; otherwise only a log line is written.
        if (item == this.selectedItem && item.selected && item.state == 5) {
            this.applyEffectItem(this.selectedItem);
        } else {
            MLog.info("VideoEffectBrushFragment", "Some thing wrong with prepared Effect %s ", item.info.md5);
        }

    }

    /**
     * Brick event 0 for an item asks the view model to download that item.
     */
    @OnBrickEvent(
            eventType = 0,
            value = {"magicItem"}
    )
    void onMagicItemPrepare(BrickInfo info, Object... param) {
        LocalEffectItem effectItem = (LocalEffectItem)info.getExtra();
        this.viewModel.downloadEffect(effectItem);
        MLog.debug("VideoEffectBrushFragment", "onPrepareEffect effectItem.zipPath=" + effectItem.info.md5);
    }

    /**
     * Press-and-hold drawing started from the item list. Down arms a 150 ms timer, and up or
     * cancel disarms it, unlocks list scrolling and ends any stroke through the touch-up path.
     */
    @OnBrickEvent(
            eventType = 2,
            value = {"magicItem"}
    )
    void onMagicItemTouch(final  BrickInfo info,final Object... param) {
        MotionEvent e = (MotionEvent)param[0];
        // A new down overwrites the previous timestamps; earlier posted callbacks are not removed,
        // but they check longPressPending when they run.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            this.longPressPending = true;
            this.touchDownTime = System.currentTimeMillis();
            this.touchDownSum = e.getX() + e.getY();
            // holding an item for 150 ms selects it and starts drawing
            this.uiHandler.postDelayed(()->{onLongPressTimeout(param, info);}, 150L);
        }

        // Cancel is treated as up, so a list scroll that steals the gesture also ends the stroke.
        if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            this.longPressPending = false;
            this.layoutManager.setScrollEnabled(true);
            // Goes through the touch-up path even if no stroke started; applyEffectRunnable does
            // nothing without an active session.
            this.dispatchTouchAction(MotionEvent.ACTION_UP, 0.0F, 0.0F);
        }

        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            if (!this.longPressPending) {
                return;
            }

            float diff = this.touchDownSum - (e.getX() + e.getY());
            if (Math.abs(diff) > 0.0F) {
                ;
            }
        }

    }

    /**
     * If the finger is still down after 150 ms, the item is selected as a click would select it.
     * Drawing then starts 100 ms later, 250 ms after the press.
     */
    private void onLongPressTimeout(Object[] param, BrickInfo info) {
        if (this.longPressPending) {
            this.onMagicItemClick(info, (View)param[1]);
            // The extra delay gives onMagicItemClick time to apply the item before the stroke
            // begins.
            this.uiHandler.postDelayed(()->{cancelLongPress();}, 100L);
        }

    }

    /**
     * Despite its name, this starts the stroke when the press is still held. It locks list
     * scrolling so the held finger does not move the list, then dispatches a down and a move at
     * normalized (0, 0), which is the centre of the touch area.
     */
    private void cancelLongPress() {
        if (this.longPressPending) {
            // Scrolling is unlocked again on ACTION_UP or ACTION_CANCEL in onMagicItemTouch.
            this.layoutManager.setScrollEnabled(false);
            this.dispatchTouchAction(MotionEvent.ACTION_DOWN, 0.0F, 0.0F);
            this.dispatchTouchAction(MotionEvent.ACTION_MOVE, 0.0F, 0.0F);
        }

    }

    /**
     * This fragment becomes the area's touch listener; showSelf detaches it.
     */
    public void setTouchArea(View touchArea) {
        MLog.info("VideoEffectBrushFragment", "setTouchArea");
        this.touchArea = touchArea;
        this.touchArea.setOnTouchListener(this);
    }

    private ArcProgressView arcProgress;
    private View progressView;

    /**
     * Links the arc to the seek bar if one exists. The seek bar shows the arc during a stroke, and
     * onFilterDurationReady attaches the sweep listener to it.
     */
    public void setArcProgress(ArcProgressView arcProgress) {
        this.arcProgress = arcProgress;
        if (this.seekBar != null) {
            this.seekBar.setArcProgressView(this.arcProgress);
        }

    }

    /**
     * This fragment handles clicks on the undo button, which is shown at once if strokes already
     * exist, for example after recovery.
     */
    public void setUndoButton(View undoButton) {
        this.undoButton = undoButton;
        this.undoButton.setOnClickListener(this);
        if (!this.appliedSessions.isEmpty()) {
            this.undoButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Back runs the same cancel flow as the cancel icon and always returns false.
     */
    @Override
    public boolean interceptBackPress() {
        this.onCancelEffects();
        return false;
    }

    /**
     * Clamps the touch into the area and normalizes it. For example, in a 1080 × 1920 area a touch
     * at (1200, -50) becomes (1080, 0) and maps to (1, 1), the top-right corner. It returns false
     * when the area or holder is missing, otherwise whether a stroke is active.
     */
    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (this.touchArea == null) {
            MLog.error("VideoEffectBrushFragment", "onTouch touchArea == null");
            return false;
        } else if (this.getEffectHolder() == null) {
            MLog.error("VideoEffectBrushFragment", "effectHolder == null");
            return false;
        } else {
            // Raw coordinates can fall outside the view while the finger is dragged off it, which
            // is why they are clamped.
            float x = e.getX();
            float y = e.getY();
            if (x < 0.0F) {
                x = 0.0F;
            } else if (x > (float)this.touchArea.getMeasuredWidth()) {
                x = (float)this.touchArea.getMeasuredWidth();
            }

            if (y < 0.0F) {
                y = 0.0F;
            } else if (y > (float)this.touchArea.getMeasuredHeight()) {
                y = (float)this.touchArea.getMeasuredHeight();
            }

            float translateX = this.toNormalizedX(x, (float)this.touchArea.getMeasuredWidth());
            float translateY = this.toNormalizedY(y, (float)this.touchArea.getMeasuredHeight());
            MLog.debug("VideoEffectBrushFragment", "onTouch [%f,%f][translate %f,%f]", new Object[]{e.getX(), e.getY(), translateX, translateY});
            return this.dispatchTouchAction(e.getAction(), translateX, translateY);
        }
    }

    // maps a view x coordinate to [-1, 1]
    private float toNormalizedX(float x, float width) {
        // For example, x 270 in width 1080 gives 270 × 2 / 1080 − 1 = −0.5.
        return x * 2.0F / width - 1.0F;
    }

    // maps a view y coordinate to [1, -1] (y axis points up)
    private float toNormalizedY(float y, float height) {
        // For example, y 480 in height 1920 gives −480 × 2 / 1920 + 1 = 0.5, in the upper half.
        return -y * 2.0F / height + 1.0F;
    }

    /**
     * Takes MotionEvent action codes. 0 (down) starts a stroke after a series of checks, 1 (up)
     * commits it, 2 (move) repositions it, and 3 (cancel) only stops the guide timer. Down checks
     * that fail show a toast and return true.
     */
    private boolean dispatchTouchAction(int action, float translateX, float translateY) {
        switch(action) {
            case 0: {
                // Armed before the checks, so the guide timer also runs for rejected touches.
                this.scheduleDelayedApply();
                // Without a selection, the toast depends on the icon id; other icon ids only log.
                if (this.selectedItem == null) {
                    if (this.iconId == 1) {
                        this.showToastResId(R.string.edit_video_select_effect_tip);
                    } else if (this.iconId == 2) {
                        this.showToastResId(R.string.edit_video_select_brush_tip);
                    } else if(this.iconId == 4){
                        this.showToastResId(R.string.edit_video_select_text_effect);
                    }

                    MLog.warn("VideoEffectBrushFragment", "no effect selected");
                    return true;
                }

                // Only an item in state 5 can be drawn.
                if (this.selectedItem.state != 5) {
                    this.showToastResId(R.string.edit_video_effect_file_is_downloading);
                    MLog.warn("VideoEffectBrushFragment", "effect had not prepared");
                    return true;
                }

                if (TextUtils.isEmpty(this.selectedItem.effectPath)) {
                    this.showToastResId(R.string.edit_video_effect_file_not_found);
                    MLog.warn("VideoEffectBrushFragment", "effect path empty");
                    return true;
                }

                // A stroke cannot start when the seek bar is at its end.
                if (this.seekBar.getProgress() == this.seekBar.getMax()) {
                    this.showToastResId(R.string.edit_video_effect_end_tip);
                    MLog.warn("VideoEffectBrushFragment", "video end");
                    return true;
                }

                // A limitCount of 0 turns the check off. For example, with limit 3 and a count of
                // 3 the stroke is refused, while a count of 2 passes.
                if (this.selectedItem.limitCount != 0 && this.effectUseCounts.get(this.selectedItem.info.id) != null && this.effectUseCounts.get(this.selectedItem.info.id) >= this.selectedItem.limitCount) {
                    this.showToast(this.getString(R.string.edit_video_effect_limit_warn, new Object[]{this.selectedItem.limitCount}));
                    MLog.warn("VideoEffectBrushFragment", "reach limit");
                    return true;
                }

                // Caps the strokes in appliedSessions at 40, counting recovered and global ones as
                // well.
                if (this.appliedSessions.size() >= 40) {
                    this.showToastWithDuration(this.getString(R.string.edit_video_add_reach_limit), 40);
                    MLog.warn("VideoEffectBrushFragment", "reach account limit");
                    return true;
                }

                // When the memory check fails, the toast depends on the icon id.
                if (!this.memCheckHelper.checkMemory()) {
                    if (this.iconId == 1) {
                        this.showToastResId(R.string.edit_video_effect_memory_lack);
                    } else if (this.iconId == 2) {
                        this.showToastResId(R.string.edit_video_graffiti_memory_lack);
                    } else if(iconId == 4){
                        this.showToastResId(R.string.edit_video_text_effect_memory_lack);
                    }

                    MLog.warn("VideoEffectBrushFragment", "reach memory limit");
                    return true;
                }

                // Playback runs at the item's speed only while the finger is down; touch up sets
                // it back to 1.0.
                this.getEffectHolder().setSpeed(this.selectedItem.currentSpeed);
                this.activeSession = new RecoverEffectParams();
                this.activeSession.iconId = this.iconId;
                this.activeSession.effectType = this.tabLayout.getSelectedTabPosition();
                this.activeSession.effectItem = this.selectedItem;
                // The stroke starts at the current seek bar position, and onProgress stretches it
                // from there.
                this.activeSession.startPoint = (int)this.seekBar.getProgress();
                this.memCheckHelper.onEffectStart();
                VideoFilterWrapper videoFilterWrapper = this.getEffectHolder().getVideoFilterWrapper();
                // The wrapper returns the applyId for this stroke, based on the item's
                // exclusiveTag.
                int applyId = videoFilterWrapper.a(this.selectedItem.exclusiveTag);
                this.registerEventCallback(applyId);
                // Increments a counter kept in the draft's edit data and uses the new value as
                // sessionId. Seek bar masks and the draft log entries are keyed by sessionId.
                this.getEditDraftController().getEditPrivate().sessionIdCounter += 1;
                this.activeSession.sessionId = this.getEditDraftController().getEditPrivate().sessionIdCounter;
                this.activeSession.applyId = applyId;
                this.activeSession.audioPlayId = this.getEffectHolder().addMagicAudioToPlay(this.getEffectHolder().getCurrentVideoPosition(), MagicAudioPathParser.parseMagicAudioPaths(this.selectedItem.effectPath));
                MLog.debug("VideoEffectBrushFragment", "setEditStickerEffectPath [effect_path:%s][effectId:%d]", new Object[]{this.selectedItem.effectPath, applyId});
                // Sets the effect path with the normalized touch point and the current rotation
                // and scale, and stores the returned paramId.
                int paramId = videoFilterWrapper.a(this.selectedItem.effectPath, applyId, translateX, translateY, this.transform.rotation, this.transform.scale, false);
                this.activeSession.paramId = paramId;
                this.applyColor(videoFilterWrapper, paramId, applyId);
                // Seeking is locked while drawing, and the start point is marked on the bar.
                this.seekBar.setCanTouchSeekBar(false);
                this.seekBar.setLastStartPointPos(this.activeSession.startPoint);
                // Looping is turned off and playback resumed so the stroke grows with the video;
                // applyEffectRunnable turns looping back on.
                this.getEffectHolder().setLoopPlay(false);
                this.getEffectHolder().resume();
                // Any preview is removed only after the stroke exists, and this also re-enables
                // the applied strokes.
                this.stopPreview();
                // Shows the activity's settings dialog once the stroke has started.
                this.getEditActivity().showSettingsDialog();
                MLog.debug("VideoEffectBrushFragment", "changeEditStickerEffectParam [x:%f][y:%f][paramId:%d][effectId:%d]", new Object[]{translateX, translateY, paramId, applyId});
                // Config values take precedence, and the pending text is sent only when there are
                // none.
                if (this.configParams != null && this.configParams.size() > 0) {
                    videoFilterWrapper.a(this.activeSession.applyId, this.configParams);
                } else if (!StringUtils.isEmpty(this.pendingText)) {
                    videoFilterWrapper.a(new String[]{this.pendingText}, this.activeSession.paramId, this.activeSession.applyId);
                }

                this.reportTouchAction(0);
                break;
            }
            // Stops the guide timer before committing, so a press shorter than 500 ms leaves the
            // guide visible.
            case 1:
                MLog.info("VideoEffectBrushFragment", "touch up");
                this.cancelDelayedApply();
                this.applyEffectRunnable.run();
                this.getEffectHolder().setSpeed(1.0F);
                this.reportTouchAction(1);
                break;
            // A move with no active stroke, for example after the arc ended it, only logs.
            case 2: {
                VideoFilterWrapper videoFilterWrapper = this.getEffectHolder().getVideoFilterWrapper();
                // Each move re-places the effect at the new point with the current rotation and
                // scale, then sends the touch values.
                if (this.activeSession != null) {
                    MLog.debug("VideoEffectBrushFragment", "changeEditStickerEffectParam [x:%f][y:%f][paramId:%d][effectId:%d][Rotation:%s][Scale:%s]", new Object[]{translateX, translateY, this.activeSession.paramId, this.activeSession.applyId, this.transform.rotation, this.transform.scale});
                    videoFilterWrapper.a(translateX, translateY, this.transform.rotation, this.transform.scale, this.activeSession.paramId, this.activeSession.applyId, true);
                    if (this.touchParams != null && this.touchParams.size() > 0) {
                        videoFilterWrapper.a(this.activeSession.applyId, this.touchParams);
                    }
                } else {
                    MLog.debug("VideoEffectBrushFragment", "changeEditStickerEffectParam hasAutoStop!!!");
                }

                this.reportTouchAction(2);
                break;
            }
            // Cancel does not commit the stroke; activeSession stays set until a later up or the
            // arc commits it.
            case 3:
                MLog.debug("VideoEffectBrushFragment", "touch cancel");
                this.cancelDelayedApply();
                this.reportTouchAction(3);
        }

        // True keeps the touch area receiving the rest of the gesture while a stroke is active.
        return this.activeSession != null;
    }

    /**
     * Only icon 4 forwards touch actions to the activity's gesture handler.
     */
    private void reportTouchAction(int action) {
        if (this.iconId == 4) {
            this.getEditActivity().initHuaweiGestureBoost().onTouchAction(action);
        }

    }

    /**
     * Registered from onViewCreated and again each time the panel is shown.
     */
    private void registerFilterInfoListener() {
        if (this.getEffectHolder() == null) {
            MLog.error("VideoEffectBrushFragment", "setFilterInfoListener effectHolder == null");
        } else {
            // Registers onFilterInfo with the wrapper.
            this.getEffectHolder().getVideoFilterWrapper().a(this::onFilterInfo);

        }
    }

    /**
     * Moves to the main thread through getMainHandler before touching any view.
     */
    private void onFilterInfo(int sessionId, l info) {
        MLog.debug("VideoEffectBrushFragment", "setFilterInfoListener " + sessionId);
        this.getMainHandler().post(() -> onFilterDurationReady(info));
    }

    /**
     * Runs only while a stroke is active and an item is selected. Non-zero durations show the seek
     * bar arc for that long and attach the sweep listener that ends the stroke.
     */
    private void onFilterDurationReady(l info) {
        if (this.activeSession == null) {
            return;
        }
        if (this.selectedItem == null) {
            return;
        }
        int duration;
        // The item's durationMS wins when positive and is truncated, so 2500.7 gives 2500.
        // Otherwise the duration read from info is used.
        if (this.selectedItem.durationMS > 0.0F) {
            duration = (int)this.selectedItem.durationMS;
        } else {
            duration = info.g.duration;
        }
        MLog.debug("VideoEffectBrushFragment", "getDuration " + duration);
        // A duration of 0 leaves the stroke open until the finger lifts.
        if (duration != 0) {
            if (this.seekBar != null) {
                this.seekBar.showArcProgress((long)duration);
            }

            if (this.arcProgress != null) {
                this.arcProgress.setSweepAngleListener(this::onSweepAngle);
            }
        }

    }

    // a full circle means the effect's duration is used up
    private void onSweepAngle(float value) {
        // Values of 360 or more post the commit, and repeat calls then find activeSession null and
        // do nothing.
        if (value >= 360.0F) {
            this.getMainHandler().post(this.applyEffectRunnable);
        }

    }

    private Handler handler;
    private View loadingView;

    /**
     * Created lazily on the main looper. It is separate from uiHandler, so removeCallbacks here
     * does not cancel the long-press callbacks.
     */
    private Handler getMainHandler() {
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper());
        }

        return this.handler;
    }

    /**
     * A transform color of -1 means no color is sent. Otherwise each channel is scaled to 0–1; for
     * example, 0xFF3366CC gives r 0.2, g 0.4 and b 0.8. Opaque white has the same int value as -1,
     * so it is treated as no color.
     */
    private void applyColor(VideoFilterWrapper filter, int paramId, int applyId) {
        // The arguments are passed in r, g, b order even though blue is computed before green.
        if (this.transform.color != -1) {
            float r = (float)Color.red(this.transform.color) / 255.0F;
            float b = (float)Color.blue(this.transform.color) / 255.0F;
            float g = (float)Color.green(this.transform.color) / 255.0F;
            filter.a(applyId, paramId, r, g, b);
        }

    }

    @Override
    public void onPrepared() {
    }

    /**
     * Playing removes any preview, so the preview never runs during playback.
     */
    @Override
    public void onStartPlay() {
        this.playButton.setImageResource(R.drawable.edit_ico_pause);
        this.stopPreview();
    }

    /**
     * Only resets the button icon.
     */
    @Override
    public void onStopPlay() {
        this.playButton.setImageResource(R.drawable.edit_ico_play);
    }

    /**
     * Mirrors playback on the seek bar and, during a stroke, moves its end to the current progress
     * and redraws its mask from the start point. The mask keeps the same sessionId on every tick.
     */
    @Override
    public void onProgress(long progress, long max) {
        this.seekBar.setProgress(progress);
        // Without an active stroke, only the bar moves.
        if (this.activeSession != null) {
            this.activeSession.endPoint = (int)progress;
            if (!TextUtils.isEmpty(this.activeSession.effectItem.signIconPath)) {
                int signIconPosition = TextUtils.equals(this.activeSession.effectItem.exclusiveTag, "-1") ? 0 : 1;
                this.seekBar.addBitmapMask(this.activeSession.sessionId, (long)this.activeSession.startPoint, this.activeSession.endPoint, this.activeSession.effectItem.signIconPath, signIconPosition);
            } else {
                int signIconPosition = TextUtils.equals(this.activeSession.effectItem.exclusiveTag, "-1") ? 0 : 1;
                this.seekBar.addColorMask(this.activeSession.sessionId, (long)this.activeSession.startPoint, this.activeSession.endPoint, this.activeSession.effectItem.signColor, signIconPosition);
            }
        }

    }

    @Override
    public void onRenderStart() {
    }

    /**
     * Detaches the touch and undo handlers and hides undo, then removes the preview and selection.
     * Brush statistics are reported and reset, and any guide timer is cancelled.
     */
    @Override
    public void showSelf() {
        super.showSelf();
        this.stopPreview();
        this.touchArea.setOnTouchListener(null);
        this.undoButton.setOnClickListener(null);
        this.undoButton.setVisibility(View.INVISIBLE);
        if (this.getEditActivity() != null) {
            this.getEditActivity().createEnvSettingsDialog();
        }

        this.clearSelection();
        this.selectedItem = null;
        BrushEffectStatisticHelper.reportAll();
        BrushEffectStatisticHelper.reset();
        this.cancelDelayedApply();
    }

    /**
     * Refreshes the list for the current tab, which triggers a reload if no tab was ever selected,
     * and restarts statistics for the current type.
     */
    @Override
    public void removeSelf() {
        super.removeSelf();
        this.refreshBrushList();
        BrushEffectStatisticHelper.reset();
        this.updateTabState();
    }

    /**
     * Removes the video listener added in onViewCreated, so progress callbacks stop reaching this
     * fragment's views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if( this.getEffectHolder() != null){
            this.getEffectHolder().removeVideoListener(this);
        }else{
            MLog.error("VideoEffectBrushFragment", "onDestroyView effectHolder == null");
        }
    }

    /**
     * Play toggles playback and the icon. Undo pops one stroke, cancel runs the discard flow, and
     * confirm finalizes, records statistics and hides both guides.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit_play_btn) {
            if (this.getEffectHolder() == null) {
                MLog.error("VideoEffectBrushFragment", "onClick effectHolder == null");
                return;
            }

            MLog.info("VideoEffectBrushFragment", "play");
            if (this.getEffectHolder().isPlaying()) {
                StatisticManager.sendEvent(new String[]{"20320", "0011", String.valueOf(this.getTypeId()), String.valueOf(this.iconId)});
                this.getEffectHolder().pause();
                this.playButton.setImageResource(R.drawable.edit_ico_play);
            } else {
                StatisticManager.sendEvent(new String[]{"20320", "0010", String.valueOf(this.getTypeId()), String.valueOf(this.iconId)});
                this.getEffectHolder().resume();
                this.playButton.setImageResource(R.drawable.edit_ico_pause);
            }
        } else if (v.getId() == R.id.edit_undo) {
            StatisticManager.sendEvent(new String[]{"20320", "0006", String.valueOf(this.getTypeId()), String.valueOf(this.iconId)});
            this.undoEffect();
        } else if (v.getId() == R.id.icon_cancel) {
            StatisticManager.sendEvent(new String[]{"20320", "0007", String.valueOf(this.getTypeId()), String.valueOf(this.iconId)});
            this.onCancelEffects();
        } else if (v.getId() == R.id.icon_confirm) {
            StatisticManager.sendEvent(new String[]{"20320", "0008", String.valueOf(this.getTypeId()), String.valueOf(this.iconId)});
            // Statistics are built after confirmEffects, so they cover only the strokes that
            // remain.
            this.confirmEffects();
            this.updateStatistics();
            if(this.getEditActivity()!=null&&!this.getEditActivity().isDestroyed()){
                this.getEditActivity().hideCharactorGuide(false);
                this.getEditActivity().hideBrushGuide();
            }
        }

    }

    /**
     * Fully tears down one stroke: its mask, filter params and audio, and it tells memCheckHelper.
     * The draft entry is left for the caller.
     */
    private void removeEffect(RecoverEffectParams session) {
        if (this.getEffectHolder() == null) {
            MLog.error("VideoEffectBrushFragment", "removeEffect effectHolder == null");
        } else {
            this.seekBar.removeMask(session.sessionId);
            this.getEffectHolder().getVideoFilterWrapper().a(session.paramId, session.applyId);
            this.getEffectHolder().removeAudio(session.audioPlayId);
            this.memCheckHelper.onEffectRemoved(session);
        }
    }

    /**
     * Shows a confirmation dialog that cannot be dismissed by tapping outside. Only the confirm
     * button runs the callback; choosing to stay does nothing.
     */
    private void showDiscardDialog(Runnable confirmRun) {
        (new ConfirmDialog.Builder()).title(this.getString(R.string.edit_video_discard_current_changes)).cancelText(this.getString(R.string.edit_video_back_confirm_stay)).confirmText(this.getString(R.string.edit_video_back_confirm_back)).canceledOnTouchOutside(false).confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
            @Override
            public void onConfirm() {
                confirmRun.run();
            }
        }).showFullScreen(true).build().show(this.getActivity());
    }

    /**
     * Leaves at once when appliedSessions and savedSessions hold the same strokes, otherwise asks
     * before reverting.
     */
    private void onCancelEffects() {
        MLog.info("VideoEffectBrushFragment", "back effect");
        // Equal sizes of intersection and union mean equal sets. Applied {A, B} against saved {A,
        // B} gives 2 and 2, while applied {A, B, C} gives 2 and 3 and shows the dialog.
        HashSet<RecoverEffectParams> noLongerInUse = Sets.newHashSet(appliedSessions);
        HashSet<RecoverEffectParams> willBeNotSaved = Sets.newHashSet(savedSessions);
        Set<RecoverEffectParams> beInUse = Sets.intersection(noLongerInUse, willBeNotSaved);
        Set<RecoverEffectParams> beNotInUse = Sets.union(noLongerInUse, willBeNotSaved);
        // nothing changed since the panel was opened: leave without asking
        if (beInUse.size() == beNotInUse.size()) {
            this.saveScrollPosition();
            if (this.getEditActivity() == null) {
                return;
            }

            this.getEditActivity().changeMode(0, new Object[0]);
            this.getEditActivity().hideBrushGuide();
            this.getEditActivity().hideCharactorGuide(false);
        } else {
            showDiscardDialog(()->{revertEffects(noLongerInUse, willBeNotSaved);});
        }

    }

    /**
     * Restores the snapshot. Strokes added since it (applied minus saved) are removed from the
     * filter, the draft, appliedSessions and the use counts. Hidden strokes in redoStack are
     * re-enabled and put back in the draft if they are still in the snapshot, and removed
     * otherwise. appliedSessions then becomes a copy of savedSessions.
     */
    private void revertEffects(HashSet<RecoverEffectParams> noLongerInUse, HashSet<RecoverEffectParams> willBeNotSaved) {
        Set<RecoverEffectParams> needRemove = Sets.difference(noLongerInUse, willBeNotSaved);
        RecoverEffectParams session;
        // needRemove is a view of the two hash sets rather than of appliedSessions, so removing
        // from appliedSessions in the update step does not disturb iteration.
        for (Iterator iterator = needRemove.iterator(); iterator.hasNext(); this.appliedSessions.remove(session)) {
            session = (RecoverEffectParams)iterator.next();
            this.removeEffect(session);
            this.removeEffectFromDraft(session);
            // Removes a single use of the item for each deleted stroke.
            int count = this.effectUseCounts.get(session.effectItem.info.id) != null ? this.effectUseCounts.get(session.effectItem.info.id) : 0;
            // Uses are counted down per removed stroke, by the stroke's own item id.
            this.effectUseCounts.put(session.effectItem.info.id, count - 1);
        }

        // Clears the start marker a stroke may have left on the bar.
        this.seekBar.clearLastStartPoint();
        if (this.getEffectHolder() == null) {
            MLog.error("VideoEffectBrushFragment", "showBackDialog effectHolder == null");
        } else {
            // redoStack is only iterated, not cleared, here.
            Iterator redoIterator = this.redoStack.iterator();

            while(redoIterator.hasNext()) {
                RecoverEffectParams recoverSession = (RecoverEffectParams)redoIterator.next();
                // Being in the snapshot means undo only hid this stroke, so it is re-enabled, its
                // mask shown and its volume restored.
                if (this.savedSessions.contains(recoverSession)) {
                    this.getEffectHolder().getVideoFilterWrapper().a(recoverSession.applyId, true);
                    this.seekBar.setMaskVisible(recoverSession.sessionId, true);
                    this.getEffectHolder().setAudioVolume(recoverSession.audioPlayId, 1.0F);
                    this.addEffectToDraft(recoverSession);
                } else {
                    this.removeEffect(recoverSession);
                    this.removeEffectFromDraft(recoverSession);
                }
            }

            // Done after the removals above, so the stroke order follows the snapshot again.
            this.appliedSessions.clear();
            this.appliedSessions.addAll(this.savedSessions);
            this.updateFilterConfig();
            if (!this.appliedSessions.isEmpty()) {
                this.undoButton.setVisibility(View.VISIBLE);
            }

            this.getEditActivity().hideBrushGuide();
            this.getEditActivity().hideCharactorGuide(false);
            this.saveScrollPosition();
            this.getEditActivity().changeMode(0, new Object[0]);
        }
    }

    /**
     * Pops the newest stroke, seeks playback and the bar to its start and hides its mask. A stroke
     * missing from savedSessions is removed outright; a saved one is disabled, muted and pushed to
     * redoStack so cancel can restore it. Either way it leaves the draft and its item loses one
     * use.
     */
    public void undoEffect() {
        MLog.info("VideoEffectBrushFragment", "undo effect");
        if (this.appliedSessions.isEmpty()) {
            MLog.info("VideoEffectBrushFragment", "undo but no session");
            this.undoButton.setVisibility(View.INVISIBLE);
        } else if (this.getEffectHolder() == null) {
            MLog.error("VideoEffectBrushFragment", "undo effectHolder == null");
        } else {
            this.getEffectHolder().pause();
            // The newest stroke is popped, so repeated undos go back in the order strokes were
            // added.
            RecoverEffectParams session = (RecoverEffectParams)this.appliedSessions.pop();
            this.getEffectHolder().seekTo((long)session.startPoint);
            this.seekBar.clearLastStartPoint();
            // After undo the bar sits at the popped stroke's start, where a new stroke would
            // begin.
            this.seekBar.setProgress((long)session.startPoint);
            this.seekBar.setMaskVisible(session.sessionId, false);
            // effects that were saved before are only hidden, so cancelling can restore them
            boolean needRemove = !this.savedSessions.contains(session);
            // Removal also frees the stroke's memory accounting, while hiding keeps it.
            if (needRemove) {
                this.getEffectHolder().getVideoFilterWrapper().a(session.paramId, session.applyId);
                this.memCheckHelper.onEffectRemoved(session);
                this.getEffectHolder().removeAudio(session.audioPlayId);
            } else {
                this.getEffectHolder().getVideoFilterWrapper().a(session.applyId, false);
                this.getEffectHolder().setAudioVolume(session.audioPlayId, 0.0F);
                this.redoStack.push(session);
            }

            MLog.info("VideoEffectBrushFragment", "EffectSession: %s NeedRemove: %s ", session.applyId, needRemove);
            this.getEffectHolder().renderLastFrame();
            // Removed from the draft in both cases, so a hidden stroke exists only in redoStack
            // until cancel or confirm decides its fate.
            this.removeEffectFromDraft(session);
            this.updateFilterConfig();
            if (this.appliedSessions.isEmpty()) {
                this.undoButton.setVisibility(View.INVISIBLE);
            }

            // Global and recovered sessions carry their item too, so their uses are given back as
            // well.
            if (session.effectItem != null) {
                int itemId = session.effectItem.info.id;
                int count = this.effectUseCounts.get(itemId) != null ? this.effectUseCounts.get(itemId) : 0;
                this.effectUseCounts.put(itemId, count - 1);
            }

        }
    }

    /**
     * Makes hidden strokes final: each one in redoStack is torn down and removed from
     * appliedSessions. They already left the draft during undo, so only runtime state is affected
     * here.
     */
    public void confirmEffects() {
        MLog.info("VideoEffectBrushFragment", "finish effect");
        Iterator iterator = this.redoStack.iterator();

        while(iterator.hasNext()) {
            RecoverEffectParams session = (RecoverEffectParams)iterator.next();
            this.removeEffect(session);
            this.appliedSessions.remove(session);
        }

        // Cleared so that a later cancel cannot bring these strokes back.
        this.redoStack.clear();
        this.saveScrollPosition();
        this.getEditActivity().changeMode(0, new Object[0]);
    }

    /**
     * Logs the current draft entries as (sessionId iconId) pairs, appends the converted session
     * and writes the change to the database.
     */
    private void addEffectToDraft(RecoverEffectParams session) {
        MLog.info("VideoEffectBrushFragment", "addEffectToDraft [id:%d][iconId:%d]", new Object[]{session.sessionId, this.iconId});
        ToMany<RecoverEffectSession> sessions = this.getEditDraftController().getEditPrivate().mAddedEffects;
        StringBuilder sb = new StringBuilder("[");
        Iterator iterator = sessions.iterator();

        while(iterator.hasNext()) {
            RecoverEffectSession recoverSession = (RecoverEffectSession)iterator.next();
            sb.append("(").append(recoverSession.mEffectSessionId).append(" ").append(recoverSession.mIconId).append(")").append(",");
        }

        sb.append("]");
        MLog.info("VideoEffectBrushFragment", "addEffectToDraft " + sb.toString());
        // The relation is changed in memory first; applyChangesToDb writes it out.
        sessions.add(RecoverEffectSession.fromParams(session));
        // Without this call the change would not be written.
        sessions.applyChangesToDb();
    }

    /**
     * Finds the entry with indexOf on a freshly converted session, so the match depends on
     * RecoverEffectSession's equals. It removes the first match and writes the change, or warns
     * when none is found.
     */
    private void removeEffectFromDraft(RecoverEffectParams session) {
        MLog.info("VideoEffectBrushFragment", "removeEffectFromDraft [id:%d][iconId:%d]", new Object[]{session.sessionId, this.iconId});
        ToMany<RecoverEffectSession> sessions = this.getEditDraftController().getEditPrivate().mAddedEffects;
        StringBuilder sb = new StringBuilder("[");
        Iterator iterator = sessions.iterator();

        while(iterator.hasNext()) {
            RecoverEffectSession recoverSession = (RecoverEffectSession)iterator.next();
            sb.append("(").append(recoverSession.mEffectSessionId).append(" ").append(recoverSession.mIconId).append(")").append(",");
        }

        sb.append("]");
        MLog.info("VideoEffectBrushFragment", "removeEffectFromDraft " + sb.toString());
        // A miss, for example for a global session that was never added, only logs a warning.
        int index = sessions.indexOf(RecoverEffectSession.fromParams(session));
        if (index != -1) {
            sessions.remove(index);
            sessions.applyChangesToDb();
        } else {
            MLog.warn("VideoEffectBrushFragment", "removeEffectFromDraft but not exist");
        }

    }

    /**
     * Copies the wrapper's config string into the draft and saves the draft, but only when the
     * string is non-empty.
     */
    private void updateFilterConfig() {
        MLog.info("VideoEffectBrushFragment", "updateFilterConfig");
        if (this.getEffectHolder() == null) {
            MLog.error("VideoEffectBrushFragment", "updateFilterConfig effectHolder == null");
        } else {
            // Reads the config string from the wrapper.
            String config = this.getEffectHolder().getVideoFilterWrapper().c();
            if (!TextUtils.isEmpty(config)) {
                this.getEditDraftController().getEditPrivate().mEffectConfigJson = config;
                this.getEditDraftController().updateDraft(true);
            }

        }
    }

    /**
     * Becoming visible starts a new editing round: playback and the bar rewind to 0, markMod is
     * called, appliedSessions is snapshotted into savedSessions, redoStack is cleared and the
     * filter info listener is registered again. memCheckHelper is paused while the panel is shown
     * and resumed while it is hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        MLog.info("VideoEffectBrushFragment", "hidden " + hidden);
        if (!hidden) {
            if (this.getEffectHolder() != null) {
                this.getEffectHolder().pause();
                this.getEffectHolder().seekTo(0L);
            }

            this.seekBar.setProgress(0L);
            // The snapshot must come after this so that cancel compares against the strokes
            // present on entry.
            this.appliedSessions.markMod();
            this.savedSessions.clear();
            this.savedSessions.addAll(this.appliedSessions);
            this.redoStack.clear();
            this.registerFilterInfoListener();
            StatisticManager.sendEvent(new String[]{"20320", "0001", String.valueOf(this.getTypeId()), String.valueOf(this.iconId)});
            // Memory tracking is paused while the panel is shown and resumed in the else branch
            // when it is hidden.
            this.memCheckHelper.pause();
        } else {
            this.memCheckHelper.resume();
        }

    }

    /**
     * Releases the shared view pool so its views do not outlive the last fragment that used them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sharedRecycledPool != null) {
            sharedRecycledPool.clear();
            sharedRecycledPool = null;
        }
    }

    /**
     * Joins the applied strokes as category-item pairs separated by underscores and stores the
     * result in the field for icon 1, 2 or 4. For example, strokes (3, 17) and (3, 21) give
     * 3-17_3-21. With no strokes, nothing is written.
     */
    private void updateStatistics() {
        if (!this.appliedSessions.isEmpty()) {
            StringBuilder statisticsBuilder = new StringBuilder();
            Iterator iterator = this.appliedSessions.iterator();

            while(iterator.hasNext()) {
                RecoverEffectParams session = (RecoverEffectParams)iterator.next();
                statisticsBuilder.append(session.effectItem.getCategoryId() + "-" + session.effectItem.info.id).append("_");
            }

            // Cuts the trailing underscore by taking everything before its last occurrence.
            String statistics = statisticsBuilder.toString().substring(0, statisticsBuilder.toString().lastIndexOf("_"));
            if (1 == this.iconId) {
                RecordStatisticReporter.StatisticParams.effectIds = statistics;
            }

            if (2 == this.iconId) {
                RecordStatisticReporter.StatisticParams.brushIds = statistics;
            }

            if(4 == this.iconId){
                RecordStatisticReporter.StatisticParams.textEffectIds = statistics;
            }
        }

    }

    /**
     * Observed with this fragment as owner, so updates stop with its lifecycle.
     */
    private void registerDebugListener() {
        OfDebugCmdLiveData.INSTANCE.observe(this,(f)->{onDebugUpdate(f);});
    }

    /**
     * Acts only when pendingItem is set. If strokes are applied, it first tears down the hidden
     * strokes in redoStack and removes them from the draft. It then sets the item's state to 3,
     * downloads it again and shows a toast.
     */
    private void onDebugUpdate(OfDebugEvent arg) {
        if (this.pendingItem != null) {
            if (!this.appliedSessions.isEmpty()) {
                Iterator iterator = this.redoStack.iterator();

                while(iterator.hasNext()) {
                    RecoverEffectParams session = (RecoverEffectParams)iterator.next();
                    this.removeEffect(session);
                    this.removeEffectFromDraft(session);
                    this.appliedSessions.remove(session);
                }

                this.redoStack.clear();
            }

            // State 3 is set before downloadEffect is called.
            this.pendingItem.state = 3;
            this.viewModel.downloadEffect(this.pendingItem);
            this.showToast("已更新调试素材");
        }

    }

    /**
     * Hands the list's scroll state to the view model under the current tab index, where
     * refreshBrushList picks it up next time.
     */
    private void saveScrollPosition() {
        if (selectedTabIndex >= 0) {
            LinearLayoutManager layout = (LinearLayoutManager)brushRecycler.getLayoutManager();
            viewModel.leaveCategory(selectedTabIndex, layout.onSaveInstanceState());
        }

    }

    /**
     * The tip popup is created lazily and reused for later tips.
     */
    private void showToast2(String tips) {
        if (this.tipDialog == null) {
            this.tipDialog = new TipPopup();
        }

        this.tipDialog.show(this.getActivity(), tips);
    }

    /**
     * Does nothing if no tip was ever shown.
     */
    private void hideToast() {
        if (this.tipDialog == null) {
            return;
        }

        this.tipDialog.dismiss();
    }

    /**
     * Non-null only while a guide-hiding timer is pending; both the timer firing and
     * cancelDelayedApply reset it to null.
     */
    private Disposable pendingTimer;

    /**
     * Starts a timer only while the brush guide is shown and none is already pending. After 500 ms
     * it hides the guide. Because touch up and cancel dispose it, the guide is hidden only by a
     * press held for at least 500 ms.
     */
    private void scheduleDelayedApply() {
        if ( this.pendingTimer == null ) {
            if( getEditActivity()!=null && getEditActivity().isBrushGuideShown()) {
                this.pendingTimer = io.reactivex.Observable.timer(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(this::onTipTimerFired, VideoEffectBrushFragment::onDelayedError);
            }
        }
    }
    /**
     * Clears the handle first, so the next touch down can arm a new timer.
     */
    private void onTipTimerFired(Long aLong) throws Exception {
        pendingTimer = null;
        getEditActivity().hideBrushGuideView(iconId);
    }
    /**
     * Disposes a pending timer and always clears the handle.
     */
    private void cancelDelayedApply() {
        if (this.pendingTimer != null && !this.pendingTimer.isDisposed()){
            this.pendingTimer.dispose();
        }
        this.pendingTimer = null;
    }

    /**
     * Error handler shared by the guide timers; errors are ignored.
     */
    private static void onDelayedError(Throwable throwable) throws Exception {

    }

    /**
     * Does nothing; setting it makes the root view consume clicks.
     */
    private static void ignoreView(View view){

    }
    private LocalEffectItem pendingItem;

    /**
     * Defaults are color -1 (no color), scale 1 and rotation 0, restored by reset.
     */
    class BrushTransform {
        int color = -1;
        float scale = 1.0F;
        int rotation = 0;

        public void reset() {
            this.color = -1;
            this.scale = 1.0F;
            this.rotation = 0;
        }
    }
}
