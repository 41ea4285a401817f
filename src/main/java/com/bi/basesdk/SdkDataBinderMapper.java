/*
 * Data binding mapper for this module. It declares no layouts or tag flags of its own, so both
 * binder lookups return null and getLayoutId returns zero. collectDependencies hands the framework
 * the mappers of the base adapters and the baseapi module to search instead.
 */
package com.bi.basesdk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bi.baseapi.BaseApiDataBinderMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SdkDataBinderMapper extends DataBinderMapper {

    private static final SparseIntArray layoutTagFlags = new SparseIntArray(0);

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // layoutTagFlags is empty and SparseIntArray returns 0 for a missing key, so this tag
        // check does not throw for any layout id.
        if (layoutTagFlags.get(layoutId) > 0) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty view array yields no binder before views[0] is touched.
        if (views == null || views.length == 0) {
            return null;
        }
        if (layoutTagFlags.get(layoutId) > 0) {
            Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String s) {
        // A null name and any unknown name both give 0, since LayoutIds holds no entries.
        if (s == null) {
            return 0;
        }
        Integer integer = LayoutIds.layoutIds.get(s);
        return integer != null ? integer.intValue() : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Only id 0 maps to "_all"; any other id returns null.
        return BrIds.brIds.get(id);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new BaseApiDataBinderMapper());
        // The YY framework's DataBinderMapperImpl is an old (android.databinding) mapper with no layouts: no androidx entry.
        return result;
    }

    private static class BrIds {
        static final SparseArray<String> brIds = new SparseArray<String>(2);

        static {
            brIds.put(0, "_all");
        }
    }

    private static class LayoutIds {
        static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);

    }
}
