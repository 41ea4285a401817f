/*
 * Turns inflated views into generated binding objects for three layouts of this module. A layout
 * resource ID is first narrowed to a small internal constant, and then the root view's tag, which
 * must match an exact "layout/<name>_0" string, picks the binding class; unknown IDs yield null.
 * Nested lookups map tags back to layout IDs and binding-resource IDs to names, and
 * collectDependencies names the mappers of other modules.
 */
package com.bi.minivideo.main;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bi.basesdk.SdkDataBinderMapper;
import com.bi.minivideo.main.beauty.FilterTabBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBindingMapper extends DataBinderMapper {
  /**
   * Internal constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0
   * means the layout is not one of these three.
   */
  private static final int LAYOUT_LAYOUTBEAUTYFILTERITEM = 1;

  private static final int LAYOUT_LAYOUTFRAGMENTBOTTOMBEAUTYMAIN = 2;

  private static final int LAYOUT_LAYOUTFRAGMENTBOTTOMFILTER = 3;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_beauty_filter_item, LAYOUT_LAYOUTBEAUTYFILTERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_fragment_bottom_beauty_main, LAYOUT_LAYOUTFRAGMENTBOTTOMBEAUTYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_fragment_bottom_filter, LAYOUT_LAYOUTFRAGMENTBOTTOMFILTER);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout ID from another module maps to 0, skips the switch and falls through to return
    // null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Each case below compares this tag against its expected string, so a view without a tag
      // cannot be bound and fails here instead.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_LAYOUTBEAUTYFILTERITEM: {
          // Only the exact tag string is accepted; any other tag, even with the right layout ID,
          // throws IllegalArgumentException rather than returning null.
          if ("layout/layout_beauty_filter_item_0".equals(tag)) {
            return new com.bi.minivideo.main.beauty.BeautyFilterItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_beauty_filter_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTFRAGMENTBOTTOMBEAUTYMAIN: {
          if ("layout/layout_fragment_bottom_beauty_main_0".equals(tag)) {
            return new com.bi.minivideo.main.beauty.BeautyPanelBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_fragment_bottom_beauty_main is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTFRAGMENTBOTTOMFILTER: {
          if ("layout/layout_fragment_bottom_filter_0".equals(tag)) {
            return new FilterTabBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_fragment_bottom_filter is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; every path in this method ends in null, but a known
      // layout whose first view has no tag still throws.
      final Object tag = views[0].getTag();
      if(tag == null) {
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
    // Reverses the tag check: null or an unknown tag gives 0, while
    // "layout/layout_fragment_bottom_filter_0" gives R.layout.layout_fragment_bottom_filter.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // An unknown ID comes back as null from the SparseArray; 1 gives "viewModel".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Each returned mapper handles the layouts of its own module, so a layout unknown here is
    // looked up in them.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.bi.baseapi.BaseApiDataBinderMapper());
    result.add(new SdkDataBinderMapper());
    result.add(new com.bi.baseui.BaseUiDataBinderMapper());
    // The pull-to-refresh module's and the YY framework's DataBinderMapperImpl are old (android.databinding)
    // mappers with no layouts: no androidx entry.
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/layout_beauty_filter_item_0", R.layout.layout_beauty_filter_item);
      sKeys.put("layout/layout_fragment_bottom_beauty_main_0", R.layout.layout_fragment_bottom_beauty_main);
      sKeys.put("layout/layout_fragment_bottom_filter_0", R.layout.layout_fragment_bottom_filter);
    }
  }
}
