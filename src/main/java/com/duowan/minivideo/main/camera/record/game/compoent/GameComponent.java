/*
 * A bottom popup that lists games grouped by type, with tabs over a ViewPager whose pages come
 * from GameTypeAdapter, driven by a GamePresenter given through setPresenter. Without a presenter
 * no list is loaded. onCreateView attaches this view to the presenter and asks it to load.
 * onGameListLoaded then reads the types and items back from the presenter into the adapter. The
 * first page-scroll callback records the current type and restores the expression in use by
 * switching to its type page and posting a ScrollToPositionEvent. Item clicks arrive as
 * ItemSelectEvent and go to the presenter; when the presenter reports an item ready, that game's
 * guide may be shown. Showing and dismissing reset GameTypeStatus and post panel show and dismiss
 * events.
 */
package com.duowan.minivideo.main.camera.record.game.compoent;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.PluginBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.util.TextHelper;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.basecomponent.BusEventBinder;
import com.duowan.baseui.component.BasePopupComponent;
import com.duowan.baseui.utils.ToastUtils;
import com.duowan.minivideo.data.statistic.StatisticReporter;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.event.BeautyPanelEvent;
import com.duowan.minivideo.main.camera.record.game.GameTypeStatus;
import com.duowan.minivideo.main.camera.record.game.contract.GamePresenter;
import com.duowan.minivideo.main.camera.record.game.contract.GameView;
import com.duowan.minivideo.main.camera.record.game.event.GamePanelDismissEvent;
import com.duowan.minivideo.main.camera.record.game.event.GamePanelShowEvent;
import com.duowan.minivideo.main.camera.record.game.event.ItemSelectEvent;
import com.duowan.minivideo.main.camera.record.game.event.ItemUpdateEvent;
import com.duowan.minivideo.main.camera.record.game.event.ScrollToPositionEvent;
import com.duowan.minivideo.main.camera.record.game.data.GameBean;
import com.duowan.minivideo.main.camera.record.game.data.GameData;
import com.duowan.minivideo.main.camera.record.game.data.GuideForGame;
import com.duowan.minivideo.main.camera.record.game.event.GuideShowEvent;
import com.duowan.minivideo.main.camera.record.game.data.GameItem;
import com.duowan.minivideo.main.camera.record.game.data.GameTypeData;
import com.duowan.minivideo.main.camera.record.setting.RecordSettings;
import com.duowan.minivideo.main.expression.ExpressionController;
import com.duowan.minivideo.main.expression.ExpressionInfo;
import com.bi.minivideo.ofdebug.OfDebugCmdLiveData;
import com.bi.minivideo.ofdebug.OfDebugEvent;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import java.util.List;

import yang.brickfw.BrickRecyclerView;

public class GameComponent extends BasePopupComponent implements GameView {
    private ViewPager mPager;
    private PagerSlidingTabStrip tabStrip;
    private GameTypeAdapter typeAdapter;
    /**
     * Set true in initTabs and cleared by the first onPageScrolled, so resumeCurrentSelect runs
     * once per created view.
     */
    private boolean isInit = false;

    private ImageView closeButton;
    private ImageView clearButton;
    private ProgressBar loadingView;
    private TextView emptyText;

    private GamePresenter presenter;
    /**
     * Null until onGameListLoaded fills it from the presenter. setupPager builds the adapter with
     * whatever it holds at that moment.
     */
    private List<GameTypeData> gameTypes;
    private EventBinder eventBinder;

    public GameComponent() {
        MLog.info("GameComponent", "new GameListComponent");
    }

    public static GameComponent newInstance() {
        return new GameComponent();
    }

    public void selectGame(int id) {
        if (presenter != null) {
            presenter.selectGame(id);
        }
    }

