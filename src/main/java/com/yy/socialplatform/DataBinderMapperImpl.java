/*
 * Resolves data-binding classes for this module by layout id, tag and binding-resource id, and
 * hands the framework the mappers of the five modules it depends on. The layout tables are created
 * empty, so both getDataBinder methods return null and getLayoutId returns 0 for every input.
 */
package com.yy.socialplatform;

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
  private final static SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // SparseIntArray.get yields 0 for an absent key and the table is created empty, so this branch
    // is not entered and the view's tag is not inspected.
    if(INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0) {
        if(view.getTag() == null) {
          throw new RuntimeException("view must have a tag");
        }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
    // A null or empty array returns null before view[0] is read.
    if(view == null || view.length == 0) {
      return null;
    }
    if(INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0) {
        if(view[0].getTag() == null) {
          throw new RuntimeException("view must have a tag");
        }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdKeys.sKeys.get(tag);
    // A tag missing from the map returns 0, the same as a null tag above.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Only id 0 is registered, mapping to "_all"; any other id gets null from the SparseArray.
    return BrIdKeys.sKeys.get(id);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
      // The capacity of 5 matches the five mappers added below.
      ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
      result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
      result.add(new com.duowan.baseapi.DataBinderMapperImpl());
      result.add(new com.duowan.basesdk.DataBinderMapperImpl());
      result.add(new com.duowan.baseui.DataBinderMapperImpl());
      result.add(new com.yy.mobile.framework.DataBinderMapperImpl());
    return result;
  }

  private static class BrIdKeys {
      static final SparseArray<String> sKeys = new SparseArray<String>(2);
    static {
      sKeys.put(0, "_all");
    }
  }

  private static class LayoutIdKeys {
      static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }
}
