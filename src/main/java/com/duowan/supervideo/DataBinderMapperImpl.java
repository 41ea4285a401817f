/*
 * Maps data binding layouts and binding resource ids to names, and lists fifteen other
 * DataBinderMapper implementations it depends on. Its layout lookup tables are empty, so it
 * creates no bindings itself: both getDataBinder overloads return null and getLayoutId returns 0
 * for every input. Only convertBrIdToString answers from its own table, which names ids 0 through
 * 56. collectDependencies hands out the other mappers as new instances on each call.
 */
package com.duowan.supervideo;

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
     * Created with capacity 0 and never filled, so get returns its default of 0 for any layout id.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // Only a positive id marks a layout this mapper handles; 0 skips straight to returning
        // null.
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A handled layout's root must carry a tag, so a null tag throws here.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Checked first so that views[0] is never read from a null or empty array.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // When there are several root views, only the first one's tag is checked.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag answers 0 straight away, the same value used for an unknown tag.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = LayoutIdKeys.sKeys.get(tag);
        // The lookup returns null for a missing key, and unboxing that into an int would throw, so
        // it is mapped to 0.
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Returns the name for ids 0 to 56 and null for any other id; for example, 14 gives "id"
        // and 57 gives null.
        String ret = BrIdKeys.sKeys.get(localId);
        return ret;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The capacity of 15 matches the number of mappers added below; each call builds new
        // instances.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(15);
        result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.duowan.baseapi.DataBinderMapperImpl());
        result.add(new com.duowan.basesdk.DataBinderMapperImpl());
        result.add(new com.duowan.baseui.DataBinderMapperImpl());
        result.add(new com.duowan.jswebview.DataBinderMapperImpl());
        result.add(new com.duowan.login.DataBinderMapperImpl());
        result.add(new com.duowan.minivideo.main.DataBinderMapperImpl());
        result.add(new com.duowan.push.DataBinderMapperImpl());
        result.add(new com.duowan.share.DataBinderMapperImpl());
        result.add(new com.example.config.DataBinderMapperImpl());
        result.add(new com.yy.commonui.DataBinderMapperImpl());
        result.add(new com.yy.demo.avloadingindicatorview.DataBinderMapperImpl());
        result.add(new com.yy.mobile.framework.DataBinderMapperImpl());
        result.add(new com.yy.network.DataBinderMapperImpl());
        result.add(new com.yy.socialplatform.DataBinderMapperImpl());
        return result;
    }

    private static class LayoutIdKeys {
        /**
         * Empty, so every tag lookup misses.
         */
        private static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
    }

    private static class BrIdKeys {
        /**
         * A capacity of 58 leaves room for the 57 entries put in the static block, ids 0 through
         * 56.
         */
        private static final SparseArray<String> sKeys = new SparseArray<String>(58);

        static {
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
}