    public void setPresenter(GamePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        // Registers the builder and event binder for the "GAME_TYPE_ITEM_TYPE" brick type each
        // time the component is created.
        BrickRecyclerView.register("GAME_TYPE_ITEM_TYPE", new GameTypeItemBuilder(), new GameTypeItemBrickEventBinder());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLog.info("GameComponent", "onCreateView");
        // Inflated with a null parent, so the layout's root layout params are not applied.
        View view = inflater.inflate(R.layout.soda_fragment_game_component_layout, null);
        bindViews(view);
        // The view is attached before loadGameData, so the presenter can call back into it. Both
        // steps do nothing when there is no presenter.
        if (presenter != null) {
            presenter.attachView(this);
        }
        loadGameData();
        observeDebugState();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Clears the FLAG_NOT_FOCUSABLE set in onCreateDialog, so the window is not focusable
        // while it is built and becomes focusable once started.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast fails when the host is not a BaseActivity; that is logged, and the component's
        // own updateImmersiveMode still runs.
        if(this.getActivity()!=null)
        try{
        	((BaseActivity) this.getActivity()).enterImmersiveMode();
        } catch(Exception e) {
           e.printStackTrace();
           MLog.error("GameComponent", "onResume ClassCastException", e);
        }
        updateImmersiveMode();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Full width and a fixed 255dp height converted to pixels, anchored to the bottom.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) ResolutionUtils.convertDpToPixel(255, getContext()));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Removed again in onStart.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        updateImmersiveMode();
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MLog.info("GameComponent", "onDestroyView");
        // Pairs with observeForever in onCreateView, and detachView pairs with attachView, so each
        // new view registers once.
        OfDebugCmdLiveData.INSTANCE.removeObserver(debugObserver);
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLog.info("GameComponent", "onDestroy");
    }

    public void clearPresenter() {
        // Afterwards selectGame, loading and click handling all become no-ops until setPresenter
        // is called again.
        if (presenter != null) {
            presenter = null;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Status is reset before the show event is posted and the dialog appears.
        GameTypeStatus.reset();
        // post event
        EventBus.instance().post(new GamePanelShowEvent());
        super.show(manager, tag);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // onPanelDismiss runs before reset, so it still sees the status from while the panel was
        // open.
        GameTypeStatus.onPanelDismiss();
        GameTypeStatus.reset();
        PluginBus.INSTANCE.get().post(new BeautyPanelEvent(false));
        // post event
        EventBus.instance().post(new GamePanelDismissEvent());
        super.onDismiss(dialog);
        MLog.info("GameComponent", "onDismiss");
    }

    /**
     * 根据当前类型切换到相应的viewpager页，并打开相应的拍同款游戏
     *
     * @param typeId 游戏分类类型id
     */
    @Override
    public void switchToGame(int itemPosition, int typeId) {
        // Both values must be valid. A type that is not loaded returns without moving. Example:
        // loaded type ids [3, 7] and typeId 7 give page 1, which is set without animation, then
        // ScrollToPositionEvent(7, itemPosition) is posted.
        if (typeId > 0 && itemPosition >= 0) {
            int position = findGamePosition(typeId);
            if (position < 0) {
                return;
            }
            mPager.setCurrentItem(position, false);
            EventBus.instance().post(new ScrollToPositionEvent(typeId, itemPosition));
        }
    }

    private int findGamePosition(int typeId) {
        // Linear search by type id. Returns -1 for a null or empty list or for no match.
        if (FP.empty(gameTypes)) {
            return -1;
        }
        for (int i = 0; i < gameTypes.size(); i++) {
            if (typeId == gameTypes.get(i).getTypeId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取游戏列表成功
     */
    @Override
    public void onGameListLoaded(GameData gameData) {
        // The spinner is hidden before the presenter check, so it stops even if the presenter has
        // been cleared.
        loadingView.setVisibility(View.GONE);
        if (presenter == null) return;

        gameTypes = presenter.getGameTypes();
        if (gameTypes == null) return;
        SparseArray<List<GameItem>> gameItems = presenter.getGameItems();
        // With no items, a toast and the empty text are shown, but the types still go to the
        // adapter so the tabs appear.
        if (FP.empty(gameItems)) {
            showToast(getString(R.string.no_list_data));
            emptyText.setVisibility(View.VISIBLE);
        }
        setGameData(gameTypes, gameItems);
        notifyTabChanged();
    }

    /**
     * 恢复之前选中状态
     */
    private void resumeCurrentSelect() {
        ExpressionInfo curInfo = ServiceLocator.getService(ExpressionController.class).getCurrentExpression();
        if (curInfo == null) return;

        int eid = TextHelper.safeParseInt(curInfo.mImgId);
        int type = TextHelper.safeParseInt(curInfo.mType);
        // Without a presenter the item position stays 0. switchToGame ignores a type that does not
        // parse to a positive id.
        int curPosition = 0;
        if (presenter != null) {
            curPosition = presenter.findItemPosition(type, eid);
        }
        MLog.info("GameComponent", "resumeCurSelect position:" + curPosition + " type:" + type);
        switchToGame(curPosition, type);
    }

    private void notifyTabChanged() {
        if (tabStrip != null) {
            tabStrip.notifyDataSetChanged();
        }
    }

    private void setGameData(List<GameTypeData> gameTypeData, SparseArray<List<GameItem>> gameItemDatas) {
        if (typeAdapter != null) {
            typeAdapter.setGameData(gameTypeData, gameItemDatas);
        }
    }

    @Override
    public void onItemUpdated(int itemPosition, int typeId) {
        EventBus.instance().post(new ItemUpdateEvent(itemPosition, typeId));
    }

    @Override
    public void onGameItemReady(GameItem itemInfo) {
        // The game in use may come with its guide (its expand json's "guide"): shown over the panel.
        GameBean game = itemInfo.getGameBean();
        // The guide comes from the game's expand JSON. A missing game means no guide.
        GuideForGame guide = game == null ? null : game.getExpandJsonObj().guide;
        // isAdded ensures getFragmentManager is usable for showing the guide.
        if (guide == null || !isAdded() || !shouldShowGuide(guide, game.id)) {
            return;
        }
        // The guide is tagged with the game id before it is shown.
        guide.statisticId = String.valueOf(game.id);
        GuideComponent guideComponent = GuideComponent.newInstance();
        guideComponent.setGuideForGame(guide);
        guideComponent.show(getFragmentManager(), "GuideComponent");
        EventBus.instance().post(new GuideShowEvent(true));
    }

    /** SHOW_EVETY_TIME shows the guide each time; SHOW_ONE_TIME once per game (kept in the prefs). */
    private static boolean shouldShowGuide(GuideForGame guide, int gameId) {
        // Any flag other than the two known ones returns false. Example: for SHOW_ONE_TIME and
        // game 12, the first call finds "PRE_KEY_GUIDE12" unset, stores true and returns true;
        // later calls return false.
        if (guide.showFlag == GuideForGame.SHOW_EVETY_TIME) {
            return true;
        }
        String key = "PRE_KEY_GUIDE" + gameId;
        if (guide.showFlag != GuideForGame.SHOW_ONE_TIME || CommonPref.instance().getBoolean(key, false)) {
            return false;
        }
        CommonPref.instance().putBoolean(key, true);
        return true;
    }

    /**
     * 游戏不存在
     */
    @Override
    public void onGameNotFound() {
        ToastUtils.showToast(R.string.game_not_found);
    }

    @Override
    public void onResourceExisted() {
    }

    @Override
    public void onError(String eMsg) {
        ToastUtils.showToast(eMsg);
    }

    @Override
    public void showToast(String message) {
        ToastUtils.showToast(message);
    }

    private void bindViews(View view) {
        initTabs(view);
        closeButton = view.findViewById(R.id.img_close);
        // Method references bind the listeners to this instance.
        closeButton.setOnClickListener(this::onCloseClick);
        clearButton = view.findViewById(R.id.img_clear);
        clearButton.setOnClickListener(this::onClearClick);
        // With no current expression, the clear button starts out selected.
        ExpressionInfo curInfo = ServiceLocator.getService(ExpressionController.class).getCurrentExpression();
        if (curInfo == null) {
            clearButton.setSelected(true);
        }
        loadingView = view.findViewById(R.id.loading);
        emptyText = view.findViewById(R.id.text_empty_data);
    }

    private void onCloseClick(View view) {
        hide();
    }

    private void onClearClick(View view) {
        // The button is marked selected and RecordSettings.gameEffectApplied is reset even when
        // there is no presenter; only the presenter steps are skipped.
        clearButton.setSelected(true);
        if (presenter != null) {
            presenter.clearSelectedItem();
            presenter.removeGameEffect();
        }
        RecordSettings.gameEffectApplied = false;
    }

    private void initTabs(View view) {
        // Set before setupPager, so the first scroll callback of the new pager triggers the
        // restore.
        isInit = true;
        mPager = (ViewPager) view.findViewById(R.id.pager);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        tabStrip.setUnderlineColor(0x00000000);
        // Selection styling is delegated to the adapter, and errors are logged rather than thrown.
        tabStrip.setTabDecorator((position, selected, view1) -> {
            MLog.info("GameComponent", "setTabDecorator position:" + position + " selected:" + selected);
            try {
                if (view1 != null) {
                    if (typeAdapter != null) {
                        typeAdapter.updateTabSelection(view1, position, selected);
                    }
                }
            } catch (Throwable e) {
                MLog.error("GameComponent", e);
            }
        });
        setupPager();
    }

    public void setupPager() {
        // A new adapter is created on each call. gameTypes may still be null here; the data
        // arrives later through setGameData.
        typeAdapter = new GameTypeAdapter(getActivity(), getChildFragmentManager(), gameTypes);
        mPager.setAdapter(typeAdapter);
        tabStrip.setViewPager(mPager);
        mPager.setOffscreenPageLimit(1);
        tabStrip.setOnPageChangeListener(new PagerSlidingTabStrip.SlidingTabListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {
                MLog.info("GameComponent", "onPageScrolled position:" + position);
                // Runs only on the first scroll callback. postDelayed with 0 queues the restore to
                // run after this callback returns.
                if (isInit) {
                    isInit = false;
                    updateTypeStatus(position);
                    mPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resumeCurrentSelect();
                        }
                    }, 0);
                }
            }

            @Override
            public void onPageSelected(int oldPosition, int position) {
                MLog.info("GameComponent", "onPageSelected oldPosition:" + oldPosition + " newPosition:" + position);
                // Every page change records the page's type id in GameTypeStatus.
                updateTypeStatus(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                MLog.info("GameComponent", "onPageScrollStateChanged");
            }
        });
        tabStrip.setTabPaddingLeftRight(0);
    }

    private void updateTypeStatus(int position) {
        // position indexes gameTypes, so the types must be loaded by the time the pager reports
        // pages.
        GameTypeData data = gameTypes.get(position);
        if (data != null) {
            GameTypeStatus.setCurrentType(data.getTypeId());
        }
    }

    private void loadGameData() {
        if (presenter != null) {
            // Shows the spinner and hides the empty text before asking the presenter;
            // onGameListLoaded hides the spinner again.
            loadingView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            presenter.loadGameList();
        }
    }

    @BusEvent
    public void onItemSelect(ItemSelectEvent event) {
        GameItem itemInfo = event.gameItem;
        int position = event.position;
        if (itemInfo != null) {
            MLog.info("GameComponent", "onItemClickEvent " + itemInfo.mGame.name);
            if (presenter != null) {
                // The clear button is deselected only when the presenter takes the click. The
                // statistic is reported either way, with the type id and item id.
                clearButton.setSelected(false);
                presenter.onItemClick(position, itemInfo);
            }
            StatisticReporter.report("20320", "0002", String.valueOf(event.typeId), "3", String.valueOf(itemInfo.id));
        }
    }

    /**
     * Held in a field so the same observer instance is passed to observeForever and to
     * removeObserver.
     */
    private final androidx.lifecycle.Observer<OfDebugEvent> debugObserver = this::onDebugStateChanged;

    private void observeDebugState() {
        // Observed while the view lives: removed in onDestroyView.
        OfDebugCmdLiveData.INSTANCE.observeForever(debugObserver);
    }

    private void onDebugStateChanged(OfDebugEvent state) {
        if (state == null) {
            return;
        }
        // Only event code 3 reloads, and only while a presenter is set.
        if (state.getEvent() == 3 && presenter != null) {
            presenter.reloadDebugResources();
            ToastUtils.showToast("已更新调试素材");
        }
    }

    @Override
    public void onEventBind() {
        super.onEventBind();
        // The binder is created once and reused on every bind.
        if (eventBinder == null) {
            eventBinder = new BusEventBinder<>();
        }
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        super.onEventUnBind();
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

}
