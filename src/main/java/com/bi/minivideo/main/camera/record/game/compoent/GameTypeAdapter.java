/*
 * Pager adapter for the game-type tabs: each tab is a GameTypeComponent page built from one
 * GameTypeSelection, and each page pulls its game items back from this adapter through
 * getDataByType. updateData replaces the tab list and the type-to-items map, then forces every
 * page to be recreated. The tab strip gets its custom tab views from getPageViewLayout, and
 * updateTabSelected rebinds one of them after storing the new selected flag on that selection.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.game.data.GameItem;
import com.bi.minivideo.main.camera.record.game.data.GameTypeSelection;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GameTypeAdapter extends FragmentStatePagerAdapter implements GameTypeComponent.IDataSource, PagerSlidingTabStrip.CustomTabProvider {

    /**
     * The adapter's own copy of the tabs; it is cleared and refilled in place and never replaced,
     * so it is never null.
     */
    private List<GameTypeSelection> tabList = new ArrayList<>();
    private Context context;
    /**
     * Stays null until updateData runs, and getDataByType returns null until then.
     */
    private Map<Integer, List<GameItem>> gameItemMap;

    /**
     * A null list leaves the adapter with zero tabs.
     */
    public GameTypeAdapter(Context context, FragmentManager supportFragmentManager, List<GameTypeSelection> list) {
        super(supportFragmentManager);
        this.context = context;
        if (list != null) {
            tabList.addAll(list);
        }
    }

    /**
     * 更新数据
     *
     * @param listData
     * @param data
     */
    public void updateData(List<GameTypeSelection> listData, Map<Integer, List<GameItem>> data) {
        MLog.info("GameTypeAdapter", "setDatas mGameItemSparseArray:" + data);
        // The map is replaced even when listData is null; in that case the old tabs are kept and
        // the pages are still rebuilt.
        this.gameItemMap = data;
        if (listData != null) {
            tabList.clear();
            tabList.addAll(listData);
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // With no tabs this returns a bare Fragment rather than a game page.
        if (tabList.size() != 0) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_TYPE_NAME", tabList.get(position).getGroupName());
            bundle.putInt("KEY_TYPE_ID", tabList.get(position).getGroupId());
            GameTypeComponent gameTypeComponent = GameTypeComponent.newInstance(bundle);
            // The page keeps this adapter as its data source and later asks getDataByType for the
            // items of its KEY_TYPE_ID.
            gameTypeComponent.setDataSource(this);
            return gameTypeComponent;
        }
        return new Fragment();
    }


    @Override
    public int getCount() {
        return tabList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages read their items only when created, so recreate them on every data change.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabList.get(position).getGroupName();
    }

    @Override
    public View getPageViewLayout(int position) {
        // Returns null when there are no tabs.
        if (tabList != null && tabList.size() > 0) {
            return createTabView(tabList.get(position), position);
        }
        return null;
    }

    private View createTabView(GameTypeSelection typeSelection, int position) {
        // Inflated with no parent, so the tab strip that receives the view decides its layout
        // params.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_game_tab, null, false);
        bindTabView(v, typeSelection, position);
        return v;
    }


    private void bindTabView(View v, GameTypeSelection typeSelection, int position) {

        TextView tv_tab_name = (TextView) v.findViewById(R.id.tv_tab_name);
        tv_tab_name.setText(typeSelection.getGroupName());

        if (position == 0) {
            // first tab uses no padding
            tv_tab_name.setPadding(0, 0, 0, 0);
        }

        // The enabled flag doubles as the selected state: selected tabs use the orange theme
        // colour, and all other tabs use a fixed parsed colour.
        if (typeSelection.isEnabled()) {
            tv_tab_name.setTextColor(v.getContext().getResources().getColor(R.color.common_orange_theme_color));
        } else {
            tv_tab_name.setTextColor(Color.parseColor("#AAFFFFFF"));
        }
    }

    /**
     * Out-of-range indexes and an empty tab list are ignored. The flag is kept on the selection,
     * so a tab view built later by getPageViewLayout shows the same state.
     */
    public void updateTabSelected(View view, int pageIndex, boolean isSelecte) {
        if (FP.empty(tabList) || pageIndex < 0 || pageIndex >= tabList.size()) {
            return;
        }
        GameTypeSelection selection = tabList.get(pageIndex);
        selection.setEnabled(isSelecte);
        bindTabView(view, selection, pageIndex);
    }


    /**
     * 根据type取相对应的数据
     *
     * @param type
     * @return
     */
    @Override
    public List<GameItem> getDataByType(int type) {
        // Items are keyed by group id; an unknown type gives null, as the map's get does.
        if (null == gameItemMap) {
            return null;
        }
        return gameItemMap.get(type);
    }

    /**
     * Left empty, so page state saved by FragmentStatePagerAdapter is not restored, and pages come
     * back through getItem.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

}
