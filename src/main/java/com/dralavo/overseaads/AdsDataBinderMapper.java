/*
 * Data-binding mapper for a module that declares no binding layouts of its own. Both lookup tables
 * are empty apart from BR id 0, so getDataBinder returns null and getLayoutId returns 0 for every
 * input. Actual binders come from the mappers returned by collectDependencies, which the
 * data-binding runtime consults alongside this one.
 */
package com.dralavo.overseaads;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bi.baseapi.BaseApiDataBinderMapper;
import com.bi.basesdk.SdkDataBinderMapper;
import com.bi.baseui.BaseUiDataBinderMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdsDataBinderMapper extends DataBinderMapper {

    /**
     * The table is empty, so get returns 0 for any layout id and the tag check never throws.
     */
    private final static SparseIntArray tagRequiredIds = new SparseIntArray(0);

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if(tagRequiredIds.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty view array returns null before views[0] is read.
        if(views == null || views.length == 0) {
            return null;
        }
        if(tagRequiredIds.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if(tag == null) {
            return 0;
        }
        // The lookup table is empty, so any non-null tag maps to 0, meaning no layout here.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return InnerBrLookup.sKeys.get(localId);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> mappers = new ArrayList<DataBinderMapper>(5);
        mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        mappers.add(new BaseApiDataBinderMapper());
        mappers.add(new SdkDataBinderMapper());
        mappers.add(new BaseUiDataBinderMapper());
        // The YY framework's DataBinderMapperImpl is an old (android.databinding) mapper with no layouts: no androidx entry.
        return mappers;
    }

    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(2);

        static {
            // Id 0 maps to "_all", the name data binding uses for its all-properties id; any other
            // id returns null.
            sKeys.put(0, "_all");
        }
    }

    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
    }
}
