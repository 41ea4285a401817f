/*
 * Fragment for the expression panel, with two categories: effects in a tab-stripped pager, and
 * music/magic in a second pager, switched by two category labels. rootView is the host layout
 * handed to newInstance; initComponent, showComponent and hideComponent toggle its
 * expression_fragment container and add, show or hide this fragment through FragmentManager
 * transactions. A presenter set before onCreateView is attached there and starts the load, then
 * calls back into onDataBack, autoSelectItem and updateItem. The list pages are driven by SlyBus
 * messages posted from here. Item clicks come back as GameItemPositionMessage through the
 * subscription held from onCreateView until onDestroy.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.appsflyer.AppsFlyerLib;
import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.baseui.utils.ToastUtil;
import com.bi.basesdk.util.StringUtils2;
import com.bi.minivideo.data.statistic.StatisticManager;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.main.camera.record.game.ExpressionStatisticHelper;
import com.bi.minivideo.main.camera.record.game.event.GameComponentHideMessage;
import com.bi.minivideo.main.camera.record.game.event.GameComponentShowMessage;
import com.bi.minivideo.main.camera.record.game.event.GameListUpdateMessage;
import com.bi.minivideo.main.camera.record.game.event.GameItemPositionMessage;
import com.bi.minivideo.main.camera.record.game.event.GridPositionMessage;
import com.bi.minivideo.main.camera.record.game.event.IntRangeMessage;
import com.bi.minivideo.main.camera.record.game.data.GameData;
import com.bi.minivideo.main.camera.record.game.data.GameItem;
import com.bi.minivideo.main.camera.record.game.data.GameTypeSelection;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.camera.record.game.preload.ExpressionRecordPresenter;
import com.bi.minivideo.main.camera.record.game.preload.IPreloadMvpView;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.record.setting.RecordSettingFragment;
import com.bi.minivideo.main.camera.statistic.RecordStatisticReporter;
import com.bi.minivideo.main.event.ExpressionVisibilityEvent;
import com.duowan.minivideo.main.expression.ExpressionInfo;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.bi.minivideo.ofdebug.OfDebugCmdLiveData;
import com.bi.minivideo.ofdebug.OfDebugEvent;
import com.dralavo.commonutil.system.RuntimeContext;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.List;
import java.util.Map;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.core.sly.EventBus2;
import tv.athena.klog.api.KLog;

public class GameComponent extends Fragment implements IPreloadMvpView {

    private View rootView;
    private View maskView;
    private ViewPager viewPager;
    private ViewPager viewPager2;
    private PagerSlidingTabStrip tabStrip;
    private List<GameTypeSelection> effectList;
    private List<GameTypeSelection> musicList;
    private GameTypeAdapter effectAdapter;
    private GameTypeAdapter musicAdapter;
    private ExpressionRecordPresenter presenter;
    /**
     * Set when data arrives while the music/magic category is hidden; switching to that category
     * calls updateMagicMusic, which clears the flag.
     */
    private boolean needRefreshMusic = false;
    // 首次滑动时上报一次并恢复当前选中项
    private boolean pageScrollPending = false;
    private TextView loadingText;
    private ProgressBar loadingProgress;
    private ImageView clearButton;
    private TextView emptyDataText;
    /**
     * Together with emptyCategoryIndex (0 effects, 1 music/magic), this lets
     * updateCategoryVisibility show the empty-data text only under the category that loaded no
     * items; when both are empty, index 0 is recorded because effects are checked first.
     */
    private boolean hasEmptyList = false;
    private int emptyCategoryIndex = -1;

    private TextView category1Text;
    private TextView category2Text;
    private View categoryView1;
    private View categoryView2;
    /**
     * Read without a null check in onItemClickEvent, so it has to be set before any item click
     * arrives.
     */
    private RecordModel recordModel;

    public GameComponent() {
        MLog.info("GameComponent", "new GameListComponent");
    }

    /**
     * rootView is the host layout holding the expression_fragment container; a component built
     * only through the public constructor has a null rootView, so the show/hide/init methods skip
     * their transactions and isExpressionVisible returns false.
     */
    public static GameComponent newInstance(View rootView) {
        GameComponent component = new GameComponent();
        component.rootView = rootView;
        return component;
    }

    /**
     * 外部调用自动选中某一item
     *
     * @param id 要选中的ID
     */
    public void selectPosition(int id) {
        if (presenter != null) {
            presenter.setAutoSelectId(id);
        }
    }

    /**
     * Hands the ids to the presenter as pending selections; nothing is stored here when no
     * presenter is set yet.
     */
    public void selectPositions(int[] positions) {
        if (presenter != null) {
            presenter.setPendingSelectIds(positions);
        }
    }

    /**
     * Call before the view is created: onCreateView attaches and loads only when a presenter is
     * present, so a later call leaves the panel without data until the view is recreated.
     */
    public void setPresenter(ExpressionRecordPresenter presenter) {
        this.presenter = presenter;
    }

    public void setRecordModel(RecordModel recordModel) {
        this.recordModel = recordModel;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews runs before loadData because loadData writes to loadingText and emptyDataText,
        // which initViews looks up; the presenter is attached before loading so its callbacks
        // reach this view.
        View root = inflater.inflate(R.layout.fragment_game_component_layout, container, false);
        MLog.info("GameComponent", "onCreateView");
        initViews(root);
        if (presenter != null) {
            presenter.attachView(this);
        }
        loadData();
        registerDebugListener();
        // The subscription lasts until onDestroy, not onDestroyView, so it spans any recreation of
        // the view.
        EventBus2.SlyBus.subscribe(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // A host that is not a BaseActivity makes the cast throw; the exception is logged and
            // the resume continues.
            try {
                ((BaseActivity) getActivity()).enterFullScreen();
            } catch (Exception e) {
                e.printStackTrace();
                MLog.error("GameComponent", "onResume ClassCastException", e);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MLog.info("GameComponent", "onDestroyView");
        if (null != presenter) {
            // Pairs with attachView in onCreateView, so the presenter stops calling into views
            // that are gone.
            presenter.detachView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLog.info("GameComponent", "onDestroy");
        EventBus2.SlyBus.unSubscribe(this);
    }

    /**
     * After this, presenter-guarded steps such as loading, selection and clear become no-ops.
     */
    public void clearPresenter() {
        if (presenter != null) {
            presenter = null;
        }
    }

    public boolean isExpressionVisible() {
        // True only when the fragment is shown and its host container is VISIBLE; initComponent
        // leaves the container INVISIBLE, so this stays false until showComponent runs.
        if (isVisible() && rootView != null && rootView.findViewById(R.id.expression_fragment).getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * Adds the fragment into a hidden container so its view is created and data starts loading
     * before the first show; commitAllowingStateLoss lets this run even after the activity state
     * is saved.
     */
    public void initComponent(FragmentManager fragmentManager) {
        KLog.info("GameComponent", "init component");
        if (rootView != null) {
            rootView.findViewById(R.id.expression_fragment).setVisibility(View.INVISIBLE);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // When already added, only the container visibility changes and no transaction is
            // committed.
            if (!this.isAdded()) {
                KLog.info("GameComponent", "init replace");
                transaction.replace(R.id.expression_fragment, this, "tag_expression_fragment").commitAllowingStateLoss();
            }
        }
    }

    public void showComponent(FragmentManager fragmentManager) {
        KLog.info("GameComponent", "show component");
        if (rootView != null) {
            // A visible fragment is first hidden in its own transaction, so the animated show
            // further down acts on a hidden fragment.
            if (isVisible()) {
                KLog.info("GameComponent", "show isVisible");
                fragmentManager.beginTransaction().hide(this).commitAllowingStateLoss();
            }
            rootView.findViewById(R.id.expression_fragment).setVisibility(View.VISIBLE);
            FragmentTransaction transaction =
                    fragmentManager.beginTransaction().setCustomAnimations(R.anim.record_game_bottom_in, R.anim.record_game_bottom_out);
            // Not yet added means the fragment enters through replace; otherwise it is shown. Both
            // use commit(), which throws if the activity state is already saved, unlike the
            // commitAllowingStateLoss in initComponent.
            if (!this.isAdded()) {
                KLog.info("GameComponent", "replace component");
                transaction.replace(R.id.expression_fragment, this, "tag_expression_fragment")
                        .commit();
            } else {
                KLog.info("GameComponent", "show component");
                KLog.info(
                        "GameComponent",
                        "findFragmentByTag(TAG_EXPRESSION_FRAGMENT) : "
                                + fragmentManager.findFragmentByTag("tag_expression_fragment"));
                KLog.info("GameComponent", "isAdded() : " + isAdded());
                transaction.show(this).commit();
            }
        }
        // Statistics are reset on each show and reported on each hide, so each open–close session
        // is counted once; the show message is posted even when rootView is null.
        ExpressionStatisticHelper.reset();
        EventBus2.SlyBus.postMessage(new GameComponentShowMessage());
    }

    /**
     * Counterpart of showComponent: reportAll runs before reset, since reversing them would
     * discard the collected data. The visibility-false and hide messages are posted even when
     * rootView is null.
     */
    public void hideComponent(FragmentManager fragmentManager) {
        if (rootView != null) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.record_game_bottom_in, R.anim.record_game_bottom_out)
                    .hide(this)
                    .commit();
        }
        //上报统计
        ExpressionStatisticHelper.reportAll();
        ExpressionStatisticHelper.reset();
        MLog.info("GameComponent", "hide");

        //发送显示隐藏event消息
        EventBus2.SlyBus.postMessage(new ExpressionVisibilityEvent(false));
        EventBus2.SlyBus.postMessage(new GameComponentHideMessage());
    }

    @Override
    public void autoSelectItem(int position, int typeId) {
        // typeId is a group id among the effect tabs. Example: group ids [5, 9, 12] and typeId 9
        // switch to page 1 without animation, then the list page receives IntRangeMessage(9,
        // position) to pick the item. Groups not found, including before effects load, are
        // ignored.
        if (typeId > 0 && position >= 0) {
            int index = indexOfItemId(typeId);
            if (index < 0) {
                return;
            }

            viewPager.setCurrentItem(index, false);
            EventBus2.SlyBus.postMessage(new IntRangeMessage(typeId, position));
        }
    }

    /**
     * Linear search over effect groups only, so music/magic group ids always give -1.
     */
    private int indexOfItemId(int typeId) {
        if (FP.empty(effectList)) {
            return -1;
        }

        for (int i = 0; i < effectList.size(); i++) {
            if (typeId == effectList.get(i).getGroupId()) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void updateList() {
        EventBus2.SlyBus.postMessage(new GameListUpdateMessage());
    }

    @Override
    public void onDataBack(GameData result) {
        // Hidden first so the loading text clears even when the method returns early. The result
        // argument is not read; groups and item maps are fetched back from the presenter by type.
        loadingText.setVisibility(View.GONE);
        if (presenter == null) {
            return;
        }

        effectList = presenter.getItemGroups(GroupExpandJson.ExpressionType.EFFECT);
        if (effectList == null) {
            return;
        }

        Map<Integer, List<GameItem>> effects = presenter.getItemMap(GroupExpandJson.ExpressionType.EFFECT);
        Map<Integer, List<GameItem>> music = presenter.getItemMap(GroupExpandJson.ExpressionType.MUSIC_MAGIC);
        // Both maps are checked, but only the effect adapter is filled here; music is applied now
        // if its category is shown, otherwise deferred through needRefreshMusic.
        if (FP.empty(effects) || FP.empty(music)) {
            hasEmptyList = true;
            if (FP.empty(effects)) {
                //特效为空提示
                emptyCategoryIndex = 0;
            } else if (FP.empty(music)) {
                //音乐和魔法
                emptyCategoryIndex = 1;
            }
        } else {
            hasEmptyList = false;
        }

        // The toast and empty text appear only if the effects category is the one on screen; the
        // other case is handled when the user switches categories.
        if (FP.empty(effects) && categoryView1.getVisibility() == View.VISIBLE) {
            showToast(getString(R.string.no_list_data));
            emptyDataText.setVisibility(View.VISIBLE);
        }
        setAdapterData(effectAdapter, effectList, effects);
        notifyTabDataChanged();

        if (categoryView2.getVisibility() == View.VISIBLE) {
            updateMagicMusic();
        } else {
            needRefreshMusic = true;
        }
    }

    private void updateMagicMusic() {
        KLog.info("GameComponent", "updateMagicMusic");
        if (presenter == null) {
            return;
        }
        // Cleared before the data checks, so a null musicList from the presenter is not retried on
        // a later category switch.
        needRefreshMusic = false;

        musicList = presenter.getItemGroups(GroupExpandJson.ExpressionType.MUSIC_MAGIC);

        if (musicList == null) {
            return;
        }

        Map<Integer, List<GameItem>> musics =
                presenter.getItemMap(GroupExpandJson.ExpressionType.MUSIC_MAGIC);
        if (FP.empty(musics)) {
            hasEmptyList = true;
        }

        if (FP.empty(musics) && categoryView2.getVisibility() == View.VISIBLE) {
            showToast(getString(R.string.no_list_data));
            emptyDataText.setVisibility(View.VISIBLE);
        }

        setAdapterData(musicAdapter, musicList, musics);
    }

    /**
     * Restores the on-screen selection to the expression currently applied for the given type.
     * mImgId and mType are converted to ints, and the presenter maps them to an item index.
     * Without a presenter the index stays 0, so the first item of that group is chosen.
     * autoSelectItem then switches to the group's page only if that group exists among the effect
     * groups.
     */
    private void resumeCurSelect(GroupExpandJson.ExpressionType type) {
        IExpressionCore service = ServiceAxis.getService(IExpressionCore.class);
        if (service == null) {
            MLog.error("GameComponent", "service is null");
            return;
        }

        ExpressionInfo expressionInfo = service.getCurrentExpression(type);
        if (expressionInfo == null) {
            return;
        }

        final int imgId = StringUtils2.toInt(expressionInfo.mImgId);
        final int typeId = StringUtils2.toInt(expressionInfo.mType);

        int position = 0;
        if (presenter != null) {
            position = presenter.findItemIndex(type, typeId, imgId);
        }
        MLog.info("GameComponent", "resumeCurSelect position:" + position + " type:" + type);
        autoSelectItem(position, typeId);
    }

    private void notifyTabDataChanged() {
        // Makes the strip re-read tab titles from the effect adapter after its data changes.
        if (null != tabStrip) {
            tabStrip.notifyDataSetChanged();
        }
    }

    private void setAdapterData(
            GameTypeAdapter adapter,
            List<GameTypeSelection> itemGroups,
            Map<Integer, List<GameItem>> itemMap) {
        if (adapter != null) {
            adapter.updateData(itemGroups, itemMap);
        }
    }

    /**
     * categoryIndex and position are forwarded unchanged; the list pages decide whether the
     * message concerns them.
     */
    @Override
    public void updateItem(int categoryIndex, int position) {
        // 给列表发送更新某一个item的消息
        EventBus2.SlyBus.postMessage(new GridPositionMessage(categoryIndex, position));
    }

    @Override
    public void onNothingFind() {
        ToastUtil.showToast(R.string.game_not_found);
    }

    @Override
    public void onError(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onComplete(GameItem gameItem) {
    }

    @Override
    public void onDownloadLoading() {

    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(msg);
    }

    /**
     * The clear button's selected state means no effect is applied, so it starts selected when the
     * expression service reports no current effect or is unavailable.
     */
    private void initViews(final View view) {
        initCategoryViews(view);
        initViewPager(view);

        maskView = view.findViewById(R.id.rt_view_mask);
        // set mask click
        maskView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the mask outside the panel hides it through the activity's
                        // support fragment manager.
                        if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                            hideComponent(getActivity().getSupportFragmentManager());
                        }
                    }
                });
        clearButton = (ImageView) view.findViewById(R.id.img_clear);
        clearButton.setOnClickListener(GameComponent.this::onClearClick);

        IExpressionCore service = ServiceAxis.getService(IExpressionCore.class);
        ExpressionInfo expressionInfo = null;
        if (service != null) {
            expressionInfo = service.getCurrentExpression(GroupExpandJson.ExpressionType.EFFECT);
        }
        if (expressionInfo == null) {
            clearButton.setSelected(true);
        }

        loadingProgress = (ProgressBar) view.findViewById(R.id.loading);
        loadingText = (TextView) view.findViewById(R.id.loading_text);
        emptyDataText = (TextView) view.findViewById(R.id.text_empty_data);
    }

    private void onClearClick(View view) {
        // Marks the none state, clears the effect selection and broadcasts that no effect item is
        // selected.
        clearButton.setSelected(true);
        if (presenter != null) {
            presenter.clearEffectSelection();
            presenter.sendNoneItemSelectEvent(GroupExpandJson.ExpressionType.EFFECT);
        }
        // Runs even without a presenter, so clearing always unlocks the recording duration
        // setting.
        RecordSettingFragment.durationLocked = false;
    }

    private void initCategoryViews(View view) {
        category1Text = (TextView) view.findViewById(R.id.layout_category1);
        category1Text.setOnClickListener(GameComponent.this::onCategory1Click);
        category2Text = (TextView) view.findViewById(R.id.layout_category2);
        category2Text.setOnClickListener(GameComponent.this::onCategory2Click);
        categoryView1 = view.findViewById(R.id.layout_category_view1);
        categoryView2 = view.findViewById(R.id.layout_category_view2);
    }

    /**
     * Restyles the labels first, then updates the empty-data text for the new category, then
     * reports the click.
     */
    private void onCategory1Click(View view) {
        resetCategoryWithIndex(0);
        updateCategoryVisibility(0);
        RecordStatisticReporter.reportEffectTypeClick();
    }

    private void onCategory2Click(View view) {
        resetCategoryWithIndex(1);
        updateCategoryVisibility(1);
        RecordStatisticReporter.reportMagicMusicTypeClick();
    }

    /**
     * Example: effects loaded and music empty gives emptyCategoryIndex 1; choosing category 2
     * shows the text and choosing category 1 hides it.
     */
    private void updateCategoryVisibility(int index) {
        if (hasEmptyList && index == emptyCategoryIndex) {
            emptyDataText.setVisibility(View.VISIBLE);
        } else {
            emptyDataText.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Any index other than 0 is treated as the music/magic category. Switching to it also applies
     * any music data deferred by onDataBack.
     */
    private void resetCategoryWithIndex(int index) {
        KLog.info("GameComponent", "resetCategoryWithIndex index=" + index);
        if (index == 0) {
            category1Text.setBackgroundResource(
                    R.drawable.bg_record_video_beauty_top_left);
            // The selected label is opaque white and the other is white with alpha 0x66, about 40%
            // opacity.
            category1Text.setTextColor(Color.parseColor("#FFFFFFFF"));
            category2Text.setBackgroundResource(
                    R.drawable.bg_record_video_beauty_top_right_unselect);
            category2Text.setTextColor(Color.parseColor("#66FFFFFF"));

            categoryView1.setVisibility(View.VISIBLE);
            categoryView2.setVisibility(View.INVISIBLE);
        } else {
            category1Text.setBackgroundResource(
                    R.drawable.bg_record_video_beauty_top_left_unselect);
            category1Text.setTextColor(Color.parseColor("#66FFFFFF"));
            category2Text.setBackgroundResource(
                    R.drawable.bg_record_video_beauty_top_right);
            category2Text.setTextColor(Color.parseColor("#FFFFFFFF"));

            categoryView1.setVisibility(View.INVISIBLE);
            categoryView2.setVisibility(View.VISIBLE);

            // 需要时刷新魔法音乐列表
            if (needRefreshMusic) {
                updateMagicMusic();
            }
        }
    }

    private void initViewPager(View view) {
        // Armed before the pager listener is installed so that the first scroll callback does the
        // one-time report and restore.
        pageScrollPending = true;

        viewPager = (ViewPager) view.findViewById(R.id.pager);
        viewPager2 = (ViewPager) view.findViewById(R.id.pager2);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        //特效tab去掉底部横条
        tabStrip.setUnderlineColor(0);
        // 只设置Effect的Decorator
        tabStrip.setTabDecorator(GameComponent.this::decorateTab);
        setupPagers();
    }

    // 只设置effect的tab
    private void decorateTab(int position, boolean isSelected, View tabView) {
        MLog.info("GameComponent", "setTabDecorator position:" + position + " selected:" + isSelected);
        // Applies the effect adapter's selected styling to a tab. Exceptions from the adapter are
        // logged and swallowed so that one tab cannot break the strip.
        if (tabView != null) {
            try {
                if (null != effectAdapter) {
                    effectAdapter.updateTabSelected(tabView, position, isSelected);
                }
            } catch (Throwable exception) {
                MLog.error("GameComponent", exception);
            }
        }
    }

    public void setupPagers() {
        // On a first view creation the lists are still unset; onDataBack and updateMagicMusic
        // later fill these adapters through updateData.
        effectAdapter = new GameTypeAdapter(getActivity(), getChildFragmentManager(), effectList);
        viewPager.setAdapter(effectAdapter);
        tabStrip.setViewPager(viewPager);
        // Keeps one neighbouring effect page alive on each side of the current one.
        viewPager.setOffscreenPageLimit(1);
        tabStrip.setOnPageChangeListener(
                new PagerSlidingTabStrip.SlidingTabListener() {
                    @Override
                    public void onPageScrolled(
                            int position, float positionOffset, int positionOffsetPixels) {
                        MLog.info("GameComponent", "onPageScrolled position:" + position);
                        // One-shot: the first scroll callback reports the current page and
                        // restores the applied effect.
                        if (pageScrollPending) {
                            pageScrollPending = false;
                            reportPageSelected(position);
                            // The zero-delay post moves the restore, and the setCurrentItem inside
                            // it, out of this scroll callback into a later message-loop turn.
                            viewPager.postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            resumeCurSelect(GroupExpandJson.ExpressionType.EFFECT);
                                        }
                                    },
                                    0);
                        }
                    }

                    @Override
                    public void onPageSelected(int oldPosition, int position) {
                        MLog.info("GameComponent", "onPageSelected oldPosition:" + oldPosition + " newPosition:" + position);
                        // Every page change adds that group's id to the expression statistics.
                        reportPageSelected(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        MLog.info("GameComponent", "onPageScrollStateChanged");
                    }
                });

        // tab左右边距设为0
        tabStrip.setTabPaddingLeftRight(0);

        // The music pager gets an adapter only, with no tab strip or page listener, so its pages
        // are neither reported nor restored.
        musicAdapter = new GameTypeAdapter(getActivity(), getChildFragmentManager(), musicList);
        viewPager2.setAdapter(musicAdapter);
    }

    private void reportPageSelected(int position) {
        // Requires effectList to be loaded and to contain position; otherwise get throws.
        GameTypeSelection typeSelection = effectList.get(position);
        if (typeSelection != null) {
            ExpressionStatisticHelper.addTypeId(typeSelection.getGroupId());
        }
    }

    private void loadData() {
        if (null != presenter) {
            // The loading text stays up until onDataBack hides it.
            loadingText.setVisibility(View.VISIBLE);
            emptyDataText.setVisibility(View.GONE);
            presenter.loadGameData();
        }
    }

    /**
     * 列表item 点击事件
     *
     * @param event 点击事件
     */
    @MessageBinding
    public void onItemClickEvent(GameItemPositionMessage event) {
        GameItem gameItem = event.gameItem;
        int itemIndex = event.itemIndex;
        // Clicks without an item are dropped before any selection or statistics.
        if (gameItem == null) {
            return;
        }
        MLog.info("GameComponent", "onItemClickEvent mGame.name=" + gameItem.mGame.name);

        if (presenter != null) {
            // Picking an effect deselects the clear button, since an effect is now applied.
            if (gameItem.type == GroupExpandJson.ExpressionType.EFFECT) {
                clearButton.setSelected(false);
            }

            presenter.selectItem(itemIndex, gameItem);
        }
        // Statistics are sent even when no presenter is set. The capture flag is "2" when a
        // capture duration is set (greater than 0) and "1" otherwise.
        String captureFlag = recordModel.mCaptureDuration > 0 ? "2" : "1";
        StatisticManager.sendEvent("20320", "0002", String.valueOf(event.categoryIndex), "3",
                String.valueOf(gameItem.id), String.valueOf(CameraModel.getInstance().getDraftId()), captureFlag);
        AppsFlyerLib.getInstance().trackEvent(RuntimeContext.getContext(), "expression_click_event", null);
        RecordStatisticReporter.reportExpressionClick(event.categoryIndex, gameItem);
    }

    private void registerDebugListener() {
        // The observer is tied to this fragment's view lifecycle.
        OfDebugCmdLiveData.INSTANCE.observe(getViewLifecycleOwner(), this::onDebugEvent);
    }

    private void onDebugEvent(OfDebugEvent debugEvent) {
        // 3: 调试素材更新
        if (debugEvent != null && debugEvent.getEvent() == 3 && presenter != null) {
            // Resets both categories to their default items; nothing happens for other events or
            // without a presenter.
            presenter.selectDefaultItem(GroupExpandJson.ExpressionType.EFFECT);
            presenter.selectDefaultItem(GroupExpandJson.ExpressionType.MUSIC_MAGIC);
            ToastUtil.showToast("已更新调试素材");
        }
    }
}
