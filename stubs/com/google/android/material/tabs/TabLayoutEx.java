// Stand-in for the maker's extended Material tab layout (com.google.android.material.tabs.TabLayoutEx, not
// served): the tab strip of a view pager, as Material's TabLayout draws it.
package com.google.android.material.tabs;

import android.content.Context;
import android.util.AttributeSet;

public class TabLayoutEx extends TabLayout {
    public TabLayoutEx(Context context) {
        super(context);
    }

    public TabLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
