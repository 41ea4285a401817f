/*
 * Supplies the pages of a ViewPager tab strip: one GameTypeComponent fragment for each
 * GameTypeData category, plus a custom tab view for each category for PagerSlidingTabStrip. The
 * adapter is also the GameItemProvider that every page queries by type id, looking the items up in
 * the SparseArray passed to setGameData. setGameData replaces the category list and the map, then
 * calls notifyDataSetChanged, so pages whose views are built afterwards read the new map. Each tab
 * view takes its colour from its GameTypeData's selected flag, which updateTabSelection writes
 * before it rebinds the tab.
 */
package com.duowan.minivideo.main.camera.record.game.compoent;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.game.data.GameItem;
import com.duowan.minivideo.main.camera.record.game.data.GameTypeData;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

public class GameTypeAdapter extends FixedFragmentStatePagerAdapter implements GameTypeComponent.GameItemProvider, PagerSlidingTabStrip.CustomTabProvider {

    /**
     * Maps a type id to that category's items. It stays null until setGameData is called, and
     * until then getGameItems returns null for every type.
     */
    private SparseArray<List<GameItem>> gameItemsByType;
    /**
     * The adapter's own list: the constructor and setGameData copy entries into it, so the page
     * count does not follow later changes to the caller's list.
     */
    private List<GameTypeData> mData = new ArrayList<>();
    private Context mContext;

    public GameTypeAdapter(Context context, FragmentManager fragmentManager, List<GameTypeData> datas) {
        super(fragmentManager);

        mContext = context;
        if (datas != null) {
            mData.addAll(datas);
        }
    }

    /**
     * The map is replaced even when it is null, but a null category list keeps the current
     * categories.
     */
    public void setGameData(List<GameTypeData> datas, SparseArray<List<GameItem>> gameItemMap) {
        MLog.info("GameTypeAdapter", "setDatas mGameItemSparseArray:" + gameItemMap);

        this.gameItemsByType = gameItemMap;
        if (datas != null) {
            mData.clear();
            mData.addAll(datas);
        }

        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // The category name and id go into the fragment's arguments, where it reads them in
        // onCreateView. The provider is set directly on the instance instead.
        if (mData.size() != 0) {
            Bundle bundle = new Bundle();
            bundle.putString(GameTypeComponent.KEY_TYPE_NAME, mData.get(position).getName());
            bundle.putInt(GameTypeComponent.KEY_TYPE_ID, mData.get(position).getTypeId());
            GameTypeComponent item = GameTypeComponent.newInstance(bundle);
            // The page asks this adapter for its items while it builds its view, so the map must
            // be set before that page's view is created, or the page stays empty.
            item.setDataSource(this);
            return item;
        } else {
            return new Fragment();
        }
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {

    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mData.get(position).getName();
    }

    @Override
    public View getPageViewLayout(int position) {
        // mData is never null, so this returns null only when there are no categories.
        if (mData != null && mData.size() > 0) {
            return createTabView(mData.get(position), position);
        }
        return null;
    }

    private View createTabView(GameTypeData data, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_game_tab, null, false);
        bindTabView(view, data, position);
        return view;
    }

    private void bindTabView(View tabView, GameTypeData data, int position) {
        TextView tvName = (TextView) tabView.findViewById(R.id.tv_tab_name);
        tvName.setText(data.getName());

        // Only the first tab has its padding cleared. Every other tab keeps the padding from the
        // tab layout.
        if (position == 0) {
            tvName.setPadding(0, 0, 0, 0);
        }

        // The text colour follows the category's selected flag, which updateTabSelection sets.
        if (data.isSelected()) {
            tvName.setTextColor(Color.parseColor("#01FCBE"));
        } else {
            tvName.setTextColor(Color.parseColor("#AAFFFFFF"));
        }
    }

    /**
     * The call is ignored when there is no data or the position is out of range. Otherwise the
     * flag is written into the shared GameTypeData, so tab views built for this position later
     * also show the new state.
     */
    public void updateTabSelection(View tabView, int position, boolean isSelected) {
        if (FP.empty(mData) || position < 0 || position >= mData.size()) {
            return;
        }

        GameTypeData data = mData.get(position);
        data.setSelected(isSelected);
        bindTabView(tabView, data, position);
    }

    @Override
    public List<GameItem> getGameItems(int typeId) {
        // A missing map and a type id with no entry both give null to the caller.
        if (gameItemsByType == null) {
            return null;
        }
        List<GameItem> items = gameItemsByType.get(typeId);
        return items;
    }
}
