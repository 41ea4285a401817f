/*
 * Data binding mapper whose own layout and binding tables hold nothing beyond id 0. So getLayoutId
 * yields 0 for every tag, convertBrIdToString knows only id 0 as "_all", and both getDataBinder
 * overloads return null or throw. collectDependencies returns the six mappers of the modules this
 * one builds on.
 */
package com.duowan.jswebview;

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
   * Nothing is ever put into this lookup, so get returns its default 0 and the tag checks below
   * never throw.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    if(INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0) {
      if(view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view,
      int layoutId) {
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
    // Unknown tags give a null Integer, which becomes 0 instead of being unboxed.
    Integer tmpVal = LayoutKeys.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal.intValue();
  }

  @Override
  public String convertBrIdToString(int id) {
    // SparseArray returns null for any id other than 0.
    String tmpVal = BrIdKeys.sKeys.get(id);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 6 matches the six mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.duowan.baseapi.DataBinderMapperImpl());
    result.add(new com.duowan.basesdk.DataBinderMapperImpl());
    result.add(new com.duowan.baseui.DataBinderMapperImpl());
    result.add(new com.handmark.pulltorefresh.DataBinderMapperImpl());
    result.add(new com.yy.mobile.framework.DataBinderMapperImpl());
    return result;
  }

  private static class LayoutKeys {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }
  private static class BrIdKeys {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);
    static {
      sKeys.put(0, "_all");
    }
  }
}
