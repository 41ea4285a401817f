/*
 * Maps data-binding layout ids, tags and binding-resource ids to binders and names for this
 * module, but its tables are nearly empty. The layout lookup has no entries, so both getDataBinder
 * overloads return null for every layout id before checking any view tag, and getLayoutId returns
 * 0 for any tag. The only registered binding-resource name is "_all" at id 0. collectDependencies
 * returns new mapper instances from four other modules.
 */
package com.handmark.pulltorefresh;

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
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);


  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, and this table is empty, so this branch
    // returns null for every layout id.
    if(INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0) {
      return null;
    }
    if(view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    if(INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0) {
      return null;
    }
    // Only the first view's tag is checked. The null-or-empty check above keeps views[0] from
    // going out of bounds.
    if(views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A tag with no entry maps to 0, the same value a null tag gets.
    Integer tmpVal = LayoutIdHolder.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal.intValue();
  }

  @Override
  public String convertBrIdToString(int br_id) {
    // SparseArray.get returns null for any id other than 0.
    String tmpVal = BrIdHolder.sKeys.get(br_id);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The initial capacity of 4 matches the four mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.duowan.baseapi.DataBinderMapperImpl());
    result.add(new com.duowan.basesdk.DataBinderMapperImpl());
    result.add(new com.yy.mobile.framework.DataBinderMapperImpl());
  return result;
  }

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
