/*
 * A fragment page that lists the game items of one category in a BrickRecyclerView grid. When its
 * view is created, it reads the name and type id from its arguments, pulls that type's items from
 * the GameItemProvider set by the adapter, and wraps each item as a BrickInfo that the
 * GameTypeItem brick view displays. Item clicks arrive through @OnBrickEvent and are posted again
 * as ItemSelectEvent. Bus events for selection changes, single-item updates and scroll requests
 * come back in, and the item and scroll events are filtered by this page's type id. Exposure is
 * reported to GameTypeStatus when scrolling stops, and on the first scroll callback while an
 * exposure is pending for the type. Events are bound in onViewCreated and unbound in
 * onDestroyView, so the handlers run only while the view exists.
 */
package com.duowan.minivideo.main.camera.record.game.compoent;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.basesdk.EditCallback;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.baseui.basecomponent.BaseLinkFragment;
import com.duowan.baseui.basecomponent.BusEventBinder;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.game.GameTypeStatus;
import com.duowan.minivideo.main.camera.record.game.event.ItemSelectEvent;
import com.duowan.minivideo.main.camera.record.game.event.ItemUpdateEvent;
import com.duowan.minivideo.main.camera.record.game.event.ScrollToPositionEvent;
import com.duowan.minivideo.main.camera.record.game.event.SelectUpdateEvent;
import com.duowan.minivideo.main.camera.record.game.data.GameItem;
import com.duowan.minivideo.main.expression.ExpressionController;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

import yang.brickfw.BrickInfo;
import yang.brickfw.BrickRecyclerView;
import yang.brickfw.OnBrickEvent;

public class GameTypeComponent extends BaseLinkFragment {

    /**
     * Set in initView. The bus handlers use it without a null check, which relies on their being
     * bound only after onCreateView has run.
     */
    private BrickRecyclerView brickView;

    private View rootView;
    private String mName = "";
    static final String KEY_TYPE_NAME = "KEY_TYPE_NAME";
    static final String KEY_TYPE_ID = "KEY_TYPE_ID";
    /**
     * Stays -1 until onCreateView reads the arguments, and is also -1 when the key is missing.
     * onItemUpdate treats -1 as matching no page.
     */
    private int typeId = -1;

    /**
     * Must be set before onCreateView, because loadBricks reads it only once, at that point. If it
     * is null, the grid is left empty.
     */
    private GameItemProvider dataSource;
    /**
     * Created once and reused, so a view that is created again binds the same binder again.
     */
    private EventBinder eventBinder;

    public void setDataSource(GameItemProvider dataSource) {
        MLog.info("GameTypeComponent", "setDataSource");
        this.dataSource = dataSource;
    }

    public static GameTypeComponent newInstance(Bundle bundle) {
        GameTypeComponent component = new GameTypeComponent();
        component.setArguments(bundle);
        return component;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_game_type, container, false);

        // Assumes the arguments exist; newInstance always sets them.
        mName = getArguments().getString(KEY_TYPE_NAME);
        typeId = getArguments().getInt(KEY_TYPE_ID, -1);
        MLog.info("GameTypeComponent", " Name:" + mName);

