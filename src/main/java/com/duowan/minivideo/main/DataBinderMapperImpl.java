/*
 * Resolves data-binding classes for this module and lists the mappers of the libraries it depends
 * on. Both internal lookup tables are empty, so getDataBinder returns null for every layout and
 * getLayoutId returns 0 for every tag. As a result, binding lookups are answered by the mappers
 * that collectDependencies returns. convertBrIdToString translates binding property ids from 0 to
 * 56 into their names through a static table.
 */
package com.duowan.minivideo.main;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Created empty with capacity 0, and nothing is ever put into it. SparseIntArray.get returns 0
     * for a missing key, so the "> 0" checks below never pass.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Layouts found in the lookup would require a tagged root view before binding.
        if(INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0) {
            if(view.getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }

        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty view array returns null without touching the lookup.
        if(views != null && views.length != 0) {
            if(INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0) {
                if(views[0].getTag() == null) {
                    throw new RuntimeException("view must have a tag");
                }

            }
            return null;
        } else {
            return null;
        }
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag maps to 0, the same value as an unknown tag.
        if(tag == null) {
            return 0;
        } else {
            // LayoutKeys holds no entries, so the lookup misses and this method returns 0.
            Integer tmpVal = LayoutKeys.sKeys.get(tag);
            return tmpVal != null?tmpVal.intValue():0;
        }
    }

    @Override
    public String convertBrIdToString(int id) {
        // SparseArray.get returns null for an id it does not hold. For example, 46 gives "token"
        // and 57 gives null.
        String tmpVal = BrIdKeys.sKeys.get(id);
        return tmpVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The capacity of 18 matches the 18 mappers added below, so the list never needs to grow.
        ArrayList<DataBinderMapper> result = new ArrayList<>(18);
        result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.duowan.baseapi.DataBinderMapperImpl());
        result.add(new com.duowan.basesdk.DataBinderMapperImpl());
        result.add(new com.duowan.baseui.DataBinderMapperImpl());
        result.add(new com.duowan.jswebview.DataBinderMapperImpl());
        result.add(new com.duowan.login.DataBinderMapperImpl());
        result.add(new com.duowan.push.DataBinderMapperImpl());
        result.add(new com.duowan.share.DataBinderMapperImpl());
        result.add(new com.duowan.yyprotocol.DataBinderMapperImpl());
        result.add(new com.example.config.DataBinderMapperImpl());
        result.add(new com.dralavo.overseaads.DataBinderMapperImpl());
        result.add(new com.handmark.pulltorefresh.DataBinderMapperImpl());
        result.add(new com.yy.commonui.DataBinderMapperImpl());
        result.add(new com.yy.db.DataBinderMapperImpl());
        result.add(new com.yy.demo.avloadingindicatorview.DataBinderMapperImpl());
        result.add(new com.yy.mobile.framework.DataBinderMapperImpl());
        result.add(new com.yy.network.DataBinderMapperImpl());
        result.add(new com.yy.socialplatform.DataBinderMapperImpl());
        return result;
    }

    /**
     * Static holder class, so the table is built on the first convertBrIdToString call and not
     * when the mapper loads.
     */
    private static class BrIdKeys {
        static final SparseArray<String> sKeys;

        static {
            // 57 entries, ids 0 through 56, fit inside the capacity of 58.
            sKeys = new SparseArray<>(58);
            // Id 0 is the "_all" entry, separate from the named properties.
            sKeys.put(0, "_all");
            sKeys.put(1, "advertiseUrl");
            sKeys.put(2, "redirectUrl");
            sKeys.put(3, "addTime");
            sKeys.put(4, "flShotCmd");
            sKeys.put(5, "likeCount");
            sKeys.put(6, "flShotIconUrl");
            sKeys.put(7, "playFrom");
            sKeys.put(8, "resUrlLowBitrate");
            sKeys.put(9, "advertid");
            sKeys.put(10, "liked");
            sKeys.put(11, "advertiseTitle");
            sKeys.put(12, "shareCount");
            sKeys.put(13, "dpiFloat");
            sKeys.put(14, "id");
            sKeys.put(15, "guideName");
            sKeys.put(16, "dynamicSnapshotUrl");
            sKeys.put(17, "hasShown");
            sKeys.put(18, "videoType");
            sKeys.put(19, "commentViews");
            sKeys.put(20, "videoInfo");
            sKeys.put(21, "materialId");
            sKeys.put(22, "commentCount");
            sKeys.put(23, "resUrlH265");
            sKeys.put(24, "intoTime");
            sKeys.put(25, "clientExtend");
            sKeys.put(26, "existCreateScript");
            sKeys.put(27, "videoDeleted");
            sKeys.put(28, "hasDownloadedCover");
            sKeys.put(29, "position");
            sKeys.put(30, "status");
            sKeys.put(31, "repliedCommentInfo");
            sKeys.put(32, "resid");
            sKeys.put(33, "duration");
            sKeys.put(34, "focusUser");
            sKeys.put(35, "uid");
            sKeys.put(36, "cacheCommentList");
            sKeys.put(37, "dateType");
            sKeys.put(38, "repliedUser");
            sKeys.put(39, "advertiseDescription");
            sKeys.put(40, "likedVideo");
            sKeys.put(41, "resUrl");
            sKeys.put(42, "topics");
            sKeys.put(43, "materialType");
            sKeys.put(44, "labelLevel");
            sKeys.put(45, "pendingStatus");
            sKeys.put(46, "token");
            sKeys.put(47, "commentInfo");
            sKeys.put(48, "snapshotUrl");
            sKeys.put(49, "online");
            sKeys.put(50, "comment");
            sKeys.put(51, "strategy");
            sKeys.put(52, "user");
            sKeys.put(53, "advertise");
            sKeys.put(54, "watchCount");
            sKeys.put(55, "resourceType");
            sKeys.put(56, "recommendDeliverSrc");
        }
    }

    private static class LayoutKeys {
        /**
         * Empty, which is why getLayoutId always falls back to 0.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<>(0);
    }
}
