/*
 * A fragment that shows one category of game items as a vertical brick grid and keeps that grid in
 * step with bus messages. onCreateView reads the category name and id from its arguments, then
 * initView registers the brick type, configures the list and fills it from the IDataSource. The
 * data source must be set before the view is created, or the list stays empty. Scrolling reports
 * the visible item ids for statistics, and a click posts a GameItemPositionMessage. Three
 * @MessageBinding handlers refresh the whole list, refresh one cell, or scroll to a position; the
 * last two ignore messages aimed at a different typeId.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseui.basecomponent.BaseComponent;
import com.bi.basesdk.Constant;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.game.ExpressionStatisticHelper;
import com.bi.minivideo.main.camera.record.game.event.GameItemPositionMessage;
import com.bi.minivideo.main.camera.record.game.event.IntRangeMessage;
import com.bi.minivideo.main.camera.record.game.event.GameEventWMessage;
import com.bi.minivideo.main.camera.record.game.event.GridPositionMessage;
import com.bi.minivideo.main.camera.record.game.data.GameItem;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.core.sly.EventBus2;

import yang.brickfw.BrickInfo;
import yang.brickfw.BrickRecyclerView;
import yang.brickfw.OnBrickEvent;

public class GameTypeComponent extends BaseComponent {

    private String typeName = "";
    /**
     * Stays -1 if the arguments lack KEY_TYPE_ID. onUpdateItem rejects row -1 outright, so a
     * component in that state never refreshes single cells.
     */
    private int typeId = -1;
    private View rootView;
    private BrickRecyclerView brickRecyclerView;
    private IDataSource dataSource;

    /**
     * Only stores the source. updateBrickList reads it once, during onCreateView, so setting it
     * later does not refill a list that is already built.
     */
    public void setDataSource(IDataSource dataSource) {
        MLog.info("GameTypeComponent", "setDataSource");
        this.dataSource = dataSource;
    }

    /**
     * Supplies the items for a category id; a null or empty result leaves the list unfilled.
     */
    interface IDataSource {
        List<GameItem> getDataByType(int typeId);
    }

    /**
     * The bundle should carry KEY_TYPE_NAME and KEY_TYPE_ID, which onCreateView reads.
     */
    public static GameTypeComponent newInstance(Bundle bundle) {
        GameTypeComponent fragment = new GameTypeComponent();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_game_type, container, false);
        // getArguments() is used without a null check, so the fragment needs arguments, as
        // newInstance provides.
        typeName = getArguments().getString("KEY_TYPE_NAME");
        typeId = getArguments().getInt("KEY_TYPE_ID", -1);
        MLog.info("GameTypeComponent", " Name:" + typeName);
        // Runs after typeId is assigned, because updateBrickList and the scroll listener both read
        // it.
        initView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MLog.info("GameTypeComponent", "onDestroyView name:" + typeName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLog.info("GameTypeComponent", "onDestroy name:" + typeName);
    }

    private void initView() {
        // the brick types this list shows join the brick library's registry
        BrickRecyclerView.register("GAME_TYPE_ITEM_TYPE", new GameTypeBrickBuilder(), new GameTypeBrickEventBinder());
        brickRecyclerView = rootView.findViewById(R.id.game_list_view);
        brickRecyclerView.setOrientation(RecyclerView.VERTICAL);
        brickRecyclerView.setNormalLayout(getContext(), 20);
        // Routes events fired by cells to this fragment's @OnBrickEvent methods, such as
        // onItemSelected.
        brickRecyclerView.setEventHandler(this);
        brickRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                MLog.info("GameTypeComponent", "onScrolled");
                // Reports once per shown flag. The flag is cleared before reporting, so later
                // scroll ticks skip this branch until the flag for this typeId is set true again.
                if(ExpressionStatisticHelper.isShown(typeId)) {
                    ExpressionStatisticHelper.setShown(typeId, false);
                    MLog.info("GameTypeComponent", "onScrolled mTypeId:" + typeId);
                    reportVisibleItems(recyclerView);
                }
            }


            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Reports each time scrolling comes to rest, so items brought into view by a fling
                // are recorded.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    MLog.info("GameTypeComponent", "onScrollStateChanged mTypeId:" + typeId);
                    reportVisibleItems(recyclerView);

                }

            }
        });
        updateBrickList();
    }

    /**
     * Walks the visible range from first to last position and records each item's categoryID and
     * id with ExpressionStatisticHelper. The walk stops at the first position outside
     * 0..itemCount-1. For example, on an empty list findFirstVisibleItemPosition returns -1
     * (NO_POSITION), so nothing is reported. Bricks with a null extra are skipped.
     */
    private void reportVisibleItems(RecyclerView recyclerView) {
        // The cast assumes the list uses a GridLayoutManager; any other manager type would throw
        // ClassCastException.
        GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
        int firstVisiblePosition = manager.findFirstVisibleItemPosition();
        int lastVisiblePosition = manager.findLastVisibleItemPosition();

        while (true) {
            if (firstVisiblePosition > lastVisiblePosition) {
                break;
            }

            // Re-read on every pass, so a shrinking adapter ends the walk instead of letting it
            // index past the end.
            int maxSize = brickRecyclerView.getAdapter().getItemCount();

            if ((firstVisiblePosition >= 0) && (firstVisiblePosition < maxSize)) {

                BrickInfo brickInfo = brickRecyclerView.getBrickInfo(firstVisiblePosition);
                if (brickInfo != null) {
                    GameItem gameItem = (GameItem) brickInfo.getExtra();
                    if (gameItem == null) {
                        // The position must advance before continue, or the loop would repeat the
                        // same position forever.
                        firstVisiblePosition++;
                        continue;
                    }
                    ExpressionStatisticHelper.addExpressionId(gameItem.categoryID, gameItem.id);
                } else {
                    MLog.warn("GameTypeComponent", "brickInfo is null");
                }

                firstVisiblePosition++;
            } else {
                break;
            }
        }
    }


    /**
     * Builds one brick per GameItem, with the item as its extra; reportVisibleItems and
     * onItemSelected cast that extra back to GameItem. Does nothing when no source is set or the
     * source returns no items, which leaves any earlier list in place.
     */
    private void updateBrickList() {
        MLog.info("GameTypeComponent", "setBrickData" + dataSource + " " + typeName + " " + typeId);
        if (dataSource != null) {
            List<GameItem> dataList = dataSource.getDataByType(typeId);
            if(FP.empty(dataList)) {
                MLog.warn("GameTypeComponent", "dataList empty!");
                return;
            }
            List<BrickInfo> mListData = new ArrayList<>();
            for(GameItem item : dataList) {
                BrickInfo binfo = new BrickInfo("GAME_TYPE_ITEM_TYPE", item);
                // Recommend-type items get a column value of 4 and others get 5.
                // GameTypeItem.updateDecoration likewise gives recommend-type items a narrower
                // left divider.
                if(item.isRecommendType()) {
                    binfo.setColumns(4);
                }else {
                    binfo.setColumns(5);
                }
                mListData.add(binfo);
            }
            brickRecyclerView.setBrickList(mListData);
        }
    }

    @OnBrickEvent(eventType = 100, value = "GAME_TYPE_ITEM_TYPE")
    public void onItemSelected(BrickInfo brickInfo, Object... extra) {
        GameItem item = (GameItem) brickInfo.getExtra();
        // The posted position is the index within the brick group, not the adapter position.
        int position = brickInfo.getPositionInfo().getIdxInGroup();
        MLog.info("GameTypeComponent", "onItemSelected item:" + item + "position:" + position + "name:" + typeName);
        Constant.expressionSource = "2";
        if (item != null) {
            EventBus2.SlyBus.postMessage(new GameItemPositionMessage(typeId, position, item));
        }
    }

    @MessageBinding
    public void onSelectUpdate(GameEventWMessage msg) {
        MLog.info("GameTypeComponent", "onSelectUpdate" + typeName);
        // There is no typeId filter here, so every component that receives this message refreshes
        // its list.
        brickRecyclerView.update();
    }

    @MessageBinding
    public void onUpdateItem(GridPositionMessage msg) {
        // row carries the category id and column carries the position; for example, row 3 is acted
        // on only by the component whose typeId is 3.
        if (msg.row == -1 ||  msg.row != typeId) {
            MLog.info("GameTypeComponent", "onItemUpdate invalid typeId:" + msg.row + " thisTypeId:" + typeId);
            return;
        }
        // findViewByPosition returns null for a position that is not laid out. In that case the
        // adapter is asked to rebind that position instead of the view being refreshed in place.
        // The cast assumes every laid-out view is a GameTypeItem.
        GameTypeItem item = (GameTypeItem) brickRecyclerView.getLayoutManager().findViewByPosition(msg.column);
        if (item == null) {
            MLog.info("GameTypeComponent", "onItemUpdate item is null!");
            brickRecyclerView.updateItem(msg.column);
        } else {
            MLog.info("GameTypeComponent", "onItemUpdate position:" + msg.column + " typeid:" + msg.row + " thisTypeId:" + typeId);
            item.refreshSelectState();
            item.refreshProgress();
        }
    }

    @MessageBinding
    public void onScrollToPosition(IntRangeMessage msg) {
        MLog.info("GameTypeComponent", "onScrollToPosition position:" + msg.rangeEnd + " type:" + msg.rangeStart);
        // rangeStart is matched against typeId, and rangeEnd is the target position, which must
        // lie in 0..count-1 before the list scrolls.
        if (msg.rangeStart == typeId) {
            if (msg.rangeEnd >= 0 && brickRecyclerView.getCount() > msg.rangeEnd) {
                MLog.info("GameTypeComponent", "onScrollToPosition position:" + msg.rangeEnd);
                brickRecyclerView.scrollToPosition(msg.rangeEnd);

                // The rest runs once per draft resume. The flag is cleared before the item is
                // marked, so a later scroll message only scrolls.
                if(!ServiceAxis.getService(IExpressionCore.class).isResumeFromDrart()) {
                    MLog.info("GameTypeComponent", "onScrollToPosition isResumeFromDrart false");
                    return;
                }
                ServiceAxis.getService(IExpressionCore.class).setIsResumeFromDraft(false);

                BrickInfo brickInfo = brickRecyclerView.getBrickInfo(msg.rangeEnd);
                if (brickInfo == null) {
                    return;
                }

                GameItem gameItem = (GameItem) brickInfo.getExtra();
                if (gameItem == null) {
                    return;
                }
                // Marks the item selected and rebinds only that cell, so GameTypeItem draws its
                // select state.
                if (!gameItem.isSelected) {
                    gameItem.isSelected = true;
                    brickRecyclerView.updateItem(msg.rangeEnd);
                }
            }
        }
    }
}
