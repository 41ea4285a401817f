/*
 * Gives the data-binding runtime this module's lookup tables and the list of dependency mappers
 * that hold the actual bindings. Both getDataBinder overloads only check that a tagged layout's
 * root view carries a tag, then return null, because no layout is mapped here. getLayoutId and
 * convertBrIdToString read the holder classes at the bottom, which are created on first use.
 * collectDependencies lists the mappers of other modules, which the runtime consults for layouts
 * this mapper does not resolve.
 */
package com.ai.fly;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bi.basesdk.SdkDataBinderMapper;
import com.bi.baseapi.BaseApiDataBinderMapper;
import com.bi.baseui.BaseUiDataBinderMapper;
import com.bi.minivideo.main.DataBindingMapper;
import com.dralavo.overseaads.AdsDataBinderMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Data binding mapper of this module; bindings are provided by the collected dependencies.
 */
public class DataBinderMapper extends androidx.databinding.DataBinderMapper {
  /**
   * Maps a layout id to a positive value when that layout's binding needs a tagged view.
   * SparseIntArray.get returns 0 for an absent key, so with no entries the tag check below does
   * not fire.
   */
  private static final SparseIntArray viewTagIds = new SparseIntArray(0);

  /**
   * Layouts registered in {@link #viewTagIds} require the view to carry a tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    if (viewTagIds.get(layoutId) > 0) {
      if (view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }


  /**
   * Multi-root variant. A null or empty array returns null before the tag check, and only the
   * first root view's tag is examined.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    if (viewTagIds.get(layoutId) > 0) {
      if (views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

    @Override
    public int getLayoutId(String tag) {
      // 0 stands for no layout and is returned both for a null tag and for any tag missing from
      // layoutIds.
      if (tag == null) {
        return 0;
      }
      Integer tmpVal = LayoutIdHolder.layoutIds.get(tag);
      return tmpVal == null ? 0 : tmpVal;
    }


   @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for an id not in the table, so only ids 0 and 1 resolve to
        // a name.
        return BrIdHolder.brIds.get(localId);
    }


    @Override
    public List<androidx.databinding.DataBinderMapper> collectDependencies() {
      // Capacity 7 is only an initial size; six mappers are added below.
      ArrayList<androidx.databinding.DataBinderMapper> result = new ArrayList<androidx.databinding.DataBinderMapper>(7);
      result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
      result.add(new BaseApiDataBinderMapper());
      result.add(new SdkDataBinderMapper());
      result.add(new BaseUiDataBinderMapper());
      result.add(new DataBindingMapper());
      result.add(new AdsDataBinderMapper());
      // The YY framework's DataBinderMapperImpl is an old (android.databinding) mapper with no layouts: no androidx entry.
      return result;
    }

    /**
     * As a nested holder, the map is built on the first getLayoutId call rather than when the
     * mapper class loads. Since the map is empty, every tag yields 0.
     */
    private static class LayoutIdHolder {
      static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
    }
    private static class BrIdHolder {
      /**
       * Binding variable ids 0 and 1 are the only entries; capacity 3 is just a starting size.
       */
      static final SparseArray<String> brIds = new SparseArray<String>(3);

      static {
        brIds.put(0, "_all");
        brIds.put(1, "viewModel");
      }
    }
}
