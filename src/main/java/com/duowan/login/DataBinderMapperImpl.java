/*
 * Data binding mapper for this module, which registers no layouts of its own. Its lookup tables
 * are empty apart from binding id 0. collectDependencies returns eight other modules' mappers, and
 * those handle the layouts this one does not know.
 */
package com.duowan.login;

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
   * Empty, so get returns 0 for every layout id, and both getDataBinder overloads always return
   * null.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    if(INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0) {
      if(view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      } else {
        return null;
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
    // A null or empty view array returns null before view[0] is read.
    if(view == null || view.length == 0) {
      return null;
    }
    if(INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0) {
      if(view[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      } else {
        return null;
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if(tag == null) {
      return 0;
    }
    // The map is empty, so every tag yields 0, the same as null.
    Integer tmpVal = LayoutIdHolder.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Only id 0 maps to "_all"; any other id returns null.
    String tmpVal = BrIdHolder.sKeys.get(id);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(8);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.duowan.baseapi.DataBinderMapperImpl());
    result.add(new com.duowan.basesdk.DataBinderMapperImpl());
    result.add(new com.duowan.baseui.DataBinderMapperImpl());
    result.add(new com.duowan.jswebview.DataBinderMapperImpl());
    result.add(new com.example.config.DataBinderMapperImpl());
    result.add(new com.yy.mobile.framework.DataBinderMapperImpl());
    result.add(new com.yy.socialplatform.DataBinderMapperImpl());
    return result;
  }

  /**
   * These nested holders initialise their tables only when first touched, on the first getLayoutId
   * or convertBrIdToString call.
   */
  private static class LayoutIdHolder {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }

  private static class BrIdHolder {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);
    static {
      sKeys.put(0, "_all");
    }
  }
}