        initView();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MLog.info("GameTypeComponent", "onDestroyView name:" + mName);
        // unbind all event
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLog.info("GameTypeComponent", "onDestroy name:" + mName);
    }

    private void initView() {
        brickView =  (BrickRecyclerView) rootView.findViewById(R.id.game_list_view);
        brickView.setOrientation(RecyclerView.VERTICAL);
        // Both per-item column values used in loadBricks, 4 and 5, divide this count of 20 evenly.
        brickView.setNormalLayout(getContext(), 5*4);
        // Lets brickfw call this fragment's @OnBrickEvent methods, such as onItemSelected.
        brickView.setEventHandler(this);

        brickView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Reports what is visible once the user's scroll comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    MLog.info("GameTypeComponent", "onScrollStateChanged mTypeId:" + typeId);
                    reportVisibleItems(recyclerView);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                MLog.info("GameTypeComponent", "onScrolled");
                // The pending flag is cleared before reporting, so only the first onScrolled after
                // the flag is set reports. RecyclerView also calls onScrolled with zero deltas
                // after a layout, so the first exposure can be reported without any user scroll.
                if (GameTypeStatus.isExposurePending(typeId)) {
                    GameTypeStatus.setExposurePending(typeId, false);
                    MLog.info("GameTypeComponent", "onScrolled mTypeId:" + typeId);
                    reportVisibleItems(recyclerView);
                }
            }
        });

       loadBricks();
    }

    private void reportVisibleItems(RecyclerView recyclerView) {
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        // Only fully visible items count. When none are fully visible, both calls return -1, and
        // the loop stops at once on the index < 0 check.
        int begin = layoutManager.findFirstCompletelyVisibleItemPosition();
        int end = layoutManager.findLastCompletelyVisibleItemPosition();
        for (int index = begin; index <= end; index++) {
            // The item count is read on every pass. The loop breaks at the first index outside the
            // adapter instead of skipping it.
            int itemCount = brickView.getAdapter().getItemCount();
            if (index < 0 || index >= itemCount) {
                break;
            }
            BrickInfo brickInfo = brickView.getBrickInfo(index);
            if (brickInfo != null) {
                GameItem gameItem = (GameItem) brickInfo.getExtra();
                if (gameItem != null) {
                    // Each fully visible item is reported by its type and id.
                    GameTypeStatus.reportExposure(gameItem.type, gameItem.id);
                }
            } else {
                MLog.warn("GameTypeComponent", "brickInfo is null");
            }
        }
    }

    private void loadBricks() {
        MLog.info("GameTypeComponent", "setBrickData" + dataSource);
        if (dataSource!= null) {
            List<GameItem> dataList = dataSource.getGameItems(typeId);
            // With a null or empty list, setBrickList is never called, so a fresh view stays
            // empty.
            if (FP.empty(dataList)) {
                MLog.warn("GameTypeComponent", "dataList empty!");
                return;
            }

            List<BrickInfo> list = new ArrayList<>();
            for (GameItem gameItem : dataList) {
                // This type string must match the @BrickView and @SetBrickData keys on
                // GameTypeItem, so that brickfw creates and binds that view.
                BrickInfo info = new BrickInfo("GAME_TYPE_ITEM_TYPE", gameItem);
                // Recommend-type items get a column value of 4 and all others 5, the same split
                // GameTypeItem uses for divider widths.
                if (gameItem.isRecommendType()) {
                    info.setColumns(4);
                } else {
                    info.setColumns(5);
                }

                list.add(info);
            }

            brickView.setBrickList(list);
        }
    }

    /**
     * Event type 100 is the value GameTypeItem sends from its click handler.
     */
    @OnBrickEvent(eventType = 100, value = "GAME_TYPE_ITEM_TYPE")
    public void onItemSelected(BrickInfo info, Object... args) {
        final GameItem item = (GameItem) info.getExtra();
        // The item's index within its brick group is posted together with this page's type id, so
        // listeners can find the item again.
        int index = info.getPositionInfo().getIdxInGroup();
        MLog.info("GameTypeComponent", "onItemSelected item:" + item + "info:" + index);
        // This static field is set on every click, even when the item turns out to be null.
        EditCallback.expressionFrom = "2";
        if (item != null) {
            EventBus.getDefault().post(new ItemSelectEvent(typeId, index, item));
        }
    }

    @BusEvent
    public void onSelectUpdate(SelectUpdateEvent event) {
        MLog.info("GameTypeComponent", "onSelectUpdate");
        // Rebinds the whole grid, because a selection change can affect items on any page.
        brickView.update();
    }

    @BusEvent
    public void onItemUpdate(ItemUpdateEvent event) {
        // Every page receives this event. Only the page whose type id matches acts on it, and -1
        // never matches.
        if (event.typeId != -1 && event.typeId == typeId) {
            // The cast holds because every brick here is of type GAME_TYPE_ITEM_TYPE.
            // findViewByPosition returns null when the position is not laid out, and then the
            // adapter rebinds it instead. A laid-out cell refreshes only its selection and
            // progress, without reloading its image.
            GameTypeItem item = (GameTypeItem) brickView.getLayoutManager().findViewByPosition(event.position);
            if (item == null) {
                MLog.info("GameTypeComponent", "onItemUpdate item is null!");
                brickView.updateItem(event.position);
            } else {
                MLog.info("GameTypeComponent", "onItemUpdate position:" + event.position + " typeid:" + event.typeId + " thisTypeId:" + typeId);
                item.refreshSelectState();
                item.refreshProgress();
            }
        } else {
            MLog.info("GameTypeComponent", "onItemUpdate invalid typeId:" + event.typeId + " thisTypeId:" + typeId);
        }
    }

    @BusEvent
    public void onScrollToPosition(ScrollToPositionEvent event) {
        MLog.info("GameTypeComponent", "onScrollToPosition position:" + event.position + " type:" + event.type);
        if (event.type == typeId) {
            int position = event.position;
            // An out-of-range request, such as position 7 in a list of 5, is ignored.
            if (position < 0 || brickView.getCount() <= position) {
                return;
            }
            MLog.info("GameTypeComponent", "onScrollToPosition position:" + event.position);
            brickView.scrollToPosition(position);

            // The scroll always happens. Marking the item selected happens only when resuming from
            // a draft, and the flag is cleared so that only the first matching event does it.
            if (!ServiceLocator.getService(ExpressionController.class).isResumeFromDraft()) {
                MLog.info("GameTypeComponent", "onScrollToPosition isResumeFromDrart false");
                return;
            }
            ServiceLocator.getService(ExpressionController.class).setResumeFromDraft(false);

            final BrickInfo brickInfo = brickView.getBrickInfo(position);
            if (brickInfo == null) {
                return;
            }
            final GameItem gameItem = (GameItem) brickInfo.getExtra();
            if (gameItem == null) {
                return;
            }

            // The cell is rebound only when the selection flag actually changes.
            if (!gameItem.isSelected) {
                gameItem.isSelected = true;
                brickView.updateItem(position);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (eventBinder == null) {
            eventBinder = new BusEventBinder<>();
        }

        // The bus is bound before the base class's onViewCreated runs.
        eventBinder.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Implemented by GameTypeAdapter, which answers from its type-id map.
     */
    interface GameItemProvider {
        List<GameItem> getGameItems(int typeId);
    }
}
